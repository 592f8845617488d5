/*
 * Generates a Java proxy source for each EJB that has proxy metadata, from the std21/BSProxy.vm
 * Velocity template. initVMParameter gives the template the proxy's package and short name, the
 * proxy metadata, its class children, all their methods in one list, and this generator as
 * "generator" so the template can call getUpperProp, getOwnerItfName and hasExceptions.
 */
package nc.bs.gen.generator.std;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.generator.AbstractGenerator;
import nc.bs.gen.generator.GenerateException;
import nc.bs.gen.generator.GeneratorUtil;
import nc.bs.gen.meta.BSClassMeta;
import nc.bs.gen.meta.BSEjbMeta;
import nc.bs.gen.meta.BSGraphMeta;
import nc.bs.gen.meta.BSMethodMeta;
import nc.bs.gen.meta.BSProxyMeta;
import nc.bs.gen.template.TemplateManager;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class STDProxyGenerator extends AbstractGenerator {

	public STDProxyGenerator(CompilerProperties cp) throws GenerateException {
		super(cp);
	}

	protected void initVMParameter(BSGraphMeta graphMeta, BSEjbMeta ejbMeta,
			VelocityContext context) {
		context.put("packageName", GeneratorUtil.getPackageName(ejbMeta
				.getBSProxyMeta().getName()));
		context.put("className", GeneratorUtil.getShortName(ejbMeta
				.getBSProxyMeta().getName()));
		context.put("proxyMeta", ejbMeta.getBSProxyMeta());
		context.put("generator", this);

		context.put("allMethods", getMethods(ejbMeta.getBSProxyMeta()));

		context.put("allClasses", ejbMeta.getBSProxyMeta().getChildren());
	}
	
	protected void writeCode(BSGraphMeta graphMeta, BSEjbMeta ejbMeta)
			throws GenerateException {
		// EJBs without proxy metadata are skipped, since the other overrides here dereference
		// getBSProxyMeta() with no null check.
		if(ejbMeta.getBSProxyMeta() != null)
			super.writeCode(graphMeta, ejbMeta);
		else
			return;
	}

	/**
	 * Concatenates the method children of each class under the proxy in iteration order;
	 * duplicates are kept and a proxy with no classes yields an empty list.
	 */
	private Collection<BSMethodMeta> getMethods(BSProxyMeta proxyMeta) {
		Collection<BSMethodMeta> allMethods = new ArrayList<BSMethodMeta>();
		for (Iterator<BSClassMeta> classiter = proxyMeta.getChildren().iterator(); classiter
				.hasNext();) {
			BSClassMeta classMeta = classiter.next();
			allMethods.addAll(classMeta.getChildren());
		}

		return allMethods;
	}

	/**
	 * Upper-cases the first character, so "name" gives "Name"; an empty string throws from
	 * substring.
	 */
	public String getUpperProp(String propName) {
		String firstChar = propName.substring(0, 1);
		return propName.replaceFirst(firstChar, firstChar.toUpperCase());
	}

	public String getOwnerItfName(String fullName) {
		return GeneratorUtil.getShortName(fullName);
	}
	
	public boolean hasExceptions(BSMethodMeta methodMeta) {
		return methodMeta.getExceptions().size() == 0 ? false : true;
	}

	/**
	 * Outside GUI mode the path nests proxy/src, the module name and the full proxy name before
	 * the package directory, while in GUI mode the package directory sits directly under destdir.
	 * The file is named after the EJB's short name, not the proxy's.
	 */
	protected File getGenerateFile(BSEjbMeta ejbMeta, BSGraphMeta graphMeta) {
		File file = null;
		if(!cp.isGuiMode() ){
			file = new File(cp.getDestdir(), "proxy/src");
			file = new File(file, ejbMeta.getModuleName());
			file = new File(file, ejbMeta.getBSProxyMeta().getName());
			file = new File(file, GeneratorUtil.pkgToPath(
					GeneratorUtil.getPackageName(ejbMeta.getBSProxyMeta().getName())));
		}else{
			file = new File(cp.getDestdir());
			file = new File(file, GeneratorUtil.pkgToPath(
					GeneratorUtil.getPackageName(ejbMeta.getBSProxyMeta().getName())));
		}
		return new File(file, GeneratorUtil.getShortName(ejbMeta.getName())
				+ ".java");
	}

	protected Template newTemplate() {
		return TemplateManager.getInstance().createTemplate("std21/BSProxy.vm");
	}

}
