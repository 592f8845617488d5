/*
 * Bean for one crypto entry of ws-security.xml: an id, a default alias, key and trust stores, and
 * a list of keys. Security fills it when reading and walks it when saving. The stores and the key
 * list start non-null, so a crypto read without keystore, truststore or key children still has
 * them.
 */
package nc.bs.framework.tool.config.wssecurity.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个 crypto：ID、缺省别名、密钥库、信任库和密钥。新建时两个库和密钥列表都不为空。
 */
public class Crypto {
	private String id;
	private String defaultAlias;
	private Store keyStore = new Store();
	private Store trustStore = new Store();
	/**
	 * Security.readFromXml appends to this list in place, so it must stay mutable.
	 */
	private List<Key> keys = new ArrayList<Key>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDefaultAlias() {
		return defaultAlias;
	}

	public void setDefaultAlias(String defaultAlias) {
		this.defaultAlias = defaultAlias;
	}

	public Store getKeyStore() {
		return keyStore;
	}

	public void setKeyStore(Store keyStore) {
		this.keyStore = keyStore;
	}

	public Store getTrustStore() {
		return trustStore;
	}

	public void setTrustStore(Store trustStore) {
		this.trustStore = trustStore;
	}

	public List<Key> getKeys() {
		return keys;
	}

	public void setKeys(List<Key> keys) {
		this.keys = keys;
	}
}
