/*
 * Maps Java types to XML Schema type QNames for the generators. A static block fills basicTypeMap
 * with the class names of primitives, wrappers, byte arrays, numbers, dates and a set of platform
 * value and exception types, each bound to an xsd or nclang QName. Each lookup has a Class form
 * and a String form. The String form checks the map, then loads the class and defers to the Class
 * form. The Class form checks the exact name, then falls back to assignability to the DOM Document
 * and Node, Source and Image types.
 */
package nc.uap.ws.gen.core;

import java.awt.Image;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.UUID;

import javax.xml.namespace.QName;
import javax.xml.transform.Source;

import nc.uap.ws.gen.model.xsd.Namespace;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Java 和XSD 数据类型映射表
 * 
 * 
 */
public class TypeMapping {

	/**
	 * Keys are Class.getName() values, so primitives appear as "int", byte[] as "[B" and Byte[] as
	 * "[Ljava.lang.Byte;". Lookup is by exact name, so a subclass of a listed type is not found in
	 * this map. Insertion order is kept, because reading XSD back takes the first key of a QName.
	 */
	public static HashMap<String, QName> basicTypeMap = new LinkedHashMap<String, QName>();

	/**
	 * Every xsd constant takes its namespace URI and prefix from Namespace.XSD, so all of them
	 * share one prefix.
	 */
	static final QName XSD_STRING = new QName(Namespace.XSD.getUri(), "string",
			Namespace.XSD.getPrefix());

	static final QName XSD_LONG = new QName(Namespace.XSD.getUri(), "long",
			Namespace.XSD.getPrefix());

	static final QName XSD_FLOAT = new QName(Namespace.XSD.getUri(), "float",
			Namespace.XSD.getPrefix());

	static final QName XSD_DOUBLE = new QName(Namespace.XSD.getUri(), "double",
			Namespace.XSD.getPrefix());

	static final QName XSD_INT = new QName(Namespace.XSD.getUri(), "int",
			Namespace.XSD.getPrefix());

	static final QName XSD_SHORT = new QName(Namespace.XSD.getUri(), "short",
			Namespace.XSD.getPrefix());

	static final QName XSD_BYTE = new QName(Namespace.XSD.getUri(), "byte",
			Namespace.XSD.getPrefix());

	static final QName XSD_BOOLEAN = new QName(Namespace.XSD.getUri(),
			"boolean", Namespace.XSD.getPrefix());

	static final QName XSD_DATETIME = new QName(Namespace.XSD.getUri(),
			"dateTime", Namespace.XSD.getPrefix());

	static final QName XSD_TIME = new QName(Namespace.XSD.getUri(), "dateTime",
			Namespace.XSD.getPrefix());

	static final QName XSD_BASE64 = new QName(Namespace.XSD.getUri(),
			"base64Binary", Namespace.XSD.getPrefix());

	static final QName XSD_DECIMAL = new QName(Namespace.XSD.getUri(),
			"decimal", Namespace.XSD.getPrefix());

	static final QName XSD_INTEGER = new QName(Namespace.XSD.getUri(),
			"integer", Namespace.XSD.getPrefix());

	static final QName XSD_QNAME = new QName(Namespace.XSD.getUri(), "QName",
			Namespace.XSD.getPrefix());

	static final QName XSD_URI = new QName(Namespace.XSD.getUri(), "anyURI",
			Namespace.XSD.getPrefix());

	static final QName XSD_ANY = new QName(Namespace.XSD.getUri(), "anyType",
			Namespace.XSD.getPrefix());

	static final QName XSD_DATE = new QName(Namespace.XSD.getUri(), "date",
			Namespace.XSD.getPrefix());

	static final QName XSD_DURATION = new QName(Namespace.XSD.getUri(),
			"duration", Namespace.XSD.getPrefix());

	static final QName XSD_G_YEAR_MONTH = new QName(Namespace.XSD.getUri(),
			"gYearMonth", Namespace.XSD.getPrefix());

	static final QName XSD_G_MONTH_DAY = new QName(Namespace.XSD.getUri(),
			"gMonthDay", Namespace.XSD.getPrefix());

