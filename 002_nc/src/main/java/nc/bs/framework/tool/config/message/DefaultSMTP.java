/*
 * Holds mail server settings: login user and password, sender address and display name, and SMTP
 * and POP3 hosts, each defaulting to an empty string. It is Cloneable so that SysMessageParam can
 * hand out and store copies whose password has been converted.
 */
package nc.bs.framework.tool.config.message;

import java.io.Serializable;

//邮件服务器设置
public class DefaultSMTP implements Serializable,Cloneable {
	private static final long serialVersionUID = 6601649022522182698L;
	/**
	 * Makes a shallow copy through Object.clone. Every field is a String, so the copy's password
	 * can be replaced without touching the original, which is what SysMessageParam relies on.
	 */
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}
	private String user = "";
	private String password = "";
	private String sender = "";
	public String senderName = "";
	private String smtp = "";
	private String pop3 = "";
	/**
	 * @return the senderName
	 */
	public String getSenderName() {
		return senderName;
	}
	/**
	 * @param senderName the senderName to set
	 */
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}
	public String getPassword() {
		return password;
	}
	public String getPop3() {
		return pop3;
	}
	public String getSender() {
		return sender;
	}
	public String getSmtp() {
		return smtp;
	}
	public String getUser() {
		return user;
	}
	public void setPassword(String newPassword) {
		password = newPassword;
	}
	public void setPop3(String newPop3) {
		pop3 = newPop3;
	}
	public void setSender(String newSender) {
		sender = newSender;
	}
	public void setSmtp(String newSmtp) {
		smtp = newSmtp;
	}
	public void setUser(String newUser) {
		user = newUser;
	}
}
