/*
 * Holds the data of one generated XML schema: target namespace, bean package, form defaults,
 * declared and imported namespaces, and lists of elements, complex types and simple types. The
 * element, complex type and simple type lists have no setters. Builders add entries to the lists
 * the getters return.
 */
package nc.uap.ws.gen.model.xsd;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/***
 * 保存解析WebService类，生成的xsd的数据结构.
 * 
 */
public class XmlSchemaDefinition {
	/**
	 * 类对应的包名.
	 */
	private String beanPackage;

	private String targetNamespace;

	/**
	 * 该属性默认值为unqualified,只能被设置为 unqualified或者 qualified。
	 * qualified：要求所有的子元素必须使用命名空间前缀进行限定。unqualified：子元素看起来像是没有指定命名空间一样。
	 */
	private String elementFormDefault;

	/**
	 * 该属性默认值为unqualified,只能被设置为 unqualified或者 qualified。
	 * qualified：要求所有的属性必须使用命名空间前缀进行限定。unqualified：属性看起来像是没有指定命名空间一样。
	 */
	private String attributeFormDefault = "unqualified";

	/**
	 * Backed by a HashSet, so a namespace added twice is kept once according to Namespace's equals
	 * and hashCode, and iteration order is not fixed.
	 */
	private Set<Namespace> namespaces;

	private Set<Namespace> importNamespace;

	private List<Element> elementList;

	private List<ComplexType> complexTypeList;

	private List<SimpleType> simpleTypeList;

	public List<SimpleType> getSimpleTypeList() { return simpleTypeList; }

	public XmlSchemaDefinition() {
		super();
		// Both form defaults start as unqualified; the declared namespaces are seeded with JAXB
		// only.
		elementFormDefault = "unqualified";
		importNamespace = new HashSet<Namespace>();
		namespaces = new HashSet<Namespace>();
		namespaces.add(Namespace.JAXB);
		elementList = new ArrayList<Element>();
		complexTypeList = new ArrayList<ComplexType>();
		simpleTypeList = new ArrayList<SimpleType>();
	}

	public String getElementFormDefault() { return elementFormDefault; }

	public void setElementFormDefault(String elementFormDefault) {
		this.elementFormDefault = elementFormDefault;
	}

	public Set<Namespace> getImportNamespace() { return importNamespace; }

	public void setImportNamespace(Set<Namespace> importNamespace) {
		this.importNamespace = importNamespace;
	}

	public String getTargetNamespace() { return targetNamespace; }

	public void setTargetNamespace(String targetNamespace) {
		this.targetNamespace = targetNamespace;
	}

	public String getBeanPackage() { return beanPackage; }

	/**
	 * Any name starting with "java" gets the "ncjws." prefix, so "java.util" becomes
	 * "ncjws.java.util". A null argument throws NullPointerException from startsWith.
	 */
	public void setBeanPackage(String beanPackage) {
		if (beanPackage.startsWith("java") || beanPackage.startsWith("javax"))
			this.beanPackage = new StringBuilder("ncjws.").append(beanPackage).toString();
		else
			this.beanPackage = beanPackage;
	}

	public Set<Namespace> getNamespaces() { return namespaces; }

	public List<ComplexType> getComplexTypeList() { return complexTypeList; }

	public List<Element> getElementList() { return elementList; }

	public String getAttributeFormDefault() { return attributeFormDefault; }

	public void setAttributeFormDefault(String attributeFormDefault) {
		this.attributeFormDefault = attributeFormDefault;
	}

}
