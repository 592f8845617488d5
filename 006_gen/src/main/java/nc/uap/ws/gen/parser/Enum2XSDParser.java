/*
 * Turns one Java enum class into an XSD model. parse() checks that the class is an enum and sets
 * the schema namespace and bean package from it. It then builds one simple type whose restriction
 * lists the enum constant names, and adds a top-level element of that type. Output builds up in
 * the definition field created with the parser, so a second parse() call adds the type and element
 * again.
 */
package nc.uap.ws.gen.parser;

import java.lang.reflect.Field;
import java.util.ArrayList;

import nc.bs.gen.generator.GenerateException;
import nc.uap.ws.gen.model.xsd.Element;
import nc.uap.ws.gen.model.xsd.SimpleType;
import nc.uap.ws.gen.model.xsd.XmlSchemaDefinition;
import nc.uap.ws.gen.util.NamespaceUtil;

/**
 * 
 * 处理枚举类型
 * 
 *
 */

public class Enum2XSDParser implements IParser<XmlSchemaDefinition> {
	private XmlSchemaDefinition definition = new XmlSchemaDefinition();
	private Class sourceClazz;
	public Enum2XSDParser(Class c) {
		sourceClazz = c;
	}

	public XmlSchemaDefinition parse() throws GenerateException {
		if(!Enum.class.isAssignableFrom(sourceClazz)){
			throw new GenerateException("Enum2XSDParser只能处理枚举类型!");
		}
		String tns = NamespaceUtil.getNamespaceUri(sourceClazz);
		definition.setTargetNamespace(tns);
		definition.setBeanPackage(sourceClazz.getPackage().getName());
		SimpleType simple = new SimpleType();
		simple.setTypeName(sourceClazz.getSimpleName());
		// The restriction's base is the schema type string that NamespaceUtil gives for String,
		// since the allowed values are constant names.
		simple.setBaseType(NamespaceUtil.getTypeString(String.class));
		// Each enum constant's name becomes one allowed value; other public fields are not values.
		Field[] fields = sourceClazz.getFields();
		ArrayList<String> values = new ArrayList<String>();
		for (Field f : fields) {
			if (f.isEnumConstant())
				values.add(f.getName());
		}
		simple.setRestrictionEnumerationList(values);
		definition.getSimpleTypeList().add(simple);
		createTypeInstanceElement(simple.getTypeName(), simple.getTypeName());
		return definition;
	}
	
	private void createTypeInstanceElement(String name, String type) {
		Element element = new Element();
		element.setName(name);
		element.setType(type);
		definition.getElementList().add(element);
	}
}
