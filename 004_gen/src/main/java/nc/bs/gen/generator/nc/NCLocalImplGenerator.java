/*
 * Generates the _Local implementation class for one EJB from NC_Local.vm, written as the short
 * name plus _Local under the EJB code path.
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

public class NCLocalImplGenerator extends AbstractGenerator {
	
	public NCLocalImplGenerator(CompilerProperties cp) throws GenerateException{
		super(cp);
	}
	
	@Override
	protected void initVMParameter(BSGraphMeta graphMeta, BSEjbMeta ejbMeta, VelocityContext context) {
		context.put("packageName", GeneratorUtil.getPackageName(ejbMeta.getName()));
		context.put("className", GeneratorUtil.getShortName(ejbMeta.getName()) + "_Local");
		context.put("localItf", ejbMeta.getName() + "EjbObject");
		context.put("ejbbeanName", ejbMeta.getName() + "EjbBean");
		// methodConst names the N+_Method_Const_Local type, N being the full EJB name; the
		// generator and allMethods entries give the template the EJB's methods and this
		// generator's helpers.
		context.put("methodConst", ejbMeta.getName() + "_Method_Const_Local");
		context.put("generator", this);
		context.put("ejbMeta", ejbMeta);
		context.put("allMethods", getMethods(ejbMeta));
	}

	@Override
	protected File getGenerateFile(BSEjbMeta ejbMeta,BSGraphMeta graphMeta) {
		// The output name matches className, e.g. short name Foo gives Foo_Local.java.
		return new File(GeneratorUtil.getEjbCodePath(cp, ejbMeta), GeneratorUtil.getShortName(ejbMeta.getName()) + "_Local" + ".java");
	}
	
	@Override
	protected Template newTemplate() {
		return TemplateManager.getInstance().createTemplate("nc/NC_Local.vm");
	}

}
