/*
 * Groups the message settings that MessageXml saves to and loads from XML: mail server, work item
 * reminder and deadline settings, plus a message file size limit that defaults to 5.5. The smtp
 * field keeps the password in encoded form, and getSmtp and setSmtp convert it through the
 * ToolUtils encoder so that callers see plain text.
 */
package nc.bs.framework.tool.config.message;

import java.io.Serializable;

import nc.bs.framework.tool.config.util.impl.ToolUtils;

public class SysMessageParam implements Serializable {
	/**
	 * Reading this field directly gives the stored form of the password; use getSmtp to get it
	 * decoded.
	 */
	public DefaultSMTP smtp = null;//邮件服务器设置
	public WorkitemMsg workitemMsg = null;//工作项消息提醒设置
	public WorkitemDealine deadline = null;
	public float msgFileMaxSize = 5.5f;

	/**
	 * @return the msgFileMaxSize
	 */
	public float getMsgFileMaxSize() {
		return msgFileMaxSize;
	}
	/**
	 * @param msgFileMaxSize the msgFileMaxSize to set
	 */
	public void setMsgFileMaxSize(float msgFileMaxSize) {
		this.msgFileMaxSize = msgFileMaxSize;
	}
	public SysMessageParam(){
		smtp = new DefaultSMTP();
	}
	public WorkitemDealine getDeadline() {
		return deadline;
	}
	public void setDeadline(WorkitemDealine deadline) {
		this.deadline = deadline;
	}
	public WorkitemMsg getWorkitemMsg() {
		return workitemMsg;
	}
	public void setWorkitemMsg(WorkitemMsg workitemMsg) {
		this.workitemMsg = workitemMsg;
	}
	/**
	 * Returns a copy whose password has been decoded and leaves the stored form untouched. If
	 * cloning fails, the stack trace is printed and null is returned.
	 */
	public DefaultSMTP getSmtp() {
		DefaultSMTP dummy = null;
		try {
			dummy = (DefaultSMTP)smtp.clone();
			dummy.setPassword(ToolUtils.getEncode().decode(smtp.getPassword()));
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return dummy;
	}
	/**
	 * Stores a copy of the argument with its password encoded, so the caller's object keeps plain
	 * text. If the clone fails, the trace is printed and smtp becomes null.
	 */
	public void setSmtp(DefaultSMTP newSmtp) {
		DefaultSMTP dummy = null;
		try {
			dummy = (DefaultSMTP)newSmtp.clone();
			dummy.setPassword(ToolUtils.getEncode().encode(newSmtp.getPassword()));
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		smtp = dummy;
	}
}
