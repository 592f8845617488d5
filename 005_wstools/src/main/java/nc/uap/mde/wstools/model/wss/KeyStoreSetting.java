/*
 * Names the keystores used for decrypting, encrypting, signing and verifying. Each keystore is
 * held as a string, with plain accessors.
 */
package nc.uap.mde.wstools.model.wss;

/**
 * keyStore配置
 * 
 */
public class KeyStoreSetting {
	
	private String decKS;
	private String encKS;
	private String signKS;
	private String verifyKS;

	public String getDecKS() {
		return decKS;
	}
	public void setDecKS(String decKS) {
		this.decKS = decKS;
	}
	public String getEncKS() {
		return encKS;
	}
	public void setEncKS(String encKS) {
		this.encKS = encKS;
	}
	public String getSignKS() {
		return signKS;
	}
	public void setSignKS(String signKS) {
		this.signKS = signKS;
	}
	public String getVerifyKS() {
		return verifyKS;
	}
	public void setVerifyKS(String verifyKS) {
		this.verifyKS = verifyKS;
	}
	
	/**
	 * Shared default whose four keystore names are all empty strings, not null. It is public,
	 * static and not final, so any caller that mutates or reassigns it changes it for every user.
	 */
	public static KeyStoreSetting Default_KS = new KeyStoreSetting();
	
	static{
		Default_KS.setSignKS("");
		Default_KS.setEncKS("");
		Default_KS.setVerifyKS("");
		Default_KS.setDecKS("");
	}
	
	

}
