/*
 * Maps a value to an enum constant by name: an exact public field lookup first, then a
 * case-insensitive scan.
 */
package org.pellero.convert;

import java.lang.reflect.Field;

public class EnumConverter implements Converter {
	@SuppressWarnings("all")
	public Object convert(Object from, Class<?> toClass) {			
		if (toClass.isInstance(from))
			return from;
		
		final String str = from.toString();
		
		if (toClass.isEnum()) {
			Throwable failure;
			
			try {
				// An exact miss such as "red" for RED throws NoSuchFieldException, which is stored
				// so the fallback scan can still match it.
				final Field field = toClass.getField(str);
				// A public static field that is not an enum constant is refused; the scan may
				// still find a constant, otherwise this error is rethrown unchanged.
				if (! field.isEnumConstant())
					throw new ConvertException(String.format("can't convert %s(%s) to %s", from, from.getClass(), toClass.getName()));
				field.setAccessible(true);
				
				return field.get(null);
			} catch (Throwable e) {
				failure = e;
			}
			
			// Fall back to a case-insensitive match on the enum constant names
			final Field[] fields = toClass.getFields();
			for (Field fd : fields) {
				if (fd.isEnumConstant() && fd.getName().equalsIgnoreCase(str)) {
					fd.setAccessible(true);
					try {
						return fd.get(null);
					} catch (Exception e) {
						failure = e;
						break;
					}
				}
			}
			
			// An earlier ConvertException is rethrown as is; other failures are wrapped.
			if (failure instanceof ConvertException)
				throw (ConvertException)failure;
			
			throw new ConvertException(String.format("can't convert %s(%s) to %s", from, from.getClass(), toClass.getName()), failure);
			
			
		} else {
			throw new ConvertException(toClass.getName() + " is not enum class");
		}
	}

}
