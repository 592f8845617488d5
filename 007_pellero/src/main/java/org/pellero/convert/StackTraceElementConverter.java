/*
 * Returns StackTraceElement inputs unchanged and parses any other value's string form with
 * Strings.toStackTraceElement.
 */
package org.pellero.convert;

import org.pellero.lang.util.Strings;

public class StackTraceElementConverter implements Converter {

	public Object convert(Object from, Class<?> toClass) {
		if (from instanceof StackTraceElement)
			return from;
		
		return Strings.toStackTraceElement(from.toString());
	}

}
