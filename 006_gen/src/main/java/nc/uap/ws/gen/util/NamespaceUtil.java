/*
 * Derives names from Java class names for schema generation: simple names, .xsd locations,
 * namespace prefixes and URIs, prefixed type strings and package paths. Basic types are handed to
 * TypeMapping for their prefix, QName or URI. Other classes get values computed from their dotted
 * name. getSchemaLocation and getClassFromXSDLocation map in opposite directions between a class
 * and its .xsd path.
 */
package nc.uap.ws.gen.util;

import javax.xml.namespace.QName;

import nc.bs.gen.util.LoggerUtil;
import nc.uap.ws.gen.core.TypeMapping;
import nc.uap.ws.gen.model.xsd.Namespace;

/**
 * 工具类。
 * 
 */
public class NamespaceUtil {

	public static final String WS_BASE_ADDRESS="http://localhost/uapws/service/";
	public static final String HTTP_PREFIX="http://";
	
	
	public static String getSimpleName(String cn){
		// "a.b.C" gives "C"; a name with no dot gives back the whole string, since lastIndexOf
		// returns -1.
		return cn.substring(cn.lastIndexOf(".") + 1,
				cn.length());
	}
	
	/**
	 * 根据java bean对应某个schema文件。
	 * 它的包路径对应xsd文件的location
	 * @param mdbean
	 * @return xsd's location
	 */
	public static String getSchemaLocation(Class mdbean){
		String fullname=mdbean.getName();
		String simplename=mdbean.getSimpleName();
		// Every package segment becomes a directory, so a.b.C yields /a/b/C.xsd.
		String[] tag = fullname.split("[.]");
		StringBuilder builder = new StringBuilder("/");
		for (int i=0;i<tag.length - 1;i++) {
			builder.append(tag[i]);
			builder.append("/");
		}
		builder.append(simplename);
		builder.append(".xsd");
		return builder.toString();
	}
	
	
	
	/**
	 * <p>
	 * 从bean的全类名得到prefix。<br>
	 * 如com.bean.Bean->bean<br>
	 * </p>
	 * 
	 */
	public static String getNamespacePrefix(Class c) {
		if(TypeMapping.isBasicType(c))
			return TypeMapping.getPrefixForBasicType(c);
		else
			return GenUtils.lowerHead(c.getSimpleName());
	}
	
	/**
	 * <p>
	 * 得到命名空间前缀
	 * </p>
	 * @param fullclassname
	 * @return 命名空间前缀
	 */
	public static String getNamespacePrefix(String fullclassname) {
		if(!TypeMapping.isBasicType(fullclassname)){
			String simpleName=fullclassname.substring(fullclassname.lastIndexOf(".") + 1, fullclassname
					.length());
			return GenUtils.lowerHead(simpleName);
		}
		return TypeMapping.getPrefixForBasicType(fullclassname);
	}
	
	

	/**
	 * 根据全类名构造namespace的url。 @param fullname @return String
	 */
	public static String getNamespaceUri(String fullname) {
		// Basic types are looked up by full name in TypeMapping's map and keep their own URI.
		QName name = TypeMapping.basicTypeMap.get(fullname);
		if (name != null) {
			return name.getNamespaceURI();
		}
		String[] tag = fullname.split("[.]");
		StringBuilder builder = new StringBuilder(HTTP_PREFIX);
		// Package segments are written in reverse, skipping the first, which is appended last. So
		// a.b.c.D yields HTTP_PREFIX followed by c.b.a/D, and a name without a dot yields D/D.
		for (int i = tag.length - 2; i > 0; i--) {
			builder.append(tag[i]);
			builder.append(".");
		}
		builder.append(tag[0]);
		builder.append("/");
		builder.append(getSimpleName(fullname));
		return builder.toString();
	}

	/**
	 * <p>
	 * 根据类构造namespace的url。解析全类名，<br>
	 * 如果Bean的类名是com.example.bean.name.NBean<br>
	 * 则该name的命名空间为 http://name.bean.example.com/NBean
	 * </p>
	 * 
	 */
	public static String getNamespaceUri(Class c) {
		String fullname = c.getName();
		return getNamespaceUri(fullname);
	}

	/**
	 * 根据schemalocation获得类。 @param loc @return Class
	 */
	public static Class getClassFromXSDLocation(String loc) {
		if (loc != null && !loc.equals(Namespace.NC_LANG.getLocation())) {
			// /nc/bs/framework/A.xsd
			String sub = loc.substring(1, loc.length() - 4);
			String className = sub.replace("/", ".");
			Class clazz = null;
			try {
				// Uses the thread context class loader; a missing class is logged and null is
				// returned.
				clazz = Thread.currentThread().getContextClassLoader().loadClass(className);
			} catch (ClassNotFoundException e) {
				LoggerUtil.log.error(e.getMessage());
				e.printStackTrace();
			}
			return clazz;
		}
		return null;
	}

	/**
	 * 得到类的类型字符串（prefix:localPart）。 @param clazz @return String
	 */
	public static String getTypeString(Class clazz) {
		if (TypeMapping.isBasicType(clazz)) {
			QName basicTypeName = TypeMapping.getBasicTypeQName(clazz);
			return basicTypeName.getPrefix() + ":" + basicTypeName.getLocalPart();
		} else {
			// Non-basic classes get prefix:SimpleName; for example, com.x.Foo becomes foo:Foo.
			return getNamespacePrefix(clazz) + ":" + (clazz).getSimpleName();
		}
	}

	public static String getTypeString(String fullname) {
		if (TypeMapping.isBasicType(fullname)) {
			QName basicTypeName = TypeMapping.getBasicTypeQName(fullname);
			return basicTypeName.getPrefix() + ":" + basicTypeName.getLocalPart();
		} else {
			// Gives the same result as the Class overload, but works from the name alone, so the
			// class need not be loadable.
			String simpleName = fullname.substring(fullname.lastIndexOf(".") + 1, fullname.length());
			return getNamespacePrefix(fullname) + ":" + simpleName;
		}
	}

	public static String getPackageLocation(Class c) {
		String fullname = c.getName();
		return getPackageLocation(fullname);
	}
	
	public static String getPackageLocation(String fullname){
		String[] tag = fullname.split("[.]");
		StringBuilder builder = new StringBuilder();
		// The result has no leading slash but a trailing one: a.b.C gives a/b/, and a class with
		// no package gives an empty string.
		for (int i = 0; i < tag.length - 1; i++) {
			builder.append(tag[i]);
			builder.append("/");
		}
		return builder.toString();
	}


}
