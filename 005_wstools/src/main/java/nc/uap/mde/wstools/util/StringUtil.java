package nc.uap.mde.wstools.util;

public class StringUtil {

	public static boolean isEmptyOrNull(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * null 转为 ""，供 SWT setText 使用
	 */
	public static String adapt(String str) {
		return str == null ? "" : str;
	}
}
