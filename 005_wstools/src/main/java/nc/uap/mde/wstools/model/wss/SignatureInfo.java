/*
 * Mutable bean of signature settings with no checks: the user, callback class and reference,
 * confirmation and reference flags, key identifier, algorithm, canonical algorithm, and the signed
 * parts as qualified names. Strings start null, booleans false, and parts starts as an empty
 * ArrayList. getParts returns the held list itself, so adding to it changes this object, and
 * setParts replaces it, null included.
 */
package nc.uap.mde.wstools.model.wss;

import java.util.ArrayList;

import javax.xml.namespace.QName;

/**
 * 签名信息
 * 
 */
public class SignatureInfo {

	private String user;
	private String cbClass;
	private boolean useRefCb;
	private String cbRef;
	private boolean confirm;
	private String keyIdentifier;
	private String algorithm;
	private String canonicalAlgorithm;
	private java.util.List<QName> parts = new ArrayList<QName>();

	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getCbClass() {
		return cbClass;
	}
	public void setCbClass(String cbClass) {
		this.cbClass = cbClass;
	}
	public boolean isUseRefCb() {
		return useRefCb;
	}
	public void setUseRefCb(boolean useRefCb) {
		this.useRefCb = useRefCb;
	}
	public String getCbRef() {
		return cbRef;
	}
	public void setCbRef(String cbRef) {
		this.cbRef = cbRef;
	}
	public boolean isConfirm() {
		return confirm;
	}
	public void setConfirm(boolean confirm) {
		this.confirm = confirm;
	}
	public String getKeyIdentifier() {
		return keyIdentifier;
	}
	public void setKeyIdentifier(String keyIdentifier) {
		this.keyIdentifier = keyIdentifier;
	}
	public String getAlgorithm() {
		return algorithm;
	}
	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}
	public String getCanonicalAlgorithm() {
		return canonicalAlgorithm;
	}
	public void setCanonicalAlgorithm(String canonicalAlgorithm) {
		this.canonicalAlgorithm = canonicalAlgorithm;
	}
	public java.util.List<QName> getParts() {
		return parts;
	}
	public void setParts(java.util.List<QName> parts) {
		this.parts = parts;
	}
}
