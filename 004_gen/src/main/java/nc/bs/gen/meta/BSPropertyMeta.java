package nc.bs.gen.meta;

/**
 * A proxy property: its name and the full name of the interface it refers to.
 */
public class BSPropertyMeta extends BSTypeMeta {

  private String type;

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }
}
