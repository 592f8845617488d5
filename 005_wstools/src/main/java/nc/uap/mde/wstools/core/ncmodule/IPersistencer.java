/*
 * Empty generic type binding a persister to the type it works on.
 */
package nc.uap.mde.wstools.core.ncmodule;

public interface IPersistencer<T> {

}
