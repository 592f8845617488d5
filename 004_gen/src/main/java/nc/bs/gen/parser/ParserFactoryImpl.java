/*
 * Chooses the parser implementation from the compiler properties.
 */
package nc.bs.gen.parser;

import nc.bs.gen.CompilerProperties;

public class ParserFactoryImpl extends ParserFactory {

	@Override
	public IParser createParser(CompilerProperties cp, ClassLoader loader) {
		IParser parser = null;
		// Explicit parse files take precedence over any unit level.
		if (cp.getParseFiles() != null) {
			parser = new EclipseParser(cp, loader);
		} else {
			// With no parse files the unit level must be non-null, or equalsIgnoreCase throws a
			// NullPointerException; the comparison ignores case.
			if (cp.getUnitLevel().equalsIgnoreCase("module")) {
				parser = new ModuleLevelParser(cp, loader);
			} else if (cp.getUnitLevel().equalsIgnoreCase("component")) {
				parser = new ComponentLevelParser(cp, loader);
			} else if (cp.getUnitLevel().equalsIgnoreCase("file")) {
				parser = new FileLevelParser(cp, loader);
			} else if (cp.getUnitLevel().equalsIgnoreCase("strict")) {
				parser = new StrictLevelParser(cp, loader);
			} else {
				// An unknown level is written back as "module" on cp, so later readers of the
				// properties see the level that was actually used.
				cp.setUnitLevel("module");
				parser = new ModuleLevelParser(cp, loader);
			}
		}
		return parser;
	}
}
