/*
 * Renders the was21 ibm-application-ext.vm template into ibm-application-ext.xmi directly under
 * the configured destination directory. initVMParameter is empty, so this class adds no values to
 * the template context.
 */
package nc.bs.gen.generator.was;

import java.io.File;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.generator.AbstractGenerator;
import nc.bs.gen.generator.GenerateException;
import nc.bs.gen.meta.BSEjbMeta;
import nc.bs.gen.meta.BSGraphMeta;
import nc.bs.gen.template.TemplateManager;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class WASIBMAppextGenerator extends AbstractGenerator  {
	public WASIBMAppextGenerator(CompilerProperties buildProp) throws GenerateException {
		super(buildProp);
	}


	/*------------------------Abstract Method--------------------------*/
	protected void initVMParameter(BSGraphMeta graphMeta,BSEjbMeta ejbMeta, VelocityContext context) {

	}


	/* (non-Javadoc)
	 * @see nc.bs.gen.generator.AbstractGenerator#getGenerateFile(nc.bs.gen.meta.BSEjbMeta, nc.bs.gen.meta.BSGraphMeta)
	 */
	protected File getGenerateFile(BSEjbMeta ejbMeta, BSGraphMeta meta) {
		// The file name is fixed and both meta arguments are ignored, so every call targets the
		// same path under getDestdir.
		return new File(cp.getDestdir(),"ibm-application-ext.xmi");
	}




	/* (non-Javadoc)
	 * @see nc.bs.gen.generator.AbstractGenerator#newTemplate()
	 */
	protected Template newTemplate() {
		return TemplateManager.getInstance().createTemplate("was21/ibm-application-ext.vm");
	}



	/* (non-Javadoc)
	 * @see nc.bs.gen.generator.AbstractGenerator#focusEjbMeta()
	 */
	protected boolean focusEjbMeta() {
		// Returns false like WASIBMAppextpmeGenerator; WASIBMEjbjarbndGenerator, whose output path
		// depends on ejbMeta, does not override this method.
		return false;
	}

}
