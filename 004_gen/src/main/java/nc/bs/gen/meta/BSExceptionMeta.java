/*
 * Exception type metadata; the constructor only sets the name.
 */
package nc.bs.gen.meta;

public class BSExceptionMeta extends BSTypeMeta {

  public BSExceptionMeta(String name) {
    super.setName(name);
  }
}
