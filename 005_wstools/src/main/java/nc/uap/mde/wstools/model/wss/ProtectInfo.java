/*
 * Holds two strings, an authenticator and an authority, with plain getters and setters.
 */
package nc.uap.mde.wstools.model.wss;

public class ProtectInfo {

	private String authenticator;
	private String authority;
	public String getAuthenticator() {
		return authenticator;
	}
	public void setAuthenticator(String authenticator) {
		this.authenticator = authenticator;
	}
	public String getAuthority() {
		return authority;
	}
	public void setAuthority(String authority) {
		this.authority = authority;
	}
	
	
}
