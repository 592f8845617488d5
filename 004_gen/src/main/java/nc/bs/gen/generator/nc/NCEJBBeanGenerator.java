/*
 * Generates the bean class source for one EJB from the NC_EjbBean.vm template, named after the
 * EJB's short name plus EjbBean and written under the EJB code path. The base generator drives the
 * run, asking this class for the template context, the output file and the template.
 */
package nc.bs.gen.generator.nc;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.generator.AbstractGenerator;
import nc.bs.gen.generator.GenerateException;
import nc.bs.gen.generator.GeneratorUtil;
import nc.bs.gen.meta.BSComponentMeta;
import nc.bs.gen.meta.BSEjbMeta;
import nc.bs.gen.meta.BSGraphMeta;
import nc.bs.gen.template.TemplateManager;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class NCEJBBeanGenerator extends AbstractGenerator {
	
	public NCEJBBeanGenerator(CompilerProperties cp) throws GenerateException{
		super(cp);
	}
	
	@Override
	protected void initVMParameter(BSGraphMeta graphMeta, BSEjbMeta ejbMeta, VelocityContext context) {
		context.put("ejbMeta", ejbMeta);
		// Putting the generator in the context lets the template call its public methods such as
		// getComName.
		context.put("generator", this);
		context.put("packageName", GeneratorUtil.getPackageName(ejbMeta.getName()));
		context.put("className", GeneratorUtil.getShortName(ejbMeta.getName()) + "EjbBean");
		context.put("allMethods", getMethods(ejbMeta));
		context.put("allComponents", getComponents(ejbMeta));
	}

	/**
	 * Copies the EJB's children into a new list in iteration order.
	 */
	private Object getComponents(BSEjbMeta ejbMeta) {
		Collection<BSComponentMeta> allComponents = new ArrayList<BSComponentMeta>();
		Iterator<BSComponentMeta> iter = ejbMeta.getChildren().iterator();
		while(iter.hasNext()){
			BSComponentMeta comMeta = iter.next();
			allComponents.add(comMeta);
		}
		return allComponents;
	}
	
	/**
	 * Returns the short name with its first character lowercased, e.g. short name OrderService
	 * gives orderService; null gives an empty string, and an empty short name makes substring
	 * throw.
	 */
	public String getComName(String comName){
		if(comName != null){
			comName = GeneratorUtil.getShortName(comName);
			String firstChar = comName.substring(0, 1);
			comName = comName.replaceFirst(firstChar, firstChar.toLowerCase());
	    	return comName;
		}
    	return "";
	}
	
	@Override
	protected File getGenerateFile(BSEjbMeta ejbMeta,BSGraphMeta graphMeta) {
		return new File(GeneratorUtil.getEjbCodePath(cp, ejbMeta), GeneratorUtil.getShortName(ejbMeta.getName()) + "EjbBean" + ".java");
	}
	
	@Override
	protected Template newTemplate() {
		return TemplateManager.getInstance().createTemplate("nc/NC_EjbBean.vm");
	}

}
