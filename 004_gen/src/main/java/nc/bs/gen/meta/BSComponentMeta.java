/*
 * Names one component under an EJB meta, with interface class metas as children; the constructor
 * fixes the name and transaction, and the location is set later.
 */
package nc.bs.gen.meta;

/**
 * A component meta whose children are its interfaces.
 */
public class BSComponentMeta extends BSCompositeMeta<BSClassMeta, BSEjbMeta> {

  private String transaction;

  private String location;

  public BSComponentMeta(String name, String tx) {
    super.setName(name);
    this.transaction = tx;
  }

  public String getTransaction() {
    return transaction;
  }

  public String getLocation() {
    return location;
  }

  public void setLocation(String location) {
    this.location = location;
  }
}
