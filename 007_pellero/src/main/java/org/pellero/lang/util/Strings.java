/*
 * Static string helpers: splitting on delimiter characters, comma-joining arrays and collections,
 * parsing stack trace lines, and changing the case of the first letter.
 */
package org.pellero.lang.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.StringTokenizer;

public final class Strings {
	private Strings() {
	}

	/**
	 * Splits s on any of the delimiter characters; empty tokens are dropped.
	 */
	public static String[] toArray(String s, String delim) {
		// Each character of delim is a separator on its own. For example, "a,,b;c" split on ",;"
		// gives a, b, c.
		StringTokenizer st = new StringTokenizer(s, delim);
		String[] ret = new String[st.countTokens()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = st.nextToken();
		return ret;
	}

	/**
	 * Null gives "null"; arrays and collections are joined with ",".
	 */
	public static String toString(Object o) {
		// Nested arrays recurse and are flattened without brackets. new int[][]{{1,2},{3}} gives
		// "1,2,3". An empty array gives "".
		if (o != null && o.getClass().isArray()) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < Array.getLength(o); i++)
				sb.append(i == 0 ? "" : ",").append(toString(Array.get(o, i)));
			return sb.toString();
		}
		// A collection is turned into an array and joined the same way, in its iteration order.
		if (o instanceof Collection)
			return toString(((Collection<?>) o).toArray());
		return String.valueOf(o);
	}

	/**
	 * Parses the StackTraceElement.toString form, e.g. "a.B.m(B.java:12)".
	 */
	public static StackTraceElement toStackTraceElement(String s) {
		s = s.trim();
		int open = s.indexOf('(');
		if (open < 0 || !s.endsWith(")"))
			throw new IllegalArgumentException("not a stack trace element: " + s);
		// Drops any prefix before the last '/' in front of the parenthesis. For example,
		// "java.base/java.lang.Thread.run(Thread.java:833)" yields qm "java.lang.Thread.run".
		String qm = s.substring(s.lastIndexOf('/', open) + 1, open);
		// With no dot, dot is -1: the class name becomes "" and the whole of qm becomes the method
		// name.
		int dot = qm.lastIndexOf('.');
		String src = s.substring(open + 1, s.length() - 1);
		String file = null;
		int line = -1;
		// -2 is the line number StackTraceElement uses to mark a native method, so
		// isNativeMethod() holds for the result.
		if (src.equals("Native Method")) {
			line = -2;
		} else if (!src.equals("Unknown Source")) {
			int colon = src.lastIndexOf(':');
			file = colon < 0 ? src : src.substring(0, colon);
			if (colon >= 0)
				line = Integer.parseInt(src.substring(colon + 1));
		}
		return new StackTraceElement(qm.substring(0, Math.max(dot, 0)), qm.substring(dot + 1), file, line);
	}

	public static boolean notEmpty(String s) {
		return s != null && s.length() > 0;
	}

	/**
	 * The part after the last '.'.
	 */
	public static String unqualify(String s) {
		// Without a dot, lastIndexOf gives -1 and the whole string is returned.
		return s.substring(s.lastIndexOf('.') + 1);
	}

	public static String capitalize(String s) {
		if (!notEmpty(s))
			return s;
		// Null and "" are returned as they are, since notEmpty rejects both.
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	public static String uncapitalize(String s) {
		if (!notEmpty(s))
			return s;
		return Character.toLowerCase(s.charAt(0)) + s.substring(1);
	}
}
