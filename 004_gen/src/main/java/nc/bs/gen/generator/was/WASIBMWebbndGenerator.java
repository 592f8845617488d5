/*
 * Writes ibm-web-bnd.xmi under webapps/nc_web/WEB-INF below GeneratorUtil's web descriptor path,
 * after running the web flavour of WASIBMBndRefGenerator. That run stores the rendered reference
 * bindings in the CompilerProperties misc data under ibmbndrefforweb, and initVMParameter forwards
 * them to the template along with a WEB flag set to true.
 */
package nc.bs.gen.generator.was;

import java.io.File;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.generator.AbstractGenerator;
import nc.bs.gen.generator.GenerateException;
import nc.bs.gen.generator.GeneratorUtil;
import nc.bs.gen.meta.BSEjbMeta;
import nc.bs.gen.meta.BSGraphMeta;
import nc.bs.gen.template.TemplateManager;
import nc.bs.gen.util.LoggerUtil;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class WASIBMWebbndGenerator extends AbstractGenerator {
	
	public WASIBMWebbndGenerator(CompilerProperties cp) throws GenerateException {
		super(cp);
	}

	/**
	 * The reference generator runs first so its result is in the misc data before super.generate
	 * calls initVMParameter.
	 */
	public void generate(BSGraphMeta graph) throws GenerateException {
		//生成web级别的ibm-bnd-ref.xml
		new WASIBMBndRefGenerator(cp, true).generate(graph);
		//生成ibm-web-bnd.xmi
		super.generate(graph);
	}

	/* (non-Javadoc)
	 * @see nc.bs.gen.generator.AbstractGenerator#initVMParameter(nc.bs.gen.meta.BSGraphMeta, nc.bs.gen.meta.BSEjbMeta, org.apache.velocity.VelocityContext)
	 */
	protected void initVMParameter(BSGraphMeta graphMeta, BSEjbMeta ejbMeta, VelocityContext context) {
		// Missing reference data only logs a warning; the descriptor is still rendered, just
		// without the ibmbndrefforweb value.
		if(getCp().getMiscData("ibmbndrefforweb") != null)
			context.put("ibmbndrefforweb",getCp().getMiscData("ibmbndrefforweb"));
		else if(LoggerUtil.log.isWarnEnabled())
			LoggerUtil.log.warn("Error occurs when parsing ibm-bnd-ref.xml");
		context.put("WEB",true);
	}

	/* (non-Javadoc)
	 * @see nc.bs.gen.generator.AbstractGenerator#getGenerateFile(nc.bs.gen.meta.BSEjbMeta, nc.bs.gen.meta.BSGraphMeta)
	 */
	protected File getGenerateFile( BSEjbMeta ejbMeta,BSGraphMeta meta ) {
		// Example: a web descriptor path of D:/out yields
		// D:/out/webapps/nc_web/WEB-INF/ibm-web-bnd.xmi.
		File file = new File(GeneratorUtil.getWebDescPath(cp), "webapps");
		file = new File(file, "nc_web");
		file = new File(file, "WEB-INF");
		return new File(file, "ibm-web-bnd.xmi");
	}
	
	/* (non-Javadoc)
	 * @see nc.bs.gen.generator.AbstractGenerator#newTemplate()
	 */
	protected Template newTemplate() {
		// Only a version equal to WASEJB3, ignoring case, uses was3, as in WASIBMBndRefGenerator.
		if(!cp.getVersion().equalsIgnoreCase("wasejb3"))
			return TemplateManager.getInstance().createTemplate("was21/ibm-web-bnd.vm");
		else
			return TemplateManager.getInstance().createTemplate("was3/ibm-web-bndejb3.vm");
	}
	
	protected boolean focusEjbMeta(){
		return false;
	}
}
