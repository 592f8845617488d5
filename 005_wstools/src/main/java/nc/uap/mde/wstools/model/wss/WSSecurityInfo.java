/*
 * Aggregates one complete message-security configuration: the on/off switches, keystore names,
 * user token, protection, integrity and confidentiality settings. Every reference starts as null
 * and nothing here fills or links them, so callers must set each part they read. The shared
 * defaults WssConfig.Def_Config and KeyStoreSetting.Default_KS can be assigned here, but then they
 * are shared rather than copied.
 */
package nc.uap.mde.wstools.model.wss;

public class WSSecurityInfo {
	
	private WssConfig config;
	private KeyStoreSetting  keyStore;
	private UserTokenInfo userTokenInfo;
	private ProtectInfo protectInfo;
	private IntegrityInfo integrityInfo;
	private ConfidentialInfo confidentialInfo;
	public ConfidentialInfo getConfidentialInfo() {
		return confidentialInfo;
	}
	public void setConfidentialInfo(ConfidentialInfo confidentialInfo) {
		this.confidentialInfo = confidentialInfo;
	}
	public IntegrityInfo getIntegrityInfo() {
		return integrityInfo;
	}
	public void setIntegrityInfo(IntegrityInfo integrityInfo) {
		this.integrityInfo = integrityInfo;
	}
	public ProtectInfo getProtectInfo() {
		return protectInfo;
	}
	public void setProtectInfo(ProtectInfo protectInfo) {
		this.protectInfo = protectInfo;
	}
	public UserTokenInfo getUserTokenInfo() {
		return userTokenInfo;
	}
	public void setUserTokenInfo(UserTokenInfo userTokenInfo) {
		this.userTokenInfo = userTokenInfo;
	}
	public KeyStoreSetting getKeyStore() {
		return keyStore;
	}
	public void setKeyStore(KeyStoreSetting keyStore) {
		this.keyStore = keyStore;
	}
	public WssConfig getConfig() {
		return config;
	}
	public void setConfig(WssConfig config) {
		this.config = config;
	}
	
}
