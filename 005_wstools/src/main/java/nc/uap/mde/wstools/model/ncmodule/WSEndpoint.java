/*
 * A type with no fields or methods; WsExtension holds one as its endpoint.
 */
package nc.uap.mde.wstools.model.ncmodule;

public class WSEndpoint {
}
