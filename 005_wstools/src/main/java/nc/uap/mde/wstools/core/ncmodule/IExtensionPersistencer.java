/*
 * Persister of Extension values with one no-argument persistence call.
 */
package nc.uap.mde.wstools.core.ncmodule;

import nc.uap.mde.wstools.model.ncmodule.Extension;

public interface IExtensionPersistencer extends IPersistencer<Extension> {
	public void persistence();
}
