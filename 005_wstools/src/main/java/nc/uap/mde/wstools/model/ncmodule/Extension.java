/*
 * Holds one extension class string; WsExtension extends it, and NCComponent keeps a list of them.
 */
package nc.uap.mde.wstools.model.ncmodule;

/**
 * 
 *  对应于Ext标签
 *
 */
public class Extension {

	private String extentionClass;

	public String getExtentionClass() {
		return extentionClass;
	}

	public void setExtentionClass(String extentionClass) {
		this.extentionClass = extentionClass;
	}
}
