/*
 * Bean for one key entry of a crypto: an alias and a key password, either of which is null when
 * its XML attribute is absent.
 */
package nc.bs.framework.tool.config.wssecurity.xml;

/**
 * 密钥：别名和密码（XML 属性 alias、keypass）。
 */
public class Key {
	private String alias;
	private String keypass;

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
