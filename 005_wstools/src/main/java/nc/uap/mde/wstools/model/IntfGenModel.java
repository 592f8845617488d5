/*
 * Runs interface generation from a WSDL. generate copies srcDir and wsdlUri into a new GenEnv
 * under the wsdl2sei property keys and passes the cascade and force flags, which both default to
 * true. It then runs InterfaceGenerator on that env and returns the env's retMsg property. Set
 * srcDir and wsdlUri before calling generate, because each call builds a fresh env.
 */
package nc.uap.mde.wstools.model;

import nc.uap.ws.gen.core.GenEnv;
import nc.uap.ws.gen.generator.InterfaceGenerator;

/**
 * WSDL 生成接口
 *
 */
public class IntfGenModel implements Model {
	private String wsdlUri;
	private String srcDir;
	private boolean cascade = true;
	private boolean force = true;
	@Override
	public Object generate() throws Exception {
		GenEnv env = new GenEnv();
		env.setProperty("wsdl2sei.srcdir", srcDir);
		env.setProperty("wsdl2sei.wsdlpath", wsdlUri);
		env.setCascade(cascade);
		env.setForce(force);
		InterfaceGenerator ig = new InterfaceGenerator();
		ig.generate(env);
		return env.getProperty("retMsg");		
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

	public String getSrcDir() {
		return srcDir;
	}

	public void setSrcDir(String srcDir) {
		this.srcDir = srcDir;
	}

	public String getWsdlUri() {
		return wsdlUri;
	}

	public void setWsdlUri(String wsdlUri) {
		this.wsdlUri = wsdlUri;
	}
}
