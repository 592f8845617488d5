/*
 * Checked exception for descriptor parsing failures, with a helper that formats a position-bearing
 * message.
 */
package nc.bs.gen.parser;

import java.util.Formatter;
import java.util.Locale;

/**
 * 解析异常
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = -3403107151910084300L;

	public ParseException() {
		super();
	}

	public ParseException(String message) {
		super(message);
	}

	public ParseException(Throwable cause) {
		super(cause);
	}

	public ParseException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Builds a message carrying the file name, line and column of the failure.
	 */
	public static String getMsg(String message, String fileName, int line,
			int column) {
		StringBuffer sb = new StringBuffer();
		Formatter formatter = new Formatter(sb, Locale.CHINA);
		// Each %2s only pads to at least two characters, so the parts are joined by single spaces:
		// ("bad", "a.module", 3, 7) gives "bad  at a.module Line :3 Column: 7".
		formatter.format("%1$2s %2$2s %3$2s %4$2s", message, " at " + fileName,
				"Line :" + line, "Column: " + column);
		return sb.toString();
	}
}
