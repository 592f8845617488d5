/*
 * Loads and stores PropInfo; PropXml appends the path constant to the NC home directory.
 */
package nc.bs.framework.tool.config.util;

import nc.bs.framework.tool.config.prop.PropInfo;

public interface IPropXML {
	public static final String PROP_XML_RELPATH = "/ierp/bin/prop.xml";

	public PropInfo loadPropInfo() throws Exception;

	public void storePorpInfo(PropInfo propInfo) throws Exception;
}
