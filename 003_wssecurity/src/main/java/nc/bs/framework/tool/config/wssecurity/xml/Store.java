/*
 * Bean for a keystore or truststore: path, store password and type. Each is null when its XML
 * attribute is absent on read, and is omitted from the element on save.
 */
package nc.bs.framework.tool.config.wssecurity.xml;

/**
 * 密钥库/信任库：路径、密码和类型（XML 属性 path、storepass、type）。
 */
public class Store {
	private String path;
	private String type;
	private String storepass;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStorepass() {
		return storepass;
	}

	public void setStorepass(String storepass) {
		this.storepass = storepass;
	}
}
