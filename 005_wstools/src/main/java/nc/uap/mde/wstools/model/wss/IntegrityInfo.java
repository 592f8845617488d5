/*
 * Pairs the signing and the verification settings of a message-security setup in one plain holder.
 */
package nc.uap.mde.wstools.model.wss;

/**
 * 完整性信息
 * 
 */
public class IntegrityInfo {
	
	private SignatureInfo sign;
	private VerifyInfo verify;
	public SignatureInfo getSign() {
		return sign;
	}
	public void setSign(SignatureInfo sign) {
		this.sign = sign;
	}
	public VerifyInfo getVerify() {
		return verify;
	}
	public void setVerify(VerifyInfo verify) {
		this.verify = verify;
	}

	
	
}