	static final QName XSD_G_YEAR = new QName(Namespace.XSD.getUri(), "gYear",
			Namespace.XSD.getPrefix());

	static final QName XSD_G_MONTH = new QName(Namespace.XSD.getUri(),
			"gMonth", Namespace.XSD.getPrefix());

	static final QName XSD_G_DAY = new QName(Namespace.XSD.getUri(), "gDay",
			Namespace.XSD.getPrefix());

	// 统一扩展一个nc类型域
	static final QName NCLang_UFDouble = new QName(
			"http://ws.uap.nc/lang", "UFDouble",
			"nclang");

	/**
	 * The nclang QNames all share one namespace URI and the prefix "nclang", separate from the xsd
	 * namespace.
	 */
	static final QName NCLang_UFBoolean = new QName(
			"http://ws.uap.nc/lang", "UFBoolean",
			"nclang");

	static final QName NCLang_UFDate = new QName("http://ws.uap.nc/lang", "UFDate",
			"nclang");

	static final QName NCLang_UFDateTime = new QName(
			"http://ws.uap.nc/lang", "UFDateTime",
			"nclang");

	static final QName NCLang_UFNumberFormat = new QName(
			"http://ws.uap.nc/lang", "UFNumberFormat",
			"nclang");

	static final QName NCLang_SuperVO = new QName("http://ws.uap.nc/lang", "SuperVO",
			"nclang");

    // 异常类型
    static final QName NCLang_Throwable = new QName(
    "http://ws.uap.nc/lang", "Throwable",
    "nclang");

    static final QName NCLang_Exception = new QName(
    "http://ws.uap.nc/lang", "Exception",
    "nclang");

    static final QName NCLang_RuntimeException = new QName(
    "http://ws.uap.nc/lang",
    "RuntimeException", "nclang");

    static final QName NCLang_ILLARGException = new QName(
    "http://ws.uap.nc/lang",
    "IllegalArgumentException", "nclang");

    static final QName NCLang_NULLPException = new QName(
    "http://ws.uap.nc/lang",
    "NullPointerException", "nclang");
    // 异常的堆栈元素
    static final QName STACKTRACE_EXCEPTION = new QName(
    "http://ws.uap.nc/lang",
    "StackTraceElement", "nclang");
    
