/*
 * Produces the EJB 3 business interface source for each EJB from std3/businessitf.vm. The context
 * gets the package and short name split from the EJB's full name, the methods gathered by the
 * inherited getMethods, and every class child of every component under the EJB as "allInterfaces".
 * The file is written into the EJB's code path as the short name plus ".java".
 */
package nc.bs.gen.generator.stdejb3;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.generator.AbstractGenerator;
import nc.bs.gen.generator.GenerateException;
import nc.bs.gen.generator.GeneratorUtil;
import nc.bs.gen.meta.BSClassMeta;
import nc.bs.gen.meta.BSComponentMeta;
import nc.bs.gen.meta.BSEjbMeta;
import nc.bs.gen.meta.BSGraphMeta;
import nc.bs.gen.template.TemplateManager;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class STDBusinessItfGenerator extends AbstractGenerator {

	public STDBusinessItfGenerator(CompilerProperties cp)
			throws GenerateException {
		super(cp);
	}

	protected void initVMParameter(BSGraphMeta graphMeta, BSEjbMeta ejbMeta,
			VelocityContext context) {
		context.put("packageName", GeneratorUtil.getPackageName(ejbMeta
				.getName()));
		context.put("className", GeneratorUtil.getShortName(ejbMeta.getName()));

		context.put("allMethods", getMethods(ejbMeta));
		context.put("allInterfaces",getInterfaces(ejbMeta));
	}

	

	protected File getGenerateFile(BSEjbMeta ejbMeta, BSGraphMeta graphMeta) {
		return new File(GeneratorUtil.getEjbCodePath(cp, ejbMeta),
				GeneratorUtil.getShortName(ejbMeta.getName()) + ".java");
	}

	protected Template newTemplate() {
		return TemplateManager.getInstance().createTemplate(
				"std3/businessitf.vm");
	}
	
	/**
	 * Flattens two levels, from the EJB to its components to their class children, in iteration
	 * order; duplicates across components are kept and an EJB with no components gives an empty
	 * list.
	 */
	protected Collection<BSClassMeta> getInterfaces(BSEjbMeta ejbMeta){
		Collection<BSClassMeta> allInterfaces = new ArrayList<BSClassMeta>();
		for(Iterator<BSComponentMeta> componentiter = ejbMeta.getChildren().iterator();componentiter.hasNext();){
			BSComponentMeta componentMeta = componentiter.next();
			allInterfaces.addAll(componentMeta.getChildren());
		}
		return allInterfaces;
	}


}
