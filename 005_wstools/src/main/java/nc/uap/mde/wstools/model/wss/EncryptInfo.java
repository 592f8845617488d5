/*
 * Holds the settings for encrypting outgoing messages: a user, a callback given either as a class
 * name or as a reference (chosen by a flag), key identifier, key-transport and symmetric algorithm
 * names, and the qualified names of the message parts to encrypt. Every field is a plain value
 * with no checks, so callers must keep them consistent.
 */
package nc.uap.mde.wstools.model.wss;

import java.util.ArrayList;

import javax.xml.namespace.QName;

/**
 * 加密信息
 * 
 */
public class EncryptInfo {
	
	private String user;
	private String cbClass;
	private boolean useCbRef;
	private String cbRef;
	private String keyIdentifier;
	private String keyTransportAlgorithm;
	/**
	 * Read and written only through getSymAlgorithm and setSymAlgorithm.
	 */
	private String Algorithm;
	/**
	 * Starts as an empty list so getParts returns a list the caller can add to; setParts replaces
	 * it with whatever list is passed, including null.
	 */
	private java.util.List<QName> parts = new ArrayList<QName>();
	
	public String getCbClass() {
		return cbClass;
	}
	public void setCbClass(String cbClass) {
		this.cbClass = cbClass;
	}
	public String getCbRef() {
		return cbRef;
	}
	public void setCbRef(String cbRef) {
		this.cbRef = cbRef;
	}
	public String getKeyIdentifier() {
		return keyIdentifier;
	}
	public void setKeyIdentifier(String keyIdentifier) {
		this.keyIdentifier = keyIdentifier;
	}
	public String getKeyTransportAlgorithm() {
		return keyTransportAlgorithm;
	}
	public void setKeyTransportAlgorithm(String keyTransportAlgorithm) {
		this.keyTransportAlgorithm = keyTransportAlgorithm;
	}
	public java.util.List<QName> getParts() {
		return parts;
	}
	public void setParts(java.util.List<QName> parts) {
		this.parts = parts;
	}
	public String getSymAlgorithm() {
		return Algorithm;
	}
	public void setSymAlgorithm(String symAlgorithm) {
		this.Algorithm = symAlgorithm;
	}
	public boolean isUseCbRef() {
		return useCbRef;
	}
	public void setUseCbRef(boolean useCbRef) {
		this.useCbRef = useCbRef;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	
	
	
	
}
