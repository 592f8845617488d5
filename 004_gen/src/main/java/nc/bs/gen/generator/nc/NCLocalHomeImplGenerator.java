/*
 * Generates the local home implementation class for one EJB from NC_LocalHome_Local.vm, named
 * after the short name plus Home_Local and written under the EJB code path.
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

public class NCLocalHomeImplGenerator extends AbstractGenerator {
	
	public NCLocalHomeImplGenerator(CompilerProperties cp) throws GenerateException{
		super(cp);
	}
	
	@Override
	protected void initVMParameter(BSGraphMeta graphMeta, BSEjbMeta ejbMeta, VelocityContext context) {
		// Related type names are built from the full EJB name N: N+Home interface, N+_Local
		// implementation, N+EjbBean bean and N+EjbObject local interface, while the class's own
		// name uses only the short name.
		context.put("packageName", GeneratorUtil.getPackageName(ejbMeta.getName()));
		context.put("className", GeneratorUtil.getShortName(ejbMeta.getName()) + "Home_Local");
		context.put("localHomeItf", ejbMeta.getName() + "Home");
		context.put("localImpl", ejbMeta.getName()+"_Local");
		context.put("ejbbeanName", ejbMeta.getName() + "EjbBean");
		context.put("localItf", ejbMeta.getName()+"EjbObject");
		context.put("ejbMeta", ejbMeta);
	}

	@Override
	protected File getGenerateFile(BSEjbMeta ejbMeta,BSGraphMeta graphMeta) {
		return new File(GeneratorUtil.getEjbCodePath(cp, ejbMeta), GeneratorUtil.getShortName(ejbMeta.getName()) + "Home_Local" + ".java");
	}
	
	@Override
	protected Template newTemplate() {
		return TemplateManager.getInstance().createTemplate("nc/NC_LocalHome_Local.vm");
	}

}
