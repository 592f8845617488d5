/*
 * Chooses the facade generator from the version string, compared in lower case by prefix: "nc",
 * "was" or "wls". An "ejb3" anywhere after a "was" or "wls" prefix selects the EJB3 variant.
 */
package nc.bs.gen.generator;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.generator.nc.NCFacadeGenerator;
import nc.bs.gen.generator.was.WASFacadeGenerator;
import nc.bs.gen.generator.wasejb3.WASEjb3FacadeGenerator;
import nc.bs.gen.generator.wls.WLSFacadeGenerator;
import nc.bs.gen.generator.wlsejb3.WLSEjb3FacadeGenerator;

public class GeneratorFactoryImpl extends GeneratorFactory {

	private static GeneratorFactoryImpl instance = null;

	/**
	 * This instance is separate from the one GeneratorFactory.getInstance keeps in gf.
	 */
	public static GeneratorFactoryImpl getInstance() {
		if (instance == null) {
			instance = new GeneratorFactoryImpl();
		}
		return instance;
	}

	/**
	 * 根据参数调用制定的codegen
	 * 
	 * @param cp
	 * @return
	 */
	@Override
	public AbstractFacadeGenerator getGenerator(CompilerProperties cp) {
		String version = cp.getVersion();
		version = version.toLowerCase();
		if (version.startsWith("nc")) {
			return new NCFacadeGenerator(cp);
		} else if (version.startsWith("was")) {
			// Because the string starts with "was", any "ejb3" lies past index 0. For example,
			// "WAS-EJB3" selects WASEjb3FacadeGenerator and "was61" selects the plain one.
			if (version.indexOf("ejb3") > 0) {
				return new WASEjb3FacadeGenerator(cp);
			} else {
				return new WASFacadeGenerator(cp);
			}

		} else if (version.startsWith("wls")) {
			if (version.indexOf("ejb3") > 0) {
				return new WLSEjb3FacadeGenerator(cp);
			} else {
				return new WLSFacadeGenerator(cp);
			}
		} else {
			// Any other prefix, including an empty version, is rejected.
			throw new RuntimeException("not supported version: " + version);
		}

	}

}
