package nc.bs.gen.meta;

/**
 * A module meta whose children are EJB metas.
 */
public class BSModuleMeta extends BSCompositeMeta<BSEjbMeta, BSGraphMeta> {
  public BSModuleMeta(String name) {
    super.setName(name);
  }
}
