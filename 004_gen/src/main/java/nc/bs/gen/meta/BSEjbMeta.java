/*
 * Holds one EJB of a module meta, with the components it serves as its children; the module name,
 * transaction and proxy meta are all set after construction through plain setters.
 */
package nc.bs.gen.meta;

/**
 * An EJB meta whose children are the components it serves.
 */
public class BSEjbMeta extends BSCompositeMeta<BSComponentMeta, BSModuleMeta> {

  private String moduleName;

  private String transaction;

  /**
   * Stays null unless setBSProxyMeta is called.
   */
  private BSProxyMeta proxyMeta;

  public String getModuleName() {
    return moduleName;
  }

  public void setModuleName(String moduleName) {
    this.moduleName = moduleName;
  }

  public String getTransaction() {
    return transaction;
  }

  public void setTransaction(String transaction) {
    this.transaction = transaction;
  }

  public BSProxyMeta getBSProxyMeta() {
    return proxyMeta;
  }

  public void setBSProxyMeta(BSProxyMeta proxyMeta) {
    this.proxyMeta = proxyMeta;
  }
}
