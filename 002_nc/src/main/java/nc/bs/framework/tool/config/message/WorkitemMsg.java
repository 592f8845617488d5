/*
 * Two flags for work item reminders, one for sending by email and one for sending by mobile; both
 * default to false and are saved inside SysMessageParam.
 */
package nc.bs.framework.tool.config.message;

import java.io.Serializable;

//工作项消息提醒设置
public class WorkitemMsg implements Serializable {
	public boolean sendEmail;
	public boolean sendMobile;

	public boolean isSendEmail() {
		return sendEmail;
	}

	public void setSendEmail(boolean sendEmail) {
		this.sendEmail = sendEmail;
	}

	public boolean isSendMobile() {
		return sendMobile;
	}

	public void setSendMobile(boolean sendMobile) {
		this.sendMobile = sendMobile;
	}

}
