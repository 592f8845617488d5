/*
 * Turns numbers, calendars and text into java.util.Date values; null and Date inputs are returned
 * unchanged.
 */
package org.pellero.convert;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateConverter implements Converter {
    private final DateFormat dateFormat;

    public DateConverter() {
        this(null);
    }

    public DateConverter(DateFormat df) {
        // A null format falls back to the pattern yyyy-MM-dd HH:mm:ss.
        this.dateFormat = (df == null ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") : df);
    }

    public Object convert(Object from, Class<?> toClass) {
        if ((from == null) || (from instanceof Date)) {
            return from;
        }

        if (from instanceof Number) {
            // Numbers are read as milliseconds since the epoch, so 0 gives the epoch itself.
            return new Date(((Number) from).longValue());
        }

        if (from instanceof Calendar) {
            return ((Calendar) from).getTime();
        }

        String str = from.toString();
        try {
            return this.dateFormat.parse(str);
        } catch (Throwable t) {
            // Only the parse message is kept; the original exception is not attached as a cause.
            throw new ConvertException("Could not parse date: " + t.getMessage());
        }
    }
}
