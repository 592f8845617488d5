/*
 * Base for picking a persister from an extension and a context. The two processor class names are
 * the values a subclass matches against.
 */
package nc.uap.mde.wstools.core.ncmodule;

import nc.uap.mde.wstools.model.ncmodule.Extension;

public abstract class AbstractEPManager {
	public static String OXB_WS_EP = "nc.uap.ws.deploy.OxbWSExtensionProcessor";
	public static String JWS_WS_EP = "nc.uap.ws.deploy.JwsWSExtensionProcessor";
	public AbstractEPManager(){
	}
	public abstract IExtensionPersistencer getEP(Extension e,IContext context);
}
