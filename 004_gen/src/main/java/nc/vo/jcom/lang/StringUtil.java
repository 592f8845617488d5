package nc.vo.jcom.lang;

public class StringUtil {

	/**
	 * True if the string is not null and holds a non-blank character.
	 */
	public static boolean hasText(String s) {
		return s != null && s.trim().length() > 0;
	}
}
