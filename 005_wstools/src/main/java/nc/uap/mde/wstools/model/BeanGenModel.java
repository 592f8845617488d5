/*
 * Holds the inputs for generating beans from an XSD: the XSD path, the source output directory,
 * and cascade and force flags that both default to false. It only stores values and runs no
 * generation itself.
 */
package nc.uap.mde.wstools.model;

/**
 * 
 *  xsd生成bean
 *
 */
public class BeanGenModel {
	private String xsdPath;
	private String srcDir;
	private boolean isCascade;
	private boolean isForce;
	public boolean isCascade() {
		return isCascade;
	}

	public void setCascade(boolean isCascade) {
		this.isCascade = isCascade;
	}

	public boolean isForce() {
		return isForce;
	}

	public void setForce(boolean isForce) {
		this.isForce = isForce;
	}

	public String getSrcDir() {
		return srcDir;
	}

	public void setSrcDir(String srcDir) {
		this.srcDir = srcDir;
	}

	public String getXsdPath() {
		return xsdPath;
	}

	public void setXsdPath(String xsdPath) {
		this.xsdPath = xsdPath;
	}
}
