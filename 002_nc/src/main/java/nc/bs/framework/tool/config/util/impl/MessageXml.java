/*
 * Reads and writes SysMessageParam as XML in message4pf.xml under the NC home directory, using
 * XStream. Both operations share one XStream per instance, which getXstream builds on first use.
 * Each operation opens the file anew and closes it through try-with-resources.
 */
package nc.bs.framework.tool.config.util.impl;

import com.thoughtworks.xstream.XStream;

import java.io.FileReader;
import java.io.FileWriter;

import nc.bs.framework.tool.config.message.DefaultSMTP;
import nc.bs.framework.tool.config.message.SysMessageParam;
import nc.bs.framework.tool.config.message.WorkitemMsg;
import nc.bs.framework.tool.config.util.IMessageXML;

public class MessageXml implements IMessageXML {
	private XStream xstream;

	public SysMessageParam loadMessageInfo() throws Exception {
		try (FileReader reader = new FileReader(getMessageFilename())) {
			SysMessageParam message = (SysMessageParam) getXstream().fromXML(
					reader);
			return message;
		}
	}

	public void storeMessageInfo(SysMessageParam message) throws Exception {
		// FileWriter replaces the file's contents, so the whole object is written out each time.
		try (FileWriter writer = new FileWriter(getMessageFilename())) {
			getXstream().toXML(message, writer);
		}
	}

	public String getMessageFilename() {
		return ToolUtils.getNCHOME() + PROP_XML_RELPATH;
	}

	public XStream getXstream() {
		if (xstream == null) {
			xstream = new XStream();
			// XStream 1.4.18 and later read only the types they are allowed.
			xstream.allowTypesByWildcard(new String[] { "nc.bs.framework.tool.config.message.*" });
			// Sets the calling thread's context class loader to the one that loaded this class,
			// and leaves it set that way after the method returns.
			Thread.currentThread().setContextClassLoader(
					this.getClass().getClassLoader());
			// These aliases map the root element SysMessageParam and the smtp and workitemMsg
			// elements to these classes, in place of fully qualified class names.
			xstream.alias("SysMessageParam", SysMessageParam.class);
			xstream.alias("smtp", DefaultSMTP.class);
			xstream.alias("workitemMsg", WorkitemMsg.class);
		}
		return xstream;
	}

}
