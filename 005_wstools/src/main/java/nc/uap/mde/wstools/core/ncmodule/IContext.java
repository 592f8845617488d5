/*
 * Context type for persisters, holding one context class name.
 */
package nc.uap.mde.wstools.core.ncmodule;

public interface IContext {
	public static String STAX_PST_CONTEXT = "nc.uap.mde.wstools.persistence.StaxPersistenceCtx";
}
