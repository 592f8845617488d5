/*
 * Gives key-level access to a properties file and creates the file empty if it is absent. The file
 * is read once, on first access, into a cached Properties object. setPropertyValue updates that
 * cache and rewrites the whole file from it, so changes made to the file by others after the first
 * read are not seen and are overwritten.
 */
package nc.bs.framework.tool.config.util.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import nc.bs.framework.tool.config.util.IProperties;

public class PropertiesUtil implements IProperties {
	private Properties properties;
	private File file;
	/**
	 * File.createNewFile throws IOException when the parent directory does not exist.
	 */
	public PropertiesUtil(String fileName) throws IOException {
		file = new File(fileName);
		if (!file.exists()) {
			file.createNewFile();
		}
	}

	public String getPropertyValue(String property) throws IOException {
		return getProperties().getProperty(property);
	}

	public void setPropertyValue(String key, String value) throws IOException {
		getProperties().setProperty(key, value);
		FileOutputStream out = new FileOutputStream(file);
		try {
			getProperties().store(out,null);
		} finally {
			out.close();
		}
	}
	
	public Properties getProperties() throws IOException {
		if (properties == null) {
			properties = new Properties();
			FileInputStream in = new FileInputStream(file);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		}
		return properties;
	}
}
