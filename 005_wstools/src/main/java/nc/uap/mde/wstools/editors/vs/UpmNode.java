/*
 * Tree node recording a parsed element's or attribute's type, id and character offset; the
 * two-argument constructor appends it to its parent's children.
 */
package nc.uap.mde.wstools.editors.vs;

import java.util.LinkedList;
import java.util.List;

public class UpmNode {

	UpmNode parent;
	List<UpmNode> childs = new LinkedList<UpmNode>();
	NodeType type;
	String id;
	String nodeText;
	int offset;
	int length;

	public UpmNode(NodeType type) {
		this.type = type;
	}

	public UpmNode(UpmNode parent, NodeType type) {
		this.parent = parent;
		this.type = type;
		if (parent != null) {
			parent.childs.add(this);
		}
	}
}
