/*
 * Keeps null or String[] as is; other values are turned into text, then split on commas by
 * Strings.toArray.
 */
package org.pellero.convert;

import org.pellero.lang.util.Strings;

public class StringsConverter implements Converter {

	public Object convert(Object from, Class<?> toClass) {
		if (from == null || from instanceof String[])
			return from;
		return Strings.toArray(Strings.toString(from), ",");
	}

}
