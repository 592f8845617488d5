/*
 * Turns a value into an instance of the given target class.
 */
package org.pellero.convert;

public interface Converter {
	Object convert(Object from, Class<?> toClass);
}
