/*
 * Converts a collection, an array, a string or any single value into an array of the target
 * class's component type. A generic lookup on the target type can replace the raw component class.
 * Each element goes through a child GenericContext, so nested generic element types are converted
 * in turn.
 */
package org.pellero.convert;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.Collection;

import org.pellero.lang.util.Generics;
import org.pellero.lang.util.Strings;

public class ArrayConverter extends GenericConverter {

	@SuppressWarnings("all")
	public Object convert(Object from, Class<?> toClass, GenericContext ctx) {
		if (!toClass.isArray())
			throw new ConvertException(toClass + " is not array type");
		
		Type toType = toClass;
		Class baseClass = null;
		if (ctx != null) {
			if (ctx.getTargetType() != null)
				toType = ctx.getTargetType();
			baseClass = ctx.getBaseClass();
		}
		
		Class ec = toClass.getComponentType();
		Type et = null;
		Class gec = null;
		// When Generics resolves an actual class for argument 0, that class and its matching Type
		// replace the raw component type.
		gec = Generics.getActualClass(toType, baseClass, 0);
		if (gec != null) {
			et = Generics.getActualType(toType, 0);
			ec = gec;
		}
		
		// Without a caller context, a fresh ConverterManager supplies the element conversions.
		GenericContext ectx = ctx != null ? ctx.newGenericContext() : new GenericContext(new ConverterManager(), null, null);
		ectx.setTargetType(et);
		
		Object result;
		
		if (from instanceof Collection) {
			Collection col = (Collection)from;
			result = Array.newInstance(ec, col.size());
			int i = 0;
			for (Object o : col) {
				Object value = ectx.convert(o, ec);
				Array.set(result, i++, value);
			}
			return result;
		}
		
		if (from.getClass().isArray()) {
			final int arrayLength = Array.getLength(from);
			result = Array.newInstance(ec, arrayLength);
			
			for (int i = 0; i < arrayLength; i++) {
				Object value = ectx.convert(Array.get(from, i), ec);
				Array.set(result, i, value);
			}
			
			return result;
		}
		
		// A string becomes one element per piece returned by Strings.toArray with a comma
		// separator, so "1,2" to Integer[] gives two converted elements.
		if (from instanceof String) {
			String[] strs = Strings.toArray((String)from, ",");
			
			Object strArray = Array.newInstance(ec, strs.length);
			
			for (int i = 0; i < strs.length; i++) {
				Object val = ectx.convert(strs[i], ec);
				Array.set(strArray, i, val);
			}
			
			return strArray;
		}
		
		// Any other value is wrapped as a one-element array after converting it.
		result = Array.newInstance(ec, 1);
		Object val = ectx.convert(from, ec);
		Array.set(result, 0, val);
		
		return result;
	}

}
