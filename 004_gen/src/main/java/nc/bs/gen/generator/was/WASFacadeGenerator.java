/*
 * Assembles the generator set for a WebSphere deployment: a fixed list of twelve type codes is
 * handed to the AbstractFacadeGenerator constructor, and getConcreteGenerator turns a code into a
 * generator that shares the same CompilerProperties. The list mixes the standard EJB, descriptor
 * and proxy generators from the std package with the five IBM-specific descriptor generators of
 * this package.
 */
package nc.bs.gen.generator.was;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.generator.AbstractFacadeGenerator;
import nc.bs.gen.generator.GenerateException;
import nc.bs.gen.generator.IGenerator;
import nc.bs.gen.generator.IGeneratorType;
import nc.bs.gen.generator.std.STDAppXmlGenerator;
import nc.bs.gen.generator.std.STDEJBBeanGenerator;
import nc.bs.gen.generator.std.STDEJBJarGenerator;
import nc.bs.gen.generator.std.STDLocalHomeItfGenerator;
import nc.bs.gen.generator.std.STDLocalItfGenerator;
import nc.bs.gen.generator.std.STDProxyGenerator;
import nc.bs.gen.generator.std.STDWebXmlGenerator;

public class WASFacadeGenerator extends AbstractFacadeGenerator implements IGeneratorType
{
	/**
	 * Every code in this list has a matching case in getConcreteGenerator; a code added here
	 * without a case would get null back from it.
	 */
	private static int[] generateArray = new int[]{
		IGeneratorType.STDLOCALITFGENERATOR,IGeneratorType.STDEJBBEANGENERATOR,IGeneratorType.STDLOCALHOMEITFGENERATOR,
		IGeneratorType.STDEJBJARGENERATOR,IGeneratorType.STDAPPXMLGENERATOR,IGeneratorType.STDWEBXMLGENERATOR,
		IGeneratorType.WASIBMWEBBNDGENERATOR,IGeneratorType.WASIBMEJBJARBNDGENERATOR,
		IGeneratorType.WASIBMWEBEXTGENERATOR,IGeneratorType.WASIBMAPPEXTPMEGENERATOR,
		IGeneratorType.WASIBMAPPEXTGENERATOR,
		IGeneratorType.STDPROXYGENERATOR};

	public WASFacadeGenerator(CompilerProperties cp) {
		super(cp,generateArray);
	}

	/**
	 * Each call builds a new generator from cp, so instance fields are not carried between calls,
	 * though generators can still pass data through the shared CompilerProperties misc data; codes
	 * without a case break out of the switch and yield null.
	 */
	protected IGenerator getConcreteGenerator(int type) throws GenerateException {
		switch(type){
			case IGeneratorType.STDLOCALITFGENERATOR:
				return new STDLocalItfGenerator(cp);
			case IGeneratorType.STDEJBBEANGENERATOR:
				return new STDEJBBeanGenerator(cp);
			case IGeneratorType.STDLOCALHOMEITFGENERATOR:
				return new STDLocalHomeItfGenerator(cp);
			case IGeneratorType.STDEJBJARGENERATOR:
				return new STDEJBJarGenerator(cp);
			case IGeneratorType.STDAPPXMLGENERATOR:
				return new STDAppXmlGenerator(cp);
			case IGeneratorType.STDWEBXMLGENERATOR:
				return new STDWebXmlGenerator(cp);
			case IGeneratorType.WASIBMWEBBNDGENERATOR:
				return new WASIBMWebbndGenerator(cp);
			case IGeneratorType.WASIBMWEBEXTGENERATOR:
				return new WASIBMWebextGenerator(cp);
			case IGeneratorType.WASIBMEJBJARBNDGENERATOR:
				return new WASIBMEjbjarbndGenerator(cp);
			case IGeneratorType.WASIBMAPPEXTGENERATOR:
				return new WASIBMAppextGenerator(cp);
			case IGeneratorType.WASIBMAPPEXTPMEGENERATOR:
				return new WASIBMAppextpmeGenerator(cp);
			case IGeneratorType.STDPROXYGENERATOR:
				return new STDProxyGenerator(cp);
			default:break;
		}
		return null;
	}

}
