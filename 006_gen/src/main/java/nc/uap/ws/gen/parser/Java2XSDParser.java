/*
 * Converts one JavaBean class into an XSD model holding a complex type named after the class and a
 * top-level element of that type. parse() refuses classes that TypeMapping counts as basic and
 * marks abstract classes abstract. When the superclass is neither Object nor Enum, it records an
 * extension of that superclass and imports its namespace. analyseClazz then adds one child element
 * per bean attribute and imports each attribute's type.
 */
package nc.uap.ws.gen.parser;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Map;

import nc.bs.gen.generator.GenerateException;
import nc.uap.ws.gen.core.TypeMapping;
import nc.uap.ws.gen.model.xsd.BeanModel;
import nc.uap.ws.gen.model.xsd.ComplexType;
import nc.uap.ws.gen.model.xsd.Element;
import nc.uap.ws.gen.model.xsd.Namespace;
import nc.uap.ws.gen.model.xsd.XmlSchemaDefinition;
import nc.uap.ws.gen.util.GenUtils;
import nc.uap.ws.gen.util.NamespaceUtil;

/**
 * 
 * 一个JavaBean类转换为XSD模型
 * 
 *
 */

public class Java2XSDParser  implements IParser<XmlSchemaDefinition>{
	private XmlSchemaDefinition definition = new XmlSchemaDefinition();
	private Class sourceClazz;
	public Java2XSDParser(Class c) {
		sourceClazz = c;
	}
	public XmlSchemaDefinition parse() throws GenerateException {
		if(TypeMapping.isBasicType(sourceClazz)){
			throw new GenerateException("基本的数据类型无需生成XSD文件!");
		}
		String tns = NamespaceUtil.getNamespaceUri(sourceClazz);
		definition.setTargetNamespace(tns);
		definition.setBeanPackage(sourceClazz.getPackage().getName());
		ComplexType complexType = new ComplexType();
		complexType.setTypeName(sourceClazz.getSimpleName());
		if(Modifier.isAbstract(sourceClazz.getModifiers())){
			complexType.setAbstractAttribute(true);
		}
		Class superClazz = sourceClazz.getSuperclass();
		boolean needExtention = true;
		// Direct subclasses of Object or Enum get no base type; any other superclass is referenced
		// by its simple name in its own namespace.
		if(superClazz.equals(Object.class)){
			needExtention = false;
		}
		if(superClazz.equals(Enum.class)){
			needExtention = false;
		}
		if (needExtention) {
			Namespace baseNamespace = GenUtils.getNamespace(superClazz);
			complexType.setExtention(baseNamespace);
			complexType.setBaseTypeName(superClazz.getSimpleName());
			definition.getImportNamespace().add(baseNamespace);
		}
		analyseClazz(sourceClazz, complexType);
		definition.getComplexTypeList().add(complexType);
		createTypeInstanceElement(complexType.getTypeName(), complexType.getTypeName());
		return definition;
	}
	
	private void createTypeInstanceElement(String name, String type) {
		Element element = new Element();
		element.setName(name);
		element.setType(type);
		definition.getElementList().add(element);
	}
	
	public void analyseClazz(Class javabean, ComplexType complex)
			throws GenerateException {
		BeanModel model = new BeanModel(javabean);
		Map<String, Class> infoMap = model.getInfoMap();
		// Child order follows the key order of the map that BeanModel returns. The name is set
		// after handleElement because the element it returns is the one that gets added.
		for (String attribute : infoMap.keySet()) {
			Class clazz = infoMap.get(attribute);
			Type type = model.getAttributeType(attribute);
			Element element = new Element();
			element = GenUtils.handleElement(element, clazz, type);
			element.setName(attribute);
			complex.getInnerElements().add(element);
			GenUtils.addImport(definition, clazz, type);
		}
	}
}
