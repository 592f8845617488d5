/*
 * Shows one component's property injections as a two-column SWT tree and lets the user reorder
 * them. buildTreeItem keeps the list the component returns and builds one top-level item per
 * property, with the value as a nested subtree. Every item stores its model object as data. move
 * swaps two entries in the backing list in place, rebuilds the whole tree from the model, and then
 * hands the top-level list to the modifier, if one is set, to write back.
 */
package nc.uap.mde.wstools.editors.vs;

import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.uap.mde.wstools.model.ncmodule.NCComponent;
import nc.uap.mde.wstools.model.ncmodule.Property;
import nc.uap.mde.wstools.model.ncmodule.Ref;
import nc.uap.mde.wstools.util.StringUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/**
 * 组件属性注入的树：每个属性一个顶层节点，其值（value、ref、list、set、map）为子节点。
 * 顶层节点与列表中的节点可上移、下移，修改通过NCComponentModifyer写回文档。
 */
public class PropertyTree extends Tree {

    /**
     * May stay null; moves then change only the model and the tree.
     */
    private NCComponentModifyer modifyer;

    private List<Property> propertys;

    public PropertyTree(Composite parent, int style) {
        super(parent, style);
        TreeColumn column1 = new TreeColumn(this, SWT.CENTER);
        column1.setText("属性");
        column1.setWidth(130);
        TreeColumn column2 = new TreeColumn(this, SWT.NONE);
        column2.setText("      属性值");
        column2.setWidth(150);
        this.setLinesVisible(true);
        this.setHeaderVisible(true);
    }

    public void buildTreeItem(NCComponent comp) {
        // A null component leaves propertys null, so buildTree only clears the tree and move does
        // nothing.
        propertys = comp == null ? null : comp.getPropertys();
        buildTree();
    }

    private void buildTree() {
        // Every rebuild disposes all items and creates new ones, so items obtained earlier must
        // not be kept.
        removeAll();
        if (propertys == null)
            return;
        for (Property p : propertys) {
            TreeItem item = new TreeItem(this, SWT.NONE);
            item.setText(new String[] { StringUtil.adapt(p.getName()), "" });
            item.setData(p);
            createItem(item, p.getValue());
            item.setExpanded(true);
        }
    }

    private void createItem(Widget parent, Object o) {
        if (o == null)
            return;
        // Called only with TreeItem parents, from buildTree and recursively; a null value gets no
        // item. Example: a property whose value is a List of "a" and a Ref gets a list row with a
        // value child and a ref child. Objects of any other type get a row with data but no text.
        TreeItem item = new TreeItem((TreeItem) parent, SWT.NONE);
        item.setData(o);
        if (o instanceof String) {
            item.setText(new String[] { FactoryTree.VALUE, (String) o });
        } else if (o instanceof Ref) {
            item.setText(new String[] { FactoryTree.REF, ((Ref) o).getRef() });
        } else if (o instanceof List || o instanceof Set) {
            item.setText(new String[] { o instanceof List ? FactoryTree.LIST : FactoryTree.SET, "" });
            for (Object obj : (java.util.Collection<?>) o) {
                createItem(item, obj);
            }
        } else if (o instanceof Map) {
            item.setText(new String[] { FactoryTree.MAP, "" });
            for (Object obj : ((Map<?, ?>) o).entrySet()) {
                createItem(item, obj);
            }
        } else if (o instanceof Map.Entry) {
            // Entries come only from the Map branch; the key is shown as text and the value
            // becomes the entry's child.
            Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
            item.setText(new String[] { FactoryTree.ENTRY, String.valueOf(entry.getKey()) });
            createItem(item, entry.getValue());
        }
        item.setExpanded(true);
    }

    public TreeItem getSelectedTreeItem() {
        // With several items selected, only the first is used.
        if (getSelectionCount() > 0)
            return getSelection()[0];
        return null;
    }

    public void moveUp() {
        move(-1);
    }

    public void moveDown() {
        move(1);
    }

    /**
     * 与相邻节点交换：顶层为属性顺序，子节点仅在列表中可交换
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void move(int step) {
        // Example: propertys [p0, p1, p2] with p1 selected and step -1 gives i = 1; positions 1
        // and 0 are swapped, yielding [p1, p0, p2]. Items under a Set, a Map or an entry, and a
        // property's direct value, cannot be moved.
        TreeItem item = getSelectedTreeItem();
        if (item == null || propertys == null)
            return;
        List list;
        int i;
        if (item.getParentItem() == null) {
            list = propertys;
            // Top-level items are created in the order of propertys, so the tree index is also the
            // list index.
            i = indexOf(item);
        } else if (item.getParentItem().getData() instanceof List) {
            list = (List) item.getParentItem().getData();
            i = item.getParentItem().indexOf(item);
        } else {
            return;
        }
        // At either end the move is ignored, with no rebuild and no write-back.
        if (i + step < 0 || i + step >= list.size())
            return;
        Object src = list.get(i);
        list.set(i, list.get(i + step));
        list.set(i + step, src);
        buildTree();
        if (modifyer != null) {
            // The whole property list is passed even when the swap happened inside a nested list.
            modifyer.modifyPropertys(propertys);
        }
    }

    public void setNCComponentModifyer(NCComponentModifyer modifyer) {
        this.modifyer = modifyer;
    }

    /**
     * The empty override lets SWT allow subclassing Tree, which it otherwise refuses.
     */
    protected void checkSubclass() {
    }
}
