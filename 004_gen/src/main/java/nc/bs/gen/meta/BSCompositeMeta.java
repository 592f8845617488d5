package nc.bs.gen.meta;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A named meta node with a parent of type P and ordered children of type C.
 */
public class BSCompositeMeta<C extends IBSObjectMeta, P extends IBSObjectMeta> implements IBSObjectMeta {

  private String name;

  private P parent;

  private Collection<C> children = new ArrayList<C>();

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public P getParent() {
    return parent;
  }

  public void setParent(P parent) {
    this.parent = parent;
  }

  public Collection<C> getChildren() {
    return children;
  }

  public void addChild(C child) {
    children.add(child);
  }

  public void removeChild(C child) {
    children.remove(child);
  }

  /**
   * The first child with the given name, or null.
   */
  public C getChild(String name) {
    for (C child : children) {
      if (name == null ? child.getName() == null : name.equals(child.getName())) {
        return child;
      }
    }
    return null;
  }
}
