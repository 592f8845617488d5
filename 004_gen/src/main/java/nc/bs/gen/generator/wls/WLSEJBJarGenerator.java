/*
 * Supplies AbstractGenerator's hooks for weblogic-ejb-jar.xml: the template
 * wls21/weblogic-ejb-jar.vm, an output file under the EJB's descriptor directory from
 * GeneratorUtil.getDescPath, and a JNDI value.
 */
package nc.bs.gen.generator.wls;

import java.io.File;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.generator.AbstractGenerator;
import nc.bs.gen.generator.GenerateException;
import nc.bs.gen.generator.GeneratorUtil;
import nc.bs.gen.meta.BSEjbMeta;
import nc.bs.gen.meta.BSGraphMeta;
import nc.bs.gen.template.TemplateManager;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class WLSEJBJarGenerator extends AbstractGenerator {

  public WLSEJBJarGenerator(CompilerProperties cp) throws GenerateException {
    super(cp);
  }

  protected void initVMParameter(BSGraphMeta graphMeta, BSEjbMeta ejbMeta, VelocityContext context) {
    // The JNDI template variable is simply the EJB metadata's name, with nothing added before or
    // after it.
    context.put("JNDI", ejbMeta.getName());  
  }

  protected File getGenerateFile(BSEjbMeta ejbMeta, BSGraphMeta graphMeta) {
    File file = new File(GeneratorUtil.getDescPath(cp, ejbMeta), "weblogic-ejb-jar.xml");
    return file;
  }

  protected Template newTemplate() {
    return TemplateManager.getInstance().createTemplate("wls21/weblogic-ejb-jar.vm");
  }
}
