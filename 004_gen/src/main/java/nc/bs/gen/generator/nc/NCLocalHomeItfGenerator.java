/*
 * Generates the local home interface for one EJB from NC_LocalHome.vm, named after the short name
 * plus Home and placed under the EJB code path; the context carries only the package, the class
 * name and the local interface name N+EjbObject, N being the full EJB name.
 */
package nc.bs.gen.generator.nc;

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

public class NCLocalHomeItfGenerator extends AbstractGenerator {

	public NCLocalHomeItfGenerator(CompilerProperties cp) throws GenerateException{
		super(cp);
	}

	@Override
	protected void initVMParameter(BSGraphMeta graphMeta, BSEjbMeta ejbMeta, VelocityContext context) {
		context.put("packageName", GeneratorUtil.getPackageName(ejbMeta.getName()));
		context.put("localItf", ejbMeta.getName()+"EjbObject");
		context.put("className", GeneratorUtil.getShortName(ejbMeta.getName()) + "Home");
	}
	
	/**
	 * The file name must stay short name + Home so it agrees with the className put in the
	 * context.
	 */
	@Override
	protected File getGenerateFile(BSEjbMeta ejbMeta,BSGraphMeta graphMeta) {
		return new File(GeneratorUtil.getEjbCodePath(cp, ejbMeta), GeneratorUtil.getShortName(ejbMeta.getName()) + "Home" + ".java");
	}
	
	@Override
	protected Template newTemplate() {
		return TemplateManager.getInstance().createTemplate("nc/NC_LocalHome.vm");
	}

}
