/*
 * Holds one crypto entry read from a security config: its id, a keystore, a truststore, its key
 * entries and a default alias. setAttribute maps XML attributes onto it, recognising only "id" and
 * ignoring empty or null attribute names.
 */
package nc.uap.mde.wstools.core.ks;

import java.util.ArrayList;
import java.util.List;

import nc.uap.mde.wstools.util.StringUtil;

public class CryptoInfo {
	
	private String id;
	
	private KeyStoreInfo keyStore;
	
	private KeyStoreInfo trustStores;
	
	/**
	 * Starts as an empty list, and parsers add to it directly through the getter.
	 */
	private List<KeyEntry> keyEntrys=new ArrayList<KeyEntry>();
	
	private String defaultAlias;
	
	public void setAttribute(String attr,String value)
	{
		if(StringUtil.isEmptyOrNull(attr))
			return;
		
		if(attr.equals("id"))
		{
			this.id=value;
		}
	}

	public String getDefaultAlias() {
		return defaultAlias;
	}
	public void setDefaultAlias(String defaultAlias) {
		this.defaultAlias = defaultAlias;
	}
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	
	public List<KeyEntry> getKeyEntrys() {
		return keyEntrys;
	}

	public void setKeyEntrys(List<KeyEntry> keyEntrys) {
		this.keyEntrys = keyEntrys;
	}

	public KeyStoreInfo getKeyStore() {
		return keyStore;
	}

	public void setKeyStore(KeyStoreInfo keyStore) {
		this.keyStore = keyStore;
	}

	public KeyStoreInfo getTrustStores() {
		return trustStores;
	}

	public void setTrustStores(KeyStoreInfo trustStores) {
		this.trustStores = trustStores;
	}
	
	
}