	static {
		// 基本类型
		basicTypeMap.put(String.class.getName(), XSD_STRING);
		// Primitive and wrapper names map to the same QName; because insertion order is kept, the
		// primitive (for example "boolean") is the first key for that QName, ahead of
		// "java.lang.Boolean".
		basicTypeMap.put(Boolean.TYPE.getName(), XSD_BOOLEAN);
		basicTypeMap.put(Boolean.class.getName(), XSD_BOOLEAN);
		basicTypeMap.put(Byte.TYPE.getName(), XSD_BYTE);
		basicTypeMap.put(Byte.class.getName(), XSD_BYTE);
		basicTypeMap.put(byte[].class.getName(), XSD_BASE64);

		basicTypeMap.put(Byte[].class.getName(), XSD_BASE64);
		// Given as a string, so this class loads without that type on the classpath; the same
		// holds for the nc names below.
		basicTypeMap.put("javax.activation.DataHandler", XSD_BASE64);
		basicTypeMap.put(Source.class.getName(), XSD_BASE64);
		// Image and Source are listed by name, so their exact classes hit the map, while their
		// implementations rely on the isAssignableFrom fallbacks.
		basicTypeMap.put(Image.class.getName(), XSD_BASE64);

		basicTypeMap.put(Short.TYPE.getName(), XSD_SHORT);
		basicTypeMap.put(Short.class.getName(), XSD_SHORT);
		basicTypeMap.put(Integer.TYPE.getName(), XSD_INT);
		basicTypeMap.put(Integer.class.getName(), XSD_INT);

		basicTypeMap.put(Long.TYPE.getName(), XSD_LONG);
		basicTypeMap.put(Long.class.getName(), XSD_LONG);

		basicTypeMap.put(Float.TYPE.getName(), XSD_FLOAT);
		basicTypeMap.put(Float.class.getName(), XSD_FLOAT);

		basicTypeMap.put(Double.TYPE.getName(), XSD_DOUBLE);
		basicTypeMap.put(Double.class.getName(), XSD_DOUBLE);

		basicTypeMap.put(BigDecimal.class.getName(), XSD_DECIMAL);
		basicTypeMap.put(BigInteger.class.getName(), XSD_INTEGER);

		// Calendar and Date both map to xsd:date, so the mapping is many-to-one and the first key
		// for xsd:date is Calendar.
		basicTypeMap.put(Calendar.class.getName(), XSD_DATE);
		basicTypeMap.put(Date.class.getName(), XSD_DATE);

		basicTypeMap.put(QName.class.getName(), XSD_QNAME);

		// URL and UUID are written as xsd:string, but String was put first, so xsd:string still
		// reads back as java.lang.String.
		basicTypeMap.put(URL.class.getName(), XSD_STRING);
		basicTypeMap.put(Object.class.getName(), XSD_ANY);
		basicTypeMap.put(UUID.class.getName(), XSD_STRING);

		// 统一扩展的nc基本类型
		basicTypeMap.put("nc.vo.pub.lang.UFDouble", NCLang_UFDouble);
		basicTypeMap.put("nc.vo.pub.lang.UFBoolean", NCLang_UFBoolean);
		basicTypeMap.put("nc.vo.pub.lang.UFDate", NCLang_UFDate);
		basicTypeMap.put("nc.vo.pub.lang.UFDateTime", NCLang_UFDateTime);
		basicTypeMap
				.put("nc.vo.pub.lang.UFNumberFormat", NCLang_UFNumberFormat);
		// SuperVO is matched by exact name only, so its subclasses miss this entry and fall
		// through to the assignability checks.
		basicTypeMap.put("nc.vo.pub.SuperVO", NCLang_SuperVO);

        // 异常类型及其堆栈元素
        basicTypeMap.put("java.lang.Throwable", NCLang_Throwable);
        // Exception types are keyed by exact name too, so an exception class not in this list is
        // not basic.
        basicTypeMap.put("java.lang.Exception", NCLang_Exception);
        basicTypeMap.put("java.lang.RuntimeException", NCLang_RuntimeException);
        basicTypeMap.put("java.lang.IllegalArgumentException",
        		NCLang_ILLARGException);
        basicTypeMap.put("java.lang.NullPointerException", NCLang_NULLPException);

        basicTypeMap.put(StackTraceElement.class.getName(), STACKTRACE_EXCEPTION); 
	}

	/**
	 * 判断是一个基本类型
	 * 
	 * @param clazz
	 * @return
	 */
	public static boolean isBasicType(Class clazz) {
		// Null is not basic. Beyond exact names, any implementation of Document, Node, Source or
		// Image counts; for example, javax.xml.transform.dom.DOMSource is found through Source.
		if (clazz == null)
			return false;
		String fullname = clazz.getName();
		if (basicTypeMap.containsKey(fullname))
			return true;
		if (Document.class.isAssignableFrom(clazz))
			return true;
		if (Node.class.isAssignableFrom(clazz))
			return true;
		if (Source.class.isAssignableFrom(clazz))
			return true;
		if (Image.class.isAssignableFrom(clazz))
			return true;
		return false;
	}

