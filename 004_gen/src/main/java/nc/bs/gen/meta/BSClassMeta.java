/*
 * Class metadata node, named at construction, whose children are method metadata.
 */
package nc.bs.gen.meta;

public class BSClassMeta extends BSCompositeMeta<BSMethodMeta, BSComponentMeta> {

  public BSClassMeta(String clsName) {
    super.setName(clsName);
  }
}
