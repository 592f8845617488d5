/*
 * Renders one web.xml for the whole graph, after first running the EJB-reference generator with
 * the same compiler properties. The only template value is "ejbref", taken from the properties'
 * misc data when present, and newTemplate picks the template by target version.
 */
package nc.bs.gen.generator.std;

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

public class STDWebXmlGenerator extends AbstractGenerator {

	public STDWebXmlGenerator(CompilerProperties cp) throws GenerateException {
		super(cp);
	}
	
	/**
	 * Order matters: the reference pass must finish before super.generate fills the template
	 * context.
	 */
	public void generate(BSGraphMeta graph) throws GenerateException
	{
		STDEJBRefGenerator ejbrefGenerator = new STDEJBRefGenerator(cp);
		ejbrefGenerator.generate(graph);
		super.generate(graph);
	}

	protected void initVMParameter(BSGraphMeta graphMeta, BSEjbMeta ejbMeta,
			VelocityContext context) {


		if(getCp().getMiscData("ejbref") != null)
		{
			context.put("ejbref", getCp().getMiscData("ejbref"));
		}
		
	}

	/**
	 * Both arguments are ignored, so the target is always webapps/nc_web/WEB-INF/web.xml under the
	 * web descriptor path.
	 */
	protected File getGenerateFile(BSEjbMeta ejbMeta, BSGraphMeta graphMeta) {
		File file = new File(GeneratorUtil.getWebDescPath(cp),
				"webapps");
		file = new File(file, "nc_web");
		file = new File(file, "WEB-INF");
		return new File(file, "web.xml");
	}

	protected Template newTemplate() {
		// Any version other than WASEJB3 and WLSEJB3 uses the 2.1 template. The match ignores case,
		// and getVersion() must not be null.
		if(!cp.getVersion().equalsIgnoreCase("WASEJB3") && !cp.getVersion().equalsIgnoreCase("WLSEJB3"))
			return TemplateManager.getInstance().createTemplate("std21/web.vm");
		else 
			return TemplateManager.getInstance().createTemplate("std3/webforejb3.vm");
			
	}

	protected boolean focusEjbMeta() {
		return false;
	}

}
