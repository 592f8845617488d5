package nc.bs.framework.tool.config.util.impl;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import nc.bs.framework.tool.config.util.IProperties;

public class ToolUtils {

	/**
	 * Reversible encoding of passwords kept in configuration files: Base64 of the UTF-8 text.
	 */
	public static class Encode {
		public String encode(String text) {
			if (text == null) {
				return null;
			}
			return Base64.getEncoder().encodeToString(
					text.getBytes(StandardCharsets.UTF_8));
		}

		public String decode(String text) {
			if (text == null) {
				return null;
			}
			return new String(Base64.getDecoder().decode(text.trim()),
					StandardCharsets.UTF_8);
		}
	}

	private static final Encode ENCODE = new Encode();

	public static Encode getEncode() {
		return ENCODE;
	}

	/**
	 * The nc.home system property, else NC_HOME of boot.properties in the working directory; no
	 * trailing separator, because callers append "/ierp/...".
	 */
	public static String getNCHOME() {
		String home = System.getProperty(WasSystemProperty.NC_HOME);
		if (home == null || home.trim().length() == 0) {
			try {
				home = new PropertiesUtil(IProperties.BOOT_PROPERTIES_FILENAME)
						.getPropertyValue(IProperties.BOOT_PROPERTIES_NCHOME);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (home == null) {
			return "";
		}
		home = home.trim();
		while (home.length() > 1 && (home.endsWith("/") || home.endsWith("\\"))) {
			home = home.substring(0, home.length() - 1);
		}
		return home;
	}
}
