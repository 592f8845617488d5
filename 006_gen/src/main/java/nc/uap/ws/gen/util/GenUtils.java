/*
 * Helpers that turn Java classes into XML schema model pieces: element types, map entries and
 * import namespaces. handleElement and createMapEntry fill Element objects with type strings from
 * NamespaceUtil, reading generic arguments through Generics for collections and maps. The
 * addImport overloads resolve a class to a Namespace and add it to the schema's import list,
 * skipping the nulls that getNamespace returns.
 */
package nc.uap.ws.gen.util;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;

import javax.xml.namespace.QName;

import nc.uap.ws.gen.core.TypeMapping;
import nc.uap.ws.gen.model.xsd.ComplexType;
import nc.uap.ws.gen.model.xsd.Element;
import nc.uap.ws.gen.model.xsd.Namespace;
import nc.uap.ws.gen.model.xsd.XmlSchemaDefinition;

import org.pellero.lang.util.Generics;

/**
 * 工具方法。
 * 
 */
public class GenUtils {

	/**
	 * 构造map的entry元素。@param t @return Element
	 */
	public static Element createMapEntry(Type t) {
		Element entry = new Element();
		entry.setName("mapEntry");
		entry.setMaxOccurs("unbounded");
		ComplexType innerComplex = new ComplexType();
		Element keyElement = new Element();
		Element valueElement = new Element();
		// Indexes 0 and 1 are the key and value type arguments of the Map type; for example,
		// Map<String,Long> gives String and Long.
		Class keyClazz = Generics.getActualClass(t, 0);
		Class valueClazz = Generics.getActualClass(t, 1);
		keyElement.setName("key");
		keyElement.setMaxOccurs("1");
		keyElement.setType(NamespaceUtil.getTypeString(keyClazz));
		valueElement.setName("value");
		valueElement.setMaxOccurs("1");
		valueElement.setType(NamespaceUtil.getTypeString(valueClazz));
		innerComplex.getInnerElements().add(keyElement);
		innerComplex.getInnerElements().add(valueElement);
		entry.setNestedType(innerComplex);
		return entry;
	}

	/**
	 * 设置复杂类型中的元素。 @param element @param clazz @param type @return Element
	 */
	public static Element handleElement(Element element, Class clazz, Type type) {
		// Cases are checked in this order: basic type, array, Collection, Map, and finally
		// anything else as a complex type; a class that matches several cases takes the first.
		if (TypeMapping.isBasicType(clazz))
			element.setType(NamespaceUtil.getTypeString(clazz));
		else if (clazz.isArray()) {
			Class ctype = clazz.getComponentType();// 对于Array类型只取第一维的类型，如果是多维数组，只取ARRAY类型
			element.setMaxOccurs("unbounded");
			element.setType(NamespaceUtil.getTypeString(ctype));
		} else if (Collection.class.isAssignableFrom(clazz)) {
			Class ctype = Generics.getActualClass(type, 0);
			element.setType(NamespaceUtil.getTypeString(ctype));
			element.setMaxOccurs("unbounded");
		} else if (Map.class.isAssignableFrom(clazz)) {
			// For a Map the passed element is left untouched and a fresh mapEntry element is
			// returned instead, so callers must use the return value.
			Element entry = createMapEntry(type);
			element = entry;
		} else
			// 看作complextype
			element.setType(NamespaceUtil.getTypeString(clazz));
		return element;
	}

	
	/**
	 * 首字母小写 @param s @return String
	 */
	public static String lowerHead(String s) {
		// s must have at least one character, because substring(0, 1) throws on an empty string;
		// "NBean" becomes "nBean".
		s = s.substring(0, 1).toLowerCase() + s.substring(1);
		return s;
	}

	/**
	 * 获得类型所在的namespace。 @param c @param type @return Namespace
	 */
	public static Namespace getImportNamespace(Class c, Type type) {
		Class clazz = c;
		// For String[] the lookup uses String, and for List<Foo> it uses the first type argument,
		// Foo; any other class is looked up as itself.
		if (clazz.isArray()) // 数组取其元素类型
			clazz = c.getComponentType();
		else if (Collection.class.isAssignableFrom(c)) {
			clazz = Generics.getActualClass(type, 0);
		}
		return getNamespace(clazz);
	}

	public static Namespace getNamespace(Class clazz) {
		if (TypeMapping.isBasicType(clazz)) {
			QName q = TypeMapping.getBasicTypeQName(clazz);
			// Only basic types whose QName prefix is nclang get a namespace, the shared NC_LANG
			// one; other basic types, and Object, fall through to null.
			if (q.getPrefix().equals("nclang"))
				return Namespace.NC_LANG;
		} else if (!clazz.equals(Object.class)) {
			Namespace namespace = new Namespace();
			namespace.setPrefix(NamespaceUtil.getNamespacePrefix(clazz));
			namespace.setLocation(NamespaceUtil.getSchemaLocation(clazz));
			namespace.setUri(NamespaceUtil.getNamespaceUri(clazz));
			return namespace;
		}
		return null;
	}

	
	/**
	 * 添加导入。 @param schema @param clazz @param type @return void
	 */
	public static void addImport(XmlSchemaDefinition schema, Class clazz, Type type) {
		// A map imports the namespaces of both its key and value types, since createMapEntry
		// references both of them.
		if (Map.class.isAssignableFrom(clazz)) {
			Class keyClazz = Generics.getActualClass(type, 0);
			Class valueClazz = Generics.getActualClass(type, 1);
			Namespace kns = GenUtils.getNamespace(keyClazz);
			Namespace vns = GenUtils.getNamespace(valueClazz);
			if (kns != null)
				schema.getImportNamespace().add(kns);
			if (vns != null)
				schema.getImportNamespace().add(vns);
		} 
		else {
			Namespace ns = getImportNamespace(clazz, type);
			if (ns != null)
				schema.getImportNamespace().add(ns);
		}
	}

	public static void addImport(XmlSchemaDefinition schema, Class clazz) {
		Namespace ns = getNamespace(clazz);
		if (ns != null) {		
			schema.getImportNamespace().add(ns);
		}
	}
	
	
	public static void addImport(XmlSchemaDefinition schema, String fullClassName){
		Class clazz = null;
		try {
			// The class is loaded through GenUtils' own class loader; an unknown name adds nothing
			// and raises no error.
			clazz = GenUtils.class.getClassLoader().loadClass(fullClassName);
		} catch (ClassNotFoundException e) {
			return;
		}
		
		addImport(schema,clazz);
	}

}
