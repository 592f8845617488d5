/*
 * Holds the inputs for generating an XSD from a WSDL: a source, a save path, and cascade and force
 * flags that both default to false. It stores values only and does not implement Model.
 */
package nc.uap.mde.wstools.model;

/**
 * WSDL生成XSD的数据模型
 *
 */
public class XSDGenModel {
	private String source;
	private String savePath;
	private boolean cascade;
	private boolean force;
	public boolean isCascade() {
		return cascade;
	}

	public void setCascade(boolean cascade) {
		this.cascade = cascade;
	}

	public boolean isForce() {
		return force;
	}

	public void setForce(boolean force) {
		this.force = force;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
