/*
 * Holds six switches that choose which message-security steps apply: user token, encryption,
 * decryption, signing, verification and protection. A new instance has every switch false, while
 * the shared Def_Config has every switch true.
 */
package nc.uap.mde.wstools.model.wss;

/**
 * wss的一些总体配置
 * 
 */
public class WssConfig {
	
	private boolean needToken;
	private boolean needEncrypt;
	private boolean needDecrypt;
	private boolean needSign;
	private boolean needVerify;
	private boolean needProtect;
	
	public boolean isNeedDecrypt() {
		return needDecrypt;
	}
	public void setNeedDecrypt(boolean needDecrypt) {
		this.needDecrypt = needDecrypt;
	}
	public boolean isNeedEncrypt() {
		return needEncrypt;
	}
	public void setNeedEncrypt(boolean needEncrypt) {
		this.needEncrypt = needEncrypt;
	}
	public boolean isNeedProtect() {
		return needProtect;
	}
	public void setNeedProtect(boolean needProtect) {
		this.needProtect = needProtect;
	}
	public boolean isNeedSign() {
		return needSign;
	}
	public void setNeedSign(boolean needSign) {
		this.needSign = needSign;
	}
	public boolean isNeedToken() {
		return needToken;
	}
	public void setNeedToken(boolean needToken) {
		this.needToken = needToken;
	}
	public boolean isNeedVerify() {
		return needVerify;
	}
	public void setNeedVerify(boolean needVerify) {
		this.needVerify = needVerify;
	}
	/**
	 * Public, static and not final, so setting a switch on it or reassigning it affects every
	 * caller that reads the default. The static block runs once at class load, before any caller
	 * can see the instance.
	 */
	public static WssConfig Def_Config = new WssConfig();
	
	static{
		Def_Config.setNeedDecrypt(true);
		Def_Config.setNeedEncrypt(true);
		Def_Config.setNeedSign(true);
		Def_Config.setNeedProtect(true);
		Def_Config.setNeedToken(true);
		Def_Config.setNeedVerify(true);
	}
	
	
}
