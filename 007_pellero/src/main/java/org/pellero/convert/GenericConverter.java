package org.pellero.convert;

/**
 * A converter that needs the generic target type, given through a GenericContext.
 */
public abstract class GenericConverter implements Converter {

	public abstract Object convert(Object from, Class<?> toClass, GenericContext ctx);

	/**
	 * Converts with a default context: a default manager and no generic type information.
	 */
	public Object convert(Object from, Class<?> toClass) {
		return convert(from, toClass, new GenericContext(new ConverterManager(), null, null));
	}
}
