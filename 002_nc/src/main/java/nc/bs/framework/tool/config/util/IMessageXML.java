/*
 * Loads and stores SysMessageParam; MessageXml appends the path constant to the NC home directory.
 */
package nc.bs.framework.tool.config.util;

import nc.bs.framework.tool.config.message.SysMessageParam;

public interface IMessageXML {
	public static final String PROP_XML_RELPATH = "/ierp/bin/message4pf.xml";

	public SysMessageParam loadMessageInfo() throws Exception;

	public void storeMessageInfo(SysMessageParam message) throws Exception;
}
