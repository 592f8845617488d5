/*
 * Holds a source, a save path, and cascade and force flags for WSDL generation. Unlike
 * IntfGenModel it does not implement Model, and both flags default to false.
 */
package nc.uap.mde.wstools.model;

public class WSDLGenModel {
	private String source;
	private String savePath;
	private boolean cascade;
	private boolean force;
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
}
