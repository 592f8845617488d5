/*
 * Builds the set of generators for an EJB3 deployment on WebLogic: the EJB3 business interface,
 * bean and ejb-jar.xml generators, the web.xml and application.xml generators, the
 * weblogic-ejb-jar.xml and weblogic.xml generators reused from the wls package, and the client
 * proxy. The constructor passes the static type list to AbstractFacadeGenerator, and
 * getConcreteGenerator turns each code into a new generator that shares this facade's
 * CompilerProperties. Unlike WLSFacadeGenerator, it lists no local or local-home interface codes.
 */
package nc.bs.gen.generator.wlsejb3;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.generator.AbstractFacadeGenerator;
import nc.bs.gen.generator.GenerateException;
import nc.bs.gen.generator.IGenerator;
import nc.bs.gen.generator.IGeneratorType;
import nc.bs.gen.generator.std.STDAppXmlGenerator;
import nc.bs.gen.generator.std.STDProxyGenerator;
import nc.bs.gen.generator.std.STDWebXmlGenerator;
import nc.bs.gen.generator.stdejb3.STDBusinessItfGenerator;
import nc.bs.gen.generator.stdejb3.STDEJBBean3Generator;
import nc.bs.gen.generator.stdejb3.STDEJBJar3Generator;
import nc.bs.gen.generator.wls.WLSEJBJarGenerator;
import nc.bs.gen.generator.wls.WLSWebGenerator;

public class WLSEjb3FacadeGenerator extends AbstractFacadeGenerator implements IGeneratorType {
  /**
   * Each of the eight codes has a case below; a code with no case would resolve to null.
   */
  private static int[] generateArray = {IGeneratorType.STD_BUSINESS_ITF_EJB3, IGeneratorType.STD_EJB_BEAN_EJB3, //std部分
    															              IGeneratorType.STD_EJB_JAR_EJB3, IGeneratorType.STD_WEB_XML,
    															              IGeneratorType.STD_APP_XML, IGeneratorType.WLS_EJB_JAR,
    															              IGeneratorType.WLS_WEB, IGeneratorType.STD_PROXY};

  public WLSEjb3FacadeGenerator(CompilerProperties cp) {
    super(cp, generateArray);
  }

  /**
   * Unmatched codes reach default and return null; each call builds a new generator.
   */
  protected IGenerator getConcreteGenerator(int type) throws GenerateException {
    IGenerator generator = null;
    switch (type) {
      case IGeneratorType.STD_EJB_JAR_EJB3:
        generator = new STDEJBJar3Generator(cp);
        break;
    	  
      case IGeneratorType.STD_EJB_BEAN_EJB3:
        generator = new STDEJBBean3Generator(cp);
        break;
        
      case IGeneratorType.STD_BUSINESS_ITF_EJB3:
         generator = new STDBusinessItfGenerator(cp);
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
