/*
 * Loads and saves PropInfo in prop.xml under the NC home directory through the XMLToObject and
 * ObjectToXML helpers. Exceptions from either helper reach the caller.
 */
package nc.bs.framework.tool.config.util.impl;

import nc.bs.framework.tool.config.prop.PropInfo;
import nc.bs.framework.tool.config.util.IPropXML;
import nc.vo.jcom.xml.ObjectToXML;
import nc.vo.jcom.xml.XMLToObject;

public class PropXml implements IPropXML {

	public PropInfo loadPropInfo() throws Exception {
		PropInfo prop = (PropInfo) XMLToObject.getJavaObjectFromFile(
				getPropFilename(), PropInfo.class, true);

		return prop;
	}

	public void storePorpInfo(PropInfo propInfo) throws Exception {
		ObjectToXML.saveAsXmlFileWithoutClassType(getPropFilename(), propInfo);
	}

	public String getPropFilename() {
		return ToolUtils.getNCHOME() + PROP_XML_RELPATH;
	}
}
