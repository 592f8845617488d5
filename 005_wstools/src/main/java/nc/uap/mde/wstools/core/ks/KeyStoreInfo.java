/*
 * Holds a keystore's path, store password and type. setAttribute maps the XML attribute names
 * "path", "storepass" and "type" onto those fields, stores the value as given, and ignores other
 * names and empty or null names.
 */
package nc.uap.mde.wstools.core.ks;

import nc.uap.mde.wstools.util.StringUtil;

public class KeyStoreInfo {
	
	private String path;
	
	private String storepass;
	
	private String type;
	
	public String getPath() {
		return path;
	}

	public void setAttribute(String attr,String value)
	{
		if(StringUtil.isEmptyOrNull(attr))
			return;
		if(attr.equals("path"))
			this.setPath(value);
		if(attr.equals("storepass"))
			this.setStorepass(value);
		if(attr.equals("type"))
			this.setType(value);
	}
	

	public void setPath(String path) {
		this.path = path;
	}

	public String getStorepass() {
		return storepass;
	}

	public void setStorepass(String storepass) {
		this.storepass = storepass;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	
	
	
	
}
