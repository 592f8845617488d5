/*
 * Builds a Java bean graph from an XML file by reflection. The root element becomes an object of
 * the requested class, and each child element named after a writable bean property becomes that
 * property's value, recursively. Elements of simple types are parsed from their text.
 * getJavaObjectFromFile parses the file with DOM and hands the document element to toObject, which
 * recurses and calls toSimple for leaf values. A class attribute on an element may pick a
 * different class than the declared type.
 */
package nc.vo.jcom.xml;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads back what ObjectToXML writes.
 */
public class XMLToObject {

	/**
	 * Attribute that may carry the fully qualified class of an element's object; it is read only
	 * when useGivenClass is false.
	 */
	static final String CLASS_ATTR = "class";

	/**
	 * @param cls
	 *            type of the root element
	 * @param useGivenClass
	 *            true to take every type from cls and its properties, false to prefer the class
	 *            attributes where the file has them
	 */
	public static Object getJavaObjectFromFile(String path, Class cls,
			boolean useGivenClass) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(path)).getDocumentElement();
		return toObject(root, cls, useGivenClass);
	}

	/**
	 * Returns either a parsed simple value or a new instance whose properties are set from
	 * same-named child elements. Properties without a matching child or without a setter keep what
	 * the no-argument constructor gave them.
	 */
	private static Object toObject(Element element, Class<?> type,
			boolean useGivenClass) throws Exception {
		if (ObjectToXML.isSimple(type)) {
			return toSimple(element.getTextContent(), type);
		}
		// DOM getAttribute yields an empty string, not null, for a missing attribute, so the
		// length test below covers both absence and class="".
		String className = element.getAttribute(CLASS_ATTR);
		if (!useGivenClass && className.length() > 0) {
			// Resolves with the declared type's loader. If the named class is not assignable to
			// the property, the later setter call or Array.set fails.
			type = Class.forName(className, true, type.getClassLoader());
		}
		// The resolved class needs a no-argument constructor.
		Object obj = type.getDeclaredConstructor().newInstance();
		// Groups child elements by tag name, keeping document order within each group. Text,
		// comments and other non-element nodes are dropped.
		Map<String, List<Element>> children = new LinkedHashMap<String, List<Element>>();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				children.computeIfAbsent(n.getNodeName(),
						k -> new ArrayList<Element>()).add((Element) n);
			}
		}
		for (PropertyDescriptor pd : Introspector.getBeanInfo(type)
				.getPropertyDescriptors()) {
			// Matching is by property name alone; property "peer" takes every <peer> child.
			List<Element> elements = children.get(pd.getName());
			if (elements == null || pd.getWriteMethod() == null) {
				continue;
			}
			Class<?> propType = pd.getPropertyType();
			Object value;
			// An array property gets one item per same-named element, in document order. Three
			// <peer> children give a length-3 array of the component type.
			if (propType.isArray()) {
				Class<?> itemType = propType.getComponentType();
				value = Array.newInstance(itemType, elements.size());
				for (int i = 0; i < elements.size(); i++) {
					Array.set(value, i, toObject(elements.get(i), itemType,
							useGivenClass));
				}
			} else {
				// For a scalar property only the first element counts; later duplicates are
				// ignored.
				value = toObject(elements.get(0), propType, useGivenClass);
			}
			pd.getWriteMethod().invoke(obj, value);
		}
		return obj;
	}

	/**
	 * String keeps the text as is, while other types are trimmed first. So " 42 " gives 42 for int
	 * but stays " 42 " for String.
	 */
	private static Object toSimple(String text, Class<?> type) {
		if (type == String.class) {
			return text;
		}
		text = text.trim();
		if (type == int.class || type == Integer.class) {
			// Empty or malformed text throws NumberFormatException here and in the other numeric
			// branches.
			return Integer.valueOf(text);
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(text);
		} else if (type == boolean.class || type == Boolean.class) {
			// Boolean.valueOf gives false for any text other than "true" in any case; it never
			// throws.
			return Boolean.valueOf(text);
		} else if (type == float.class || type == Float.class) {
			return Float.valueOf(text);
		} else if (type == double.class || type == Double.class) {
			return Double.valueOf(text);
		} else if (type == short.class || type == Short.class) {
			return Short.valueOf(text);
		} else if (type == byte.class || type == Byte.class) {
			return Byte.valueOf(text);
		} else if (type == char.class || type == Character.class) {
			// Takes the first character of the trimmed text; empty text throws
			// StringIndexOutOfBoundsException.
			return text.charAt(0);
		}
		throw new IllegalArgumentException("unsupported type " + type);
	}
}
