package org.pellero.convert;

import java.lang.reflect.Type;

/**
 * A conversion's manager, the class generics are resolved against and the generic target type.
 */
public class GenericContext {
	private final ConverterManager converterManager;
	private final Class<?> baseClass;
	private Type targetType;

	public GenericContext(ConverterManager converterManager, Class<?> baseClass, Type targetType) {
		this.converterManager = converterManager;
		this.baseClass = baseClass;
		this.targetType = targetType;
	}

	public Type getTargetType() {
		return targetType;
	}

	public void setTargetType(Type targetType) {
		this.targetType = targetType;
	}

	public Class<?> getBaseClass() {
		return baseClass;
	}

	public GenericContext newGenericContext() {
		return new GenericContext(converterManager, baseClass, null);
	}

	/**
	 * Null stays null and a value of the (boxed) target class is returned as is; anything else
	 * goes through the manager's converter for the target class.
	 */
	public Object convert(Object value, Class<?> toClass) {
		Class<?> boxed = ConverterManager.box(toClass);
		if (value == null || boxed.isInstance(value))
			return value;
		Converter c = converterManager.findConverter(boxed);
		if (c == null)
			throw new ConvertException("no converter to " + toClass.getName());
		if (c instanceof GenericConverter)
			return ((GenericConverter) c).convert(value, boxed, this);
		return c.convert(value, boxed);
	}
}
