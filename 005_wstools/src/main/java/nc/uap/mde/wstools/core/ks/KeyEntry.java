package nc.uap.mde.wstools.core.ks;

import nc.bs.framework.tool.config.wssecurity.xml.Key;
import nc.uap.mde.wstools.util.StringUtil;

/**
 * One key element of a crypto: alias and key password, as the WS-Security tool's Key.
 */
public class KeyEntry extends Key {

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
}
