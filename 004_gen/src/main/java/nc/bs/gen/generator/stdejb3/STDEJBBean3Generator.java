/*
 * Produces the EJB 3 bean implementation for each EJB from std3/ejb3bean.vm, naming the class
 * after the short name plus "EjbBean" in the business interface's package, with the file named to
 * match. The context carries the interface short name, the full EJB name as "JNDI", the EJB
 * metadata, its methods and components, and this generator so the template can call getComName and
 * getTransType.
 */
package nc.bs.gen.generator.stdejb3;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.generator.AbstractGenerator;
import nc.bs.gen.generator.GenerateException;
import nc.bs.gen.generator.GeneratorUtil;
import nc.bs.gen.meta.BSComponentMeta;
import nc.bs.gen.meta.BSEjbMeta;
import nc.bs.gen.meta.BSGraphMeta;
import nc.bs.gen.meta.BSMethodMeta;
import nc.bs.gen.template.TemplateManager;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class STDEJBBean3Generator extends AbstractGenerator {

	/**
	 * Maps a method-name suffix to the transaction attribute constant written into the bean;
	 * "Required" is absent because getTransType falls back to it.
	 */
	private static final Map<String, String> tranTypeMap = new HashMap<String, String>();

	static {
		tranTypeMap.put("RequiresNew", "TransactionAttributeType.REQUIRES_NEW");
		tranTypeMap.put("Mandatory", "TransactionAttributeType.MANDATORY");
		tranTypeMap.put("Supports", "TransactionAttributeType.SUPPORTS");
		tranTypeMap.put("NotSupported", "TransactionAttributeType.NOT_SUPPORTED");
		tranTypeMap.put("Never", "TransactionAttributeType.NEVER");
	}

	public STDEJBBean3Generator(CompilerProperties cp)
			throws GenerateException {
		super(cp);
	}

	protected void initVMParameter(BSGraphMeta graphMeta, BSEjbMeta ejbMeta,
			VelocityContext context) {

		context.put("businessItf", GeneratorUtil.getShortName(ejbMeta.getName()));
		context.put("packageName", GeneratorUtil.getPackageName(ejbMeta
				.getName()));
		context.put("generator", this);
		context.put("className", GeneratorUtil.getShortName(ejbMeta.getName())
				+ "EjbBean");

		context.put("JNDI", ejbMeta.getName());
		context.put("ejbMeta", ejbMeta);
		context.put("allMethods", getMethods(ejbMeta));
		context.put("allComponents", getComponents(ejbMeta));
	}	

	private Object getComponents(BSEjbMeta ejbMeta) {
		Collection<BSComponentMeta> allComponents = new ArrayList<BSComponentMeta>();
		for(Iterator<BSComponentMeta> iter = ejbMeta.getChildren().iterator();iter.hasNext();){
			BSComponentMeta comMeta = iter.next();
			allComponents.add(comMeta);
		}
		return allComponents;
	}
	
	/**
	 * Null gives an empty string; otherwise the short name comes back with its first character
	 * lower-cased, so a short name "OrderComp" becomes "orderComp". An empty short name throws
	 * from substring.
	 */
	public String getComName(String comName){
		if(comName != null){
			comName = GeneratorUtil.getShortName(comName);
			String firstChar = comName.substring(0,1);
			comName = comName.replaceFirst(firstChar, firstChar.toLowerCase());			
			return comName ;
		}
		return "";
	}

	protected File getGenerateFile(BSEjbMeta ejbMeta, BSGraphMeta graphMeta) {
		return new File(GeneratorUtil.getEjbCodePath(cp, ejbMeta),
				GeneratorUtil.getShortName(ejbMeta.getName()) + "EjbBean"
						+ ".java");
	}

	protected Template newTemplate() {
		return TemplateManager.getInstance().createTemplate("std3/ejb3bean.vm");
	}
	
	/**
	 * Reads the text after the last underscore: "save_RequiresNew" gives REQUIRES_NEW and
	 * "a_b_Never" gives NEVER. The names "save" and "save_Required", or a suffix in another case
	 * such as "save_never", fall through to REQUIRED.
	 */
	public String getTransType(BSMethodMeta methodMeta){
		int index = methodMeta.getName().lastIndexOf("_");
		if(index > -1)
		{
			String transAttribute = methodMeta.getName().substring(index + 1);
			if(tranTypeMap.containsKey(transAttribute))
				return tranTypeMap.get(transAttribute);
		}
		return "TransactionAttributeType.REQUIRED";
	}

}
