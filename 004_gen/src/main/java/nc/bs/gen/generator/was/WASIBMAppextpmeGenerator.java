/*
 * Works like the application-extension generator for the pme variant: it renders
 * was21/ibm-application-ext-pme.vm into ibm-application-ext-pme.xmi under the destination
 * directory, and its empty initVMParameter adds no values to the context.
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

public class WASIBMAppextpmeGenerator extends AbstractGenerator  {
	public WASIBMAppextpmeGenerator(CompilerProperties cp) throws GenerateException {
		super(cp);
	}

	/*---------------------------abstract method--------------------*/
	protected boolean focusEjbMeta() {
		return false;
	}

	protected void initVMParameter(BSGraphMeta graphMeta,BSEjbMeta ejbMeta, VelocityContext context) {

	}

	protected File getGenerateFile(BSEjbMeta ejbMeta, BSGraphMeta meta) {
		// Both meta arguments are ignored, so repeated calls target the same file.
		return new File(cp.getDestdir(),"ibm-application-ext-pme.xmi");
	}



	protected Template newTemplate() {
		return TemplateManager.getInstance().createTemplate("was21/ibm-application-ext-pme.vm");
	}

}
