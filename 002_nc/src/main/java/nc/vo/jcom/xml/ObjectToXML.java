package nc.vo.jcom.xml;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.lang.reflect.Array;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a bean as XML: the root element is named after the class, each readable and writable
 * property that is not null becomes a child element of its name, an array one element per item.
 * Strings, primitives and their wrappers are text; other values are beans in turn. XMLToObject
 * reads it back.
 */
public class ObjectToXML {

	/** Bean elements carry a class attribute with the class name. */
	public static void saveAsXmlFile(String path, Object obj) throws Exception {
		save(path, obj, true);
	}

	public static void saveAsXmlFileWithoutClassType(String path, Object obj)
			throws Exception {
		save(path, obj, false);
	}

	private static void save(String path, Object obj, boolean classType)
			throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.newDocument();
		doc.appendChild(toElement(doc, obj.getClass().getSimpleName(), obj,
				classType));
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		t.setOutputProperty(OutputKeys.INDENT, "yes");
		t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
		t.transform(new DOMSource(doc), new StreamResult(new File(path)));
	}

	static boolean isSimple(Class<?> type) {
		return type.isPrimitive() || type == String.class
				|| Number.class.isAssignableFrom(type) || type == Boolean.class
				|| type == Character.class;
	}

	private static Element toElement(Document doc, String name, Object obj,
			boolean classType) throws Exception {
		Element element = doc.createElement(name);
		if (isSimple(obj.getClass())) {
			element.setTextContent(String.valueOf(obj));
			return element;
		}
		if (classType) {
			element.setAttribute(XMLToObject.CLASS_ATTR, obj.getClass().getName());
		}
		for (PropertyDescriptor pd : Introspector.getBeanInfo(obj.getClass())
				.getPropertyDescriptors()) {
			if (pd.getReadMethod() == null || pd.getWriteMethod() == null) {
				continue;
			}
			Object value = pd.getReadMethod().invoke(obj);
			if (value == null) {
				continue;
			}
			if (value.getClass().isArray()) {
				for (int i = 0; i < Array.getLength(value); i++) {
					Object item = Array.get(value, i);
					if (item != null) {
						element.appendChild(toElement(doc, pd.getName(), item,
								classType));
					}
				}
			} else {
				element.appendChild(toElement(doc, pd.getName(), value, classType));
			}
		}
		return element;
	}
}
