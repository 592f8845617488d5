/*
 * Lazily creates one ParserFactoryImpl and caches it in pf; callers get their parsers through
 * createParser.
 */
package nc.bs.gen.parser;

import nc.bs.gen.CompilerProperties;

public abstract class ParserFactory {
	/**
	 * Public and mutable, so assigning it before the first getInstance call replaces the default
	 * factory.
	 */
	public static ParserFactory pf = null;

	public abstract IParser createParser(CompilerProperties cp, ClassLoader loader);

	public static ParserFactory getInstance() {
		if (pf == null) {
			try {
				pf = (new ParserFactoryImpl());
			} catch (Exception e) {
				throw new RuntimeException("create parserfactory error", e);
			}
		}
		return pf;
	}
}
