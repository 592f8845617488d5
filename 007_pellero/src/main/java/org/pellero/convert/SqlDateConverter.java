/*
 * Turns numbers, dates, calendars and text into java.sql.Date values.
 */
package org.pellero.convert;

import java.sql.Date;
import java.util.Calendar;

public class SqlDateConverter implements Converter {

	public Object convert(Object from, Class<?> toClass) {
		if (from == null)
			return null;
		// This must come before the java.util.Date check, because java.sql.Date is a subclass and
		// would otherwise be copied.
		if (from instanceof java.sql.Date)
			return from;
		if (from instanceof Number) 
			return new java.sql.Date(((Number)from).longValue());
		if (from instanceof java.util.Date)
			return new java.sql.Date(((java.util.Date)from).getTime());
		if (from instanceof Calendar)
			return new java.sql.Date(((Calendar)from).getTimeInMillis());
		try {
			// Text is parsed by java.sql.Date.valueOf; any parse error becomes a ConvertException
			// without a cause.
			return java.sql.Date.valueOf(from.toString());
		} catch (Exception e) {
			throw new ConvertException("The sql date as string must be the format yyyy-mm-dd");
		}
	}

}
