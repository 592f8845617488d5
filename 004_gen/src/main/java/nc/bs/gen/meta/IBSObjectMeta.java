/*
 * Common interface for metadata objects that expose a name.
 */
package nc.bs.gen.meta;

public interface IBSObjectMeta {
  String getName();
}
