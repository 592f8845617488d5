/*
 * Converts by calling the target class's constructor that best matches the source object's class,
 * passing the source as the only argument.
 */
package org.pellero.convert;

import java.lang.reflect.Constructor;

import org.pellero.lang.util.Clazzs;

public class CopyConstructConvert implements Converter {

	private static final String CANT_CONVERT_MSG = "can't convert %s to %s";

	@SuppressWarnings("all")
	public Object convert(Object from, Class<?> toClass) {
		try {
			Constructor c = Clazzs.findMostMatchCtor(toClass, new Class[] { from.getClass() });
			
			return c.newInstance(from);
		} catch (Exception e) {
			throw new ConvertException(String.format(CANT_CONVERT_MSG, from.getClass().getName(), toClass.getName()), e);
		} 
	}

}
