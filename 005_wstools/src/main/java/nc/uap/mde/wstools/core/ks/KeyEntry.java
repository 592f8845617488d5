package nc.uap.mde.wstools.core.ks;

import nc.uap.mde.wstools.util.StringUtil;

/**
 * One key element of a crypto: alias and key password.
 */
public class KeyEntry {

	private String alias;

	private String keypass;

	/**
	 * Recognises alias and keypass. Other names, and a null or empty name, are ignored.
	 */
	public void setAttribute(String attr, String value) {
		if (StringUtil.isEmptyOrNull(attr))
			return;
		if (attr.equals("alias"))
			this.setAlias(value);
		if (attr.equals("keypass"))
			this.setKeypass(value);
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getKeypass() {
		return keypass;
	}

	public void setKeypass(String keypass) {
		this.keypass = keypass;
	}
}
