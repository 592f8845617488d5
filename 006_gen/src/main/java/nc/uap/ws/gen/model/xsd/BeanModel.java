/*
 * Reads a class's bean properties by reflection at construction time. It fills one map from
 * property name to raw class and another from property name to generic return type.
 */
package nc.uap.ws.gen.model.xsd;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BeanModel {
	private Class bean;
	/**
	 * property -> propety type
	 */
	private Map<String, Class> infoMap;

	/**
	 * Keeps the full generic type, such as List<String>, where infoMap holds only the erased
	 * class.
	 */
	private Map<String, Type> typeMap;

	private Set<String> excludePropety;

	public BeanModel(Class bean) {
		this.bean = bean;
		infoMap = new HashMap<String, Class>();
		typeMap = new HashMap<String, Type>();
		excludePropety = new HashSet<String>();
		constructMap();
	}

	public Map<String, Class> getInfoMap() { return infoMap; }

	public Type getAttributeType(String attribute) {
		return typeMap.get(attribute);
	}

	private void constructMap() {
		int index;
		// For Throwable subclasses, message and stackTrace are dropped even when a matching setter
		// exists.
		if ( Throwable.class.isAssignableFrom(bean)){
			excludePropety.add("message");
			excludePropety.add("stackTrace");
		}
		// Only methods this class declares are scanned; public getters inherited from a superclass
		// are not.
		Method[] methods = bean.getDeclaredMethods();
		for (Method m : methods) {
			if (!Modifier.isPublic(m.getModifiers())) {
				continue;
			}
			if (m.getName().startsWith("get")
					|| m.getName().startsWith("is")) {
				Class c = m.getReturnType();
				index = m.getName().startsWith("get") ? 3 : 2;
				String setMethodName = new StringBuilder("set" + m.getName().substring(index)).toString();
				// only properties with a matching public setter are kept
				try {
					bean.getMethod(setMethodName, c);
				} catch (SecurityException e) {
					continue;
				} catch (NoSuchMethodException e) {
					continue;
				}
				
				// Lower-cases the first character after the prefix: getUserName gives userName,
				// and isActive gives active.
				String first = m.getName().substring(index,index+1);
				String tail = m.getName().substring(index+1);
				String attribute = new StringBuilder(first.toLowerCase()).append(tail).toString();
				if(!excludePropety.contains(attribute)){
				this.getInfoMap().put(
						attribute,
						c);
				Type type = m.getGenericReturnType();
				typeMap.put(attribute, type);
				}
			}
		}
	}
}
