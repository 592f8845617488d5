/*
 * Holds what is needed to write one service interface: its package and name, its methods as
 * MethodInfo entries, an import set and a list of related schema type names. It has the same shape
 * as BeanDefinition, with methods in place of a parent and fields, and it only stores values.
 */
package nc.uap.ws.gen.model.sei;

import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * Model of one service interface, read from a WSDL.
 */
public class SeiDefinition {
	private String packageName;

	private String name;

	private List<MethodInfo> methods;

	private Set<String> imports;

	/**
	 * Kept as XML qualified names (QName), not Java class names.
	 */
	private List<QName> cascadeBeanName;

	public String getPackageName() { return packageName; }

	public void setPackageName(String packageName) { this.packageName = packageName; }

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public List<MethodInfo> getMethods() { return methods; }

	public void setMethods(List<MethodInfo> methods) { this.methods = methods; }

	public Set<String> getImports() { return imports; }

	public void setImports(Set<String> imports) { this.imports = imports; }

	public List<QName> getCascadeBeanName() { return cascadeBeanName; }

	public void setCascadeBeanName(List<QName> cascadeBeanName) { this.cascadeBeanName = cascadeBeanName; }
}
