package nc.bs.gen.meta;

/**
 * A named type: base of parameters, exceptions and properties.
 */
public class BSTypeMeta implements IBSObjectMeta {

  private String name;

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
