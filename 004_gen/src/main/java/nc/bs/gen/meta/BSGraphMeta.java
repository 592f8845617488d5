/*
 * Root metadata node with module metadata as children; it adds no members.
 */
package nc.bs.gen.meta;

public class BSGraphMeta extends BSCompositeMeta<BSModuleMeta, IBSObjectMeta> {
}
