/*
 * Generates the local home interface source, named after the EJB's short name plus "EjbLocalHome",
 * from the std21 localhome template. The template also gets the local object interface it refers
 * to and the package.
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

public class STDLocalHomeItfGenerator extends AbstractGenerator {
	public STDLocalHomeItfGenerator(CompilerProperties cp) throws GenerateException {
		super(cp);
	}

	@Override
	protected void initVMParameter(BSGraphMeta graphMeta, BSEjbMeta ejbMeta, VelocityContext context) {
		context.put("className", GeneratorUtil.getShortName(ejbMeta.getName()) + "EjbLocalHome");
		// The full EJB name plus "EjbLocalObject" is the class generated by STDLocalItfGenerator,
		// so both suffixes must change together.
		context.put("localItf", ejbMeta.getName() + "EjbLocalObject");
		context.put("packageName", GeneratorUtil.getPackageName(ejbMeta.getName()));
	}

	@Override
	protected File getGenerateFile(BSEjbMeta ejbMeta, BSGraphMeta graphMeta) {
		return new File(GeneratorUtil.getEjbCodePath(cp, ejbMeta), GeneratorUtil.getShortName(ejbMeta.getName()) + "EjbLocalHome" + ".java");
	}

	@Override
	protected Template newTemplate() {
		return TemplateManager.getInstance().createTemplate("std21/localhome.vm");
	}
}
