/*
 * Chooses a converter by target class. Primitive classes are first mapped to their wrappers, so
 * int and Integer share one lookup. The fixed converters are registered once per manager in the
 * constructor, and findConverter falls back to kind checks when the map has no entry.
 */
package org.pellero.convert;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Finds the converter for a target class: registered classes first, then enums, arrays and
 * collections; any other class is built through its constructor.
 */
public class ConverterManager implements IConverterManager {
	/**
	 * Primitive-to-wrapper table, filled once during class initialisation and only read after
	 * that.
	 */
	private static final Map<Class<?>, Class<?>> WRAPPERS = new HashMap<Class<?>, Class<?>>();
	static {
		WRAPPERS.put(boolean.class, Boolean.class);
		WRAPPERS.put(byte.class, Byte.class);
		WRAPPERS.put(char.class, Character.class);
		WRAPPERS.put(short.class, Short.class);
		WRAPPERS.put(int.class, Integer.class);
		WRAPPERS.put(long.class, Long.class);
		WRAPPERS.put(float.class, Float.class);
		WRAPPERS.put(double.class, Double.class);
	}

	/**
	 * Exact-class lookup, so a subclass of a registered class is not found here.
	 */
	private final Map<Class<?>, Converter> converters = new HashMap<Class<?>, Converter>();

	public ConverterManager() {
		converters.put(String.class, new StringConverter());
		converters.put(String[].class, new StringsConverter());
		converters.put(java.util.Date.class, new DateConverter());
		converters.put(java.sql.Date.class, new SqlDateConverter());
		converters.put(QName.class, new QNameConverter());
		converters.put(StackTraceElement.class, new StackTraceElementConverter());
	}

	/**
	 * Any class not in the table, including every non-primitive class, comes back unchanged. For
	 * example, box(int.class) is Integer.class and box(String.class) is String.class.
	 */
	static Class<?> box(Class<?> c) {
		Class<?> w = WRAPPERS.get(c);
		return w == null ? c : w;
	}

	/**
	 * Returns a converter on every path. A subclass of a registered class, such as
	 * java.sql.Timestamp under java.util.Date, misses the map and the kind checks and ends at
	 * CopyConstructConvert. The enum, array and collection converters are built anew on each call.
	 * The collection test uses isAssignableFrom, so interfaces such as Set and concrete lists both
	 * match.
	 */
	@SuppressWarnings("rawtypes")
	public Converter findConverter(Class source) {
		Class<?> c = box(source);
		Converter ret = converters.get(c);
		if (ret != null)
			return ret;
		if (c.isEnum())
			return new EnumConverter();
		if (c.isArray())
			return new ArrayConverter();
		if (Collection.class.isAssignableFrom(c))
			return new CollectionConverter();
		return new CopyConstructConvert();
	}
}
