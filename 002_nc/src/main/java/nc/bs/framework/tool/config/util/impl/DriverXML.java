/*
 * Reads dbdriverset.xml under the NC home directory into a DatabaseDriverSetInfo through
 * XMLToObject. Any exception is printed and null is returned, so callers must check the result for
 * null.
 */
package nc.bs.framework.tool.config.util.impl;

import nc.bs.framework.tool.config.dbdriver.DatabaseDriverSetInfo;
import nc.bs.framework.tool.config.util.IDriverXML;
import nc.vo.jcom.xml.XMLToObject;

public class DriverXML implements IDriverXML {
	private String xmlPath  = "/ierp/bin/dbdriverset.xml";
	public DatabaseDriverSetInfo getDriverSet() {
		DatabaseDriverSetInfo info = null;
		try {
			info = (DatabaseDriverSetInfo)XMLToObject.getJavaObjectFromFile(ToolUtils.getNCHOME()+xmlPath,DatabaseDriverSetInfo.class,true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
}
