/*
 * Groups the encryption and decryption settings of a message-security setup into one holder with
 * plain getters and setters.
 */
package nc.uap.mde.wstools.model.wss;

/**
 * 保密信息
 * 
 */
public class ConfidentialInfo {

	private EncryptInfo encrypt;
	private DecryptInfo decrypt;
	
	public DecryptInfo getDecrypt() {
		return decrypt;
	}
	public void setDecrypt(DecryptInfo decrypt) {
		this.decrypt = decrypt;
	}
	public EncryptInfo getEncrypt() {
		return encrypt;
	}
	public void setEncrypt(EncryptInfo encrypt) {
		this.encrypt = encrypt;
	}
	
	
}
