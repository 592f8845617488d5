/*
 * Builds the set of artifact generators for an EJB3 deployment with WebSphere descriptors: the
 * business interface, bean, ejb-jar.xml, web.xml, application.xml, four WebSphere binding and
 * extension files, and the client proxy. The constructor hands the static type list to
 * AbstractFacadeGenerator, and getConcreteGenerator maps each type code to a new generator built
 * on the same CompilerProperties. Every code in the list has a matching case, so adding a type
 * means adding it in both places.
 */
package nc.bs.gen.generator.wasejb3;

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
import nc.bs.gen.generator.was.WASIBMAppextGenerator;
import nc.bs.gen.generator.was.WASIBMAppextpmeGenerator;
import nc.bs.gen.generator.was.WASIBMWebbndGenerator;
import nc.bs.gen.generator.was.WASIBMWebextGenerator;

public class WASEjb3FacadeGenerator extends AbstractFacadeGenerator implements IGeneratorType {
  /**
   * Shared static list; a code added here without a case in getConcreteGenerator would map to
   * null.
   */
  private static int[] generateArray = {IGeneratorType.STD_BUSINESS_ITF_EJB3,
      IGeneratorType.STD_EJB_BEAN_EJB3, IGeneratorType.STD_EJB_JAR_EJB3, // ejb-jar.xml
      IGeneratorType.STD_WEB_XML, // web.xml
      IGeneratorType.STD_APP_XML, IGeneratorType.WAS_WEBBND, IGeneratorType.WAS_WEBEXT, IGeneratorType.WAS_APPEXT,
      IGeneratorType.WAS_APPEXTPME,
      IGeneratorType.STD_PROXY,

  };
  
  public WASEjb3FacadeGenerator(CompilerProperties cp) {
    super(cp, generateArray);
  }

  /**
   * Returns a fresh generator on each call, each sharing this facade's cp; a code with no case
   * falls to default and yields null.
   */
  protected IGenerator getConcreteGenerator(int type) throws GenerateException {
   IGenerator generator = null;
   switch (type)
    {
    	case IGeneratorType.STD_EJB_JAR_EJB3 :
    	  generator = new STDEJBJar3Generator(cp); 
    	  break;
    
    	case IGeneratorType.STD_EJB_BEAN_EJB3 :
     	  generator = new STDEJBBean3Generator(cp); 
     	  break;  	    
     case IGeneratorType.STD_BUSINESS_ITF_EJB3 :
        generator = new STDBusinessItfGenerator(cp); 
        break;
         
     case IGeneratorType.WAS_WEBBND :
        generator = new WASIBMWebbndGenerator(cp); 
        break; 
        
     case IGeneratorType.WAS_WEBEXT :
         generator = new WASIBMWebextGenerator(cp); 
         break;
              
     // WAS_APPEXTPME is placed before WAS_APPEXT here, but the order of cases in the switch has no
     // effect on the result.
     case IGeneratorType.WAS_APPEXTPME :
         generator = new WASIBMAppextpmeGenerator(cp); 
         break; 
             
     case IGeneratorType.WAS_APPEXT :
        generator = new WASIBMAppextGenerator(cp); 
        break;
        
     case IGeneratorType.STD_WEB_XML :
        generator = new STDWebXmlGenerator(cp); 
        break;
    	   
     case IGeneratorType.STD_APP_XML :
        generator = new STDAppXmlGenerator(cp); 
        break;

     case IGeneratorType.STD_PROXY : 
        generator = new STDProxyGenerator(cp); 
        break;  
     default : break;
    }
   return generator;
  }
}
