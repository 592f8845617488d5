/*
 * Lazily creates a GeneratorFactoryImpl on the first getInstance call and keeps it in the public
 * field gf for later calls.
 */
package nc.bs.gen.generator;

import nc.bs.gen.CompilerProperties;

public abstract class GeneratorFactory {
	public static GeneratorFactory gf;

	/**
	 * 
	 * @return GeneratorFactory
	 */
	public static GeneratorFactory getInstance() {
		if (gf == null) {
			gf = new GeneratorFactoryImpl();
		}
		return gf;
	}

	/**
	 * 
	 * @return IGenerator
	 */
	public abstract IGenerator getGenerator(CompilerProperties cp);
}
