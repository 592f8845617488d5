/*
 * Builds the set of generators for a WebLogic deployment with local and local-home interfaces:
 * standard interface, bean, ejb-jar.xml, application.xml and web.xml generators, the two WebLogic
 * descriptor generators in this package, and the client proxy. The static type list goes to
 * AbstractFacadeGenerator through the constructor, and getConcreteGenerator turns each code into a
 * new generator sharing this facade's CompilerProperties.
 */
package nc.bs.gen.generator.wls;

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

public class WLSFacadeGenerator extends AbstractFacadeGenerator implements IGeneratorType {
  /**
   * Every code listed here has a case below; a code without one would resolve to null.
   */
  private static int[] generateArray = {IGeneratorType.STD_LOCALITF, IGeneratorType.STD_BUS_EJBBEAN, //std部分
      IGeneratorType.STD_LOCALHOMEITF, IGeneratorType.STD_EJB_JAR, IGeneratorType.STD_APP_XML,
      IGeneratorType.STD_WEB_XML, IGeneratorType.WLS_EJB_JAR, IGeneratorType.WLS_WEB, IGeneratorType.STD_PROXY};

  public WLSFacadeGenerator(CompilerProperties cp) {
    super(cp, generateArray);
  }

  /**
   * Creates a new instance on every call rather than caching one; unmatched codes fall through to
   * default and return null.
   */
  protected IGenerator getConcreteGenerator(int type) throws GenerateException {
    IGenerator generator = null;
    switch (type) {
      case IGeneratorType.STD_LOCALITF:
        generator = new STDLocalItfGenerator(cp);
        break;
      case IGeneratorType.STD_BUS_EJBBEAN:
        generator = new STDEJBBeanGenerator(cp);
        break;
      case IGeneratorType.STD_LOCALHOMEITF:
        generator = new STDLocalHomeItfGenerator(cp);
        break;
      case IGeneratorType.STD_EJB_JAR:
        generator = new STDEJBJarGenerator(cp);
        break;
      case IGeneratorType.STD_WEB_XML:
        generator = new STDWebXmlGenerator(cp);
        break;
      case IGeneratorType.STD_APP_XML:
        generator = new STDAppXmlGenerator(cp);
        break;
      case IGeneratorType.WLS_EJB_JAR:
        generator = new WLSEJBJarGenerator(cp);
        break;
      // WLS_WEB maps to WLSWebGenerator, which writes one weblogic.xml per web application
      // directory rather than one per EJB.
      case IGeneratorType.WLS_WEB:
        generator = new WLSWebGenerator(cp);
        break;
      case IGeneratorType.STD_PROXY:
        generator = new STDProxyGenerator(cp);
        break;

      default:
        break;
    }
    return generator;
  }
}
