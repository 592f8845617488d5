/*
 * Reads and writes single keys of a properties file; the constants name the boot properties file
 * and its NC home key.
 */
package nc.bs.framework.tool.config.util;

import java.io.IOException;

public interface IProperties {
	public static final String BOOT_PROPERTIES_FILENAME = "boot.properties";
	public static final String BOOT_PROPERTIES_NCHOME = "NC_HOME";
	
	public String getPropertyValue(String property) throws IOException;

	public void setPropertyValue(String key, String value) throws IOException;
}
