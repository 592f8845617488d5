/*
 * Passes null and strings through; any other value is turned into text by Strings.toString.
 */
package org.pellero.convert;

import org.pellero.lang.util.Strings;

public class StringConverter implements Converter {

	public Object convert(Object value, Class<?> toClass) {
		if (value == null || value instanceof String)
			return value;
		
		return Strings.toString(value);
	}

}