	/**
	 * 通过类名判断是一个基本类型
	 * 
	 * @param name
	 * @return
	 */
	public static boolean isBasicType(String name) {
		if (name == null) {
			return false;
		}
		// The map check comes first because Class.forName cannot load primitive names such as
		// "int", while "int" answers true here without loading anything.
		if (basicTypeMap.containsKey(name)) {
			return true;
		}
		try {
			// Class.forName uses this class's loader and initializes the loaded class. Any
			// Exception, such as ClassNotFoundException, is swallowed and reported as false, while
			// Errors still propagate.
			Class clazz = Class.forName(name);
			return isBasicType(clazz);
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 通过Java类型获取一个xml基本类型的前缀
	 * 
	 * @param clazz
	 */
	public static String getPrefixForBasicType(Class clazz) {
		// clazz must not be null. Document and Node answer with XSD_BASE64's prefix, while
		// getBasicTypeQName gives them XSD_ANY; both constants use Namespace.XSD's prefix, so the
		// two methods agree.
		String fullname = clazz.getName();
		if (basicTypeMap.containsKey(fullname)) {
			return basicTypeMap.get(fullname).getPrefix();
		}
		if (Source.class.isAssignableFrom(clazz)) {
			return XSD_BASE64.getPrefix();
		}

		if (Document.class.isAssignableFrom(clazz)) {
			return XSD_BASE64.getPrefix();
		}
		if (Node.class.isAssignableFrom(clazz)) {
			return XSD_BASE64.getPrefix();
		}
		if (Source.class.isAssignableFrom(clazz)) {
			return XSD_BASE64.getPrefix();
		}
		if (Image.class.isAssignableFrom(clazz)) {
			return XSD_BASE64.getPrefix();
		}

		return null;
	}

	/**
	 * 通过类名获取一个xml基本类型的前缀
	 * 
	 * @param name
	 */
	public static String getPrefixForBasicType(String name) {
		// For a null name, containsKey is false and Class.forName throws NullPointerException,
		// which is caught, so null comes back.
		if (basicTypeMap.containsKey(name)) {
			return basicTypeMap.get(name).getPrefix();
		}
		try {
			// Loading the class lets an implementation of a fallback type be recognised by name,
			// for example "javax.xml.transform.dom.DOMSource".
			Class clazz = Class.forName(name);
			return getPrefixForBasicType(clazz);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 获得Java类型对应的基本类型的QName，支持复杂类型，如Document
	 * 
	 * @param clazz
	 * @return
	 */
	public static QName getBasicTypeQName(Class clazz) {
		// Returns null for null and for any class that is neither listed nor assignable to the
		// four fallback types.
		if (clazz == null) {
			return null;
		}
		String fullname = clazz.getName();
		// Exact names win over the fallbacks; for example, org.w3c.dom.Element is not listed but
		// is a Node, so it maps to xsd:anyType.
		if (basicTypeMap.containsKey(fullname)) {
			return basicTypeMap.get(fullname);
		}
		if (Source.class.isAssignableFrom(clazz)) {
			return XSD_BASE64;
		}
		if (Document.class.isAssignableFrom(clazz)) {
			return XSD_ANY;
		}
		if (Node.class.isAssignableFrom(clazz)) {
			return XSD_ANY;
		}
		if (Source.class.isAssignableFrom(clazz)) {
			return XSD_BASE64;
		}
		if (Image.class.isAssignableFrom(clazz)) {
			return XSD_BASE64;
		}
		return null;
	}

	/**
	 * 通过类名获得Java类型对应的基本类型的QName，支持复杂类型，如Document
	 * 
	 * @param name
	 * @return
	 */
	public static QName getBasicTypeQName(String name) {
		if (name == null) {
			return null;
		}
		if (basicTypeMap.containsKey(name)) {
			return basicTypeMap.get(name);
		}
		try {
			// As in isBasicType(String), a loading failure gives null rather than an exception.
			Class clazz = Class.forName(name);
			return getBasicTypeQName(clazz);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 通过int ，double 等转换成Integer，Double等
	 * 
	 * @param type
	 *            小写
	 * @return
	 */
	public static String getWrappedType(String type) {
		// Only the primitive names are mapped. Others, such as a name that is already wrapped,
		// come back unchanged. A null type throws NullPointerException.
		if (type.equals("int")) {
			return Integer.class.getName();
		} else if (type.equals("float")) {
			return Float.class.getName();
		} else if (type.equals("double")) {
			return Double.class.getName();
		} else if (type.equals("long")) {
			return Long.class.getName();
		} else if (type.equals("boolean")) {
			return Boolean.class.getName();
		} else if (type.equals("byte")) {
			return Byte.class.getName();
		} else if (type.equals("short")) {
			return Short.class.getName();
		} else if (type.equals("char")) {
			return Character.class.getName();
		} else
			return type;
	}
}
