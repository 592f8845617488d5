/*
 * Declares the lookup of a Converter for a given class.
 */
package org.pellero.convert;

public interface IConverterManager {

	Converter findConverter(Class source);

}
