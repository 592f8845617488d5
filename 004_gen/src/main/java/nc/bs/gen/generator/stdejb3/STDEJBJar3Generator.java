/*
 * Renders an ejb-jar.xml deployment descriptor for each EJB from std3/ejb-jar3.vm, running the
 * EJB-reference generator once beforehand with the same compiler properties. Each descriptor
 * receives the EJB metadata and, when the properties hold it, the shared "ejbref" misc data, and
 * is written into that EJB's descriptor directory.
 */
package nc.bs.gen.generator.stdejb3;

import java.io.File;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.generator.AbstractGenerator;
import nc.bs.gen.generator.GenerateException;
import nc.bs.gen.generator.GeneratorUtil;
import nc.bs.gen.generator.std.STDEJBRefGenerator;
import nc.bs.gen.meta.BSEjbMeta;
import nc.bs.gen.meta.BSGraphMeta;
import nc.bs.gen.template.TemplateManager;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class STDEJBJar3Generator extends AbstractGenerator {

	public STDEJBJar3Generator(CompilerProperties cp)
			throws GenerateException {
		super(cp);
	}


	public void generate(BSGraphMeta graph) throws GenerateException {
		// ejb-ref is built first, so "ejbref" is there when initVMParameter reads it
		new STDEJBRefGenerator(cp).generate(graph);
		super.generate(graph);
	}

	protected void initVMParameter(BSGraphMeta graphMeta, BSEjbMeta ejbMeta,
			VelocityContext context) {
		context.put("ejbMeta", ejbMeta);
		// Without the misc entry, "ejbref" is left out of the context rather than set to null.
		if(getCp().getMiscData("ejbref") != null)
		{
			context.put("ejbref", getCp().getMiscData("ejbref"));
		}
	}

	

	protected File getGenerateFile(BSEjbMeta ejbMeta, BSGraphMeta graphMeta) {
		File file = new File(GeneratorUtil.getDescPath(cp, ejbMeta),
				"ejb-jar.xml");
		return file;
	}

	protected Template newTemplate() {
		return TemplateManager.getInstance().createTemplate("std3/ejb-jar3.vm");
	}


}
