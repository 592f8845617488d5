/*
 * Holds everything needed to write one bean class: its package and name, an optional parent type,
 * its fields, its import set and a list of related schema type names. The class only stores
 * values; the getters return the same list and set objects that were passed to the setters.
 */
package nc.uap.ws.gen.model.bean;

import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import nc.uap.ws.gen.model.TypeInfo;

/**
 * Model of one Java bean, read from a schema type. parent is null when the type extends nothing.
 */
public class BeanDefinition {
	private String packageName;

	private String name;

	/**
	 * Null means the generated bean extends nothing, so callers must check it before use.
	 */
	private TypeInfo parent;

	private List<FieldInfo> fields;

	private Set<String> imports;

	/**
	 * Kept as XML qualified names (QName), not Java class names.
	 */
	private List<QName> cascadeBeanName;

	public String getPackageName() { return packageName; }

	public void setPackageName(String packageName) { this.packageName = packageName; }

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public TypeInfo getParent() { return parent; }

	public void setParent(TypeInfo parent) { this.parent = parent; }

	public List<FieldInfo> getFields() { return fields; }

	public void setFields(List<FieldInfo> fields) { this.fields = fields; }

	public Set<String> getImports() { return imports; }

	public void setImports(Set<String> imports) { this.imports = imports; }

	public List<QName> getCascadeBeanName() { return cascadeBeanName; }

	public void setCascadeBeanName(List<QName> cascadeBeanName) { this.cascadeBeanName = cascadeBeanName; }
}
