/*
 * Writes ibm-ejb-jar-bnd.xmi into the descriptor directory GeneratorUtil derives for an EJB meta,
 * after first running the jar flavour of WASIBMBndRefGenerator. That run leaves the rendered
 * reference bindings in the CompilerProperties misc data under ibmbndrefforjar, which
 * initVMParameter then passes to the template.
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

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class WASIBMEjbjarbndGenerator extends AbstractGenerator {

	public WASIBMEjbjarbndGenerator(CompilerProperties cp) throws GenerateException {
		super(cp);
	}

	/**
	 * The order matters: the reference generator must run before super.generate so the misc data
	 * exists when initVMParameter reads it.
	 */
	public void generate(BSGraphMeta graph) throws GenerateException {
		//生成ejb级别的ibm-bnd-ref-ejb.xml
		new WASIBMBndRefGenerator(cp, false).generate(graph);
		//生成 ibm-ejb-jar-bnd.xmi
		super.generate(graph);
	}

	/* (non-Javadoc)
	 * @see nc.bs.gen.generator.AbstractGenerator#initVMParameter(nc.bs.gen.meta.BSGraphMeta, nc.bs.gen.meta.BSEjbMeta, org.apache.velocity.VelocityContext)
	 */
	protected void initVMParameter(BSGraphMeta graphMeta,BSEjbMeta ejbMeta, VelocityContext context) {
		//生成ibm-ejb-jar-bnd.xmi
		context.put("JNDI", ejbMeta.getName());
		//references produced by WASIBMBndRefGenerator
		if (getCp().getMiscData("ibmbndrefforjar") != null)
			context.put("ibmbndrefforjar", getCp().getMiscData("ibmbndrefforjar"));
	}

	/* (non-Javadoc)
	 * @see nc.bs.gen.generator.AbstractGenerator#getGenerateFile(nc.bs.gen.meta.BSEjbMeta, nc.bs.gen.meta.BSGraphMeta)
	 */
	protected File getGenerateFile(BSEjbMeta ejbMeta, BSGraphMeta meta) {
		// The directory comes from GeneratorUtil.getDescPath for the given ejbMeta, so the output
		// location follows that meta.
		File file = new File(GeneratorUtil.getDescPath(cp, ejbMeta), "ibm-ejb-jar-bnd.xmi");
		return file;
	}

	/* (non-Javadoc)
	 * @see nc.bs.gen.generator.AbstractGenerator#newTemplate()
	 */
	protected Template newTemplate() {
		return TemplateManager.getInstance().createTemplate("was21/ibm-ejb-jar-bnd.vm");
	}

}
