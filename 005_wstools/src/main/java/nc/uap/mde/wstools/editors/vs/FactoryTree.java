/*
 * Shows and edits the constructor parameters of an NCComponent's factory as a two-column SWT tree,
 * with the node kind on the left and the value on the right. The tree's own data holds a List with
 * one element per parameter, and each TreeItem's data holds the model object it shows: a String, a
 * Ref, a List, a Set, a Map or an NCMapEntry. buildTreeItem fills that root list and buildTree
 * renders it recursively through createItem. Popup-menu actions, deletion, reordering and the
 * inline Text editor change items and call setItemData, which writes the children's data back into
 * the parent's container. After each edit the root list is passed to the registered
 * NCComponentModifyer.
 */
package nc.uap.mde.wstools.editors.vs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nc.uap.mde.wstools.model.ncmodule.NCComponent;
import nc.uap.mde.wstools.model.ncmodule.NCFactory;
import nc.uap.mde.wstools.model.ncmodule.NCMapEntry;
import nc.uap.mde.wstools.model.ncmodule.Parameter;
import nc.uap.mde.wstools.model.ncmodule.Ref;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

public class FactoryTree extends Tree implements MenuListener {
    /**
     * Column-one labels naming the kind of model object an item holds; createItem and the menu
     * actions write them, but the item's data, not the label, decides later behaviour.
     */
    public static final String VALUE = "<value>";
    public static final String REF = "<ref>";
    public static final String LIST = "<list>";
    public static final String SET = "<set>";
    public static final String MAP = "<map>";
    public static final String ENTRY = "<entry>";
    public static final String ENTRY_VALUE = "<entry_value>";

    /**
     * Labels of the popup-menu items, grouped as top-level parameters, children of a List or Set,
     * a new entry of a Map, the single value of a Map entry, and deletion.
     */
    public static final String MENUITEM_ADD_PARAM_VALUE = "增加<Value>类型的参数";
    public static final String MENUITEM_ADD_PARAM_REF = "增加<Ref>类型的参数";
    public static final String MENUITEM_ADD_PARAM_LIST = "增加<List>类型的参数";
    public static final String MENUITEM_ADD_PARAM_SET = "增加<Set>类型的参数";
    public static final String MENUITEM_ADD_PARAM_MAP = "增加<Map>类型的参数";

    public static final String MENUITEM_ADD_CHILD_VALUE = "增加<Value>类型的子节点";
    public static final String MENUITEM_ADD_CHILD_REF = "增加<Ref>类型的子节点";
    public static final String MENUITEM_ADD_CHILD_LIST = "增加<Lis>t类型的子节点";
    public static final String MENUITEM_ADD_CHILD_SET = "增加<Set>类型的子节点";
    public static final String MENUITEM_ADD_CHILD_MAP = "增加<Map>类型的子节点";

    public static final String MENUITEM_ADD_MAP_ENTRY = "增加<Map Entry>节点";
    public static final String MENUITEM_ADD_MAP_ENTRY_VALUE = "增加<Value>类型的 Map Entry 值";
    public static final String MENUITEM_ADD_MAP_ENTRY_REF = "增加<Ref>类型的 Map Entry 值";
    public static final String MENUITEM_ADD_MAP_ENTRY_LIST = "增加<List>类型的 Map Entry 值";
    public static final String MENUITEM_ADD_MAP_ENTRY_SET = "增加<Set>类型的 Map Entry 值";
    public static final String MENUITEM_ADD_MAP_ENTRY_MAP = "增加<Map类型的 Map Entry 值";
    public static final String MENUITEM_DELETE = "删除";

    /**
     * Callback that receives the root parameter list after each change; while it is null, menu and
     * editor changes are kept only in the tree's data.
     */
    private NCComponentModifyer modifyer;

    /**
     * The inline editor currently open in column two; at most one exists, because
     * handleTreeSelectEvent and deletion dispose the previous one before going on.
     */
    private Text text = null;
    private Menu popUpMenu;

    /**
     * menuShown toggles these by group and addMenuItemListener dispatches on their identity.
     */
    public MenuItem addParamValueItem;
    public MenuItem addParamRefItem;
    public MenuItem addParamListItem;
    public MenuItem addParamSetItem;
    public MenuItem addParamMapItem;
    public MenuItem addChildValueItem;
    public MenuItem addChildRefItem;
    public MenuItem addChildListItem;
    public MenuItem addChildSetItem;
    public MenuItem addChildMapItem;
    public MenuItem addMapEntryItem;
    public MenuItem addEntryValueItem;
    public MenuItem addEntryRefItem;
    public MenuItem addEntryListItem;
    public MenuItem addEntrySetItem;
    public MenuItem addEntryMapItem;
    public MenuItem deleteNodeItem;

    /**
     * Column one shows the node kind, column two the editable value.
     */
    public TreeColumn column1;
    public TreeColumn column2;

    /**
     * The columns must exist before any item is created, and the menu items must exist before
     * addMenuItemListener, called at the end of createPopupMenu, registers their handlers.
     */
    public FactoryTree(Composite parent, int style) {
        super(parent, style);
        initUI();
        createPopupMenu();
    }

    private void initUI() {

        column1 = new TreeColumn(this, SWT.CENTER);
        column1.setText("节点");

        column2 = new TreeColumn(this, SWT.NONE);
        column2.setText("      节点值");

        column1.setWidth(130);
        column2.setWidth(150);

        this.setLinesVisible(true);
        this.setHeaderVisible(true);

    }

    /**
     * Replaces the shown content with the factory parameters of comp, storing each parameter's
     * value in a fresh root list in parameter order and rendering it. A null comp or factory
     * leaves the tree empty and does not touch the stored data.
     */
    public void buildTreeItem(NCComponent comp) {
        removeAll();
        if (comp == null)
            return;
        NCFactory factory = comp.getFactory();
        if (factory == null)
            return;
        List<Parameter> parms = factory.getParms();

        // Only the values are kept; the Parameter objects themselves are not stored in the tree.
        List list = new ArrayList();
        for (Parameter p : parms) {
            Object o = p.getValue();
            list.add(o);
        }

        setData(list);

        buildTree();
    }

    /**
     * Rebuilds every item from the root data and is also used after reordering. Data that is not a
     * List leaves the tree empty. Selection is lost because all items are removed first.
     */
    public void buildTree() {
        Object o = getData();
        removeAll();

        if (o instanceof List) {
            List list = (List) o;
            for (Object obj : list) {
                createItem(this, obj);
            }
            return;
        }

    }

    /**
     * 构建节点
     * 
     * @param parent
     * @param o
     */
    private void createItem(Widget parent, Object o) {
        // Adds one item under parent, a Tree for top-level parameters or a TreeItem for nested
        // ones, fills its two columns and its data from o, and recurses into containers so the
        // whole subtree mirrors the model. The type checks are separate ifs rather than an else
        // chain, so every matching branch runs. For example, a List holding "a" and a Ref gives an
        // expanded LIST item with a VALUE child showing a and a REF child showing the ref name.
        TreeItem item = null;
        if (parent instanceof Tree) {
            item = new TreeItem((Tree) parent, SWT.NONE);
        }
        else if (parent instanceof TreeItem) {
            item = new TreeItem((TreeItem) parent, SWT.NONE);
        }

        // String Type
        if (o instanceof String) {
            // Strings and Refs are the only kinds whose value appears in column two; containers
            // show an empty value.
            String str = (String) o;
            item.setText(new String[] { VALUE, str });
            item.setData(o);
        }
        // Ref Type
        if (o instanceof Ref) {
            Ref ref = (Ref) o;
            item.setText(new String[] { REF, ref.getRef() });
            item.setData(o);
        }
        // List Type
        if (o instanceof List) {
            List list = (List) o;
            item.setText(new String[] { LIST, "" });
            item.setData(o);
            for (Object obj : list) {
                createItem(item, obj);
            }
            item.setExpanded(true);
        }
        // Set Type
        if (o instanceof Set) {
            Set set = (Set) o;
            item.setText(new String[] { SET, "" });
            item.setData(o);
            for (Object obj : set) {
                createItem(item, obj);
            }
            item.setExpanded(true);
        }
        // Map Type
        if (o instanceof Map) {
            Map map = (Map) o;
            item.setText(new String[] { MAP, "" });
            item.setData(o);
            // Each map pair is wrapped in a new NCMapEntry so the child item's data carries both
            // key and value; setItemData and removeItem later read the key back from that wrapper
            // to rebuild or shrink the map.
            for (Object obj : map.entrySet()) {
                // 获得的是一个 Map Entry
                Map.Entry entry = (Map.Entry) obj;
                NCMapEntry e = new NCMapEntry();
                // The cast requires every map key to be a String.
                e.setKey((String) entry.getKey());
                e.setValue(entry.getValue());
                createItem(item, e);
            }
            item.setExpanded(true);
        }
        // Map Entry Type
        if (o instanceof Map.Entry) {
            // An entry item shows only ENTRY in column one, with its value as its single child
            // item; its key is kept in the data, not in a column.
            Map.Entry entry = (Map.Entry) o;
            item.setText(new String[] { ENTRY, "" });
            item.setData(o);
            Object value = entry.getValue();
            createItem(item, value);
            item.setExpanded(true);
        }
    }

    private void createPopupMenu() {

        // Items are created in five groups split by separators, matching the MenuGroup values
        // toggled in menuShown; setMenu attaches the menu to the tree so it opens there.
        popUpMenu = new Menu(getShell(), SWT.POP_UP);
        // Add shown/hidden listener
        popUpMenu.addMenuListener(this);

        addParamValueItem = new MenuItem(popUpMenu, SWT.CASCADE);
        addParamValueItem.setText(MENUITEM_ADD_PARAM_VALUE);
        addParamRefItem = new MenuItem(popUpMenu, SWT.CASCADE);
        addParamRefItem.setText(MENUITEM_ADD_PARAM_REF);
        addParamListItem = new MenuItem(popUpMenu, SWT.CASCADE);
        addParamListItem.setText(MENUITEM_ADD_PARAM_LIST);
        addParamSetItem = new MenuItem(popUpMenu, SWT.CASCADE);
        addParamSetItem.setText(MENUITEM_ADD_PARAM_SET);
        addParamMapItem = new MenuItem(popUpMenu, SWT.CASCADE);
        addParamMapItem.setText(MENUITEM_ADD_PARAM_MAP);
        new MenuItem(popUpMenu, SWT.SEPARATOR);

        addChildValueItem = new MenuItem(popUpMenu, SWT.CASCADE);
        addChildValueItem.setText(MENUITEM_ADD_CHILD_VALUE);
        addChildRefItem = new MenuItem(popUpMenu, SWT.CASCADE);
        addChildRefItem.setText(MENUITEM_ADD_CHILD_REF);
        addChildListItem = new MenuItem(popUpMenu, SWT.CASCADE);
        addChildListItem.setText(MENUITEM_ADD_CHILD_LIST);
        addChildSetItem = new MenuItem(popUpMenu, SWT.CASCADE);
        addChildSetItem.setText(MENUITEM_ADD_CHILD_SET);
        addChildMapItem = new MenuItem(popUpMenu, SWT.CASCADE);
        addChildMapItem.setText(MENUITEM_ADD_CHILD_MAP);
        new MenuItem(popUpMenu, SWT.SEPARATOR);

        addMapEntryItem = new MenuItem(popUpMenu, SWT.CASCADE);
        addMapEntryItem.setText(MENUITEM_ADD_MAP_ENTRY);
        addEntryValueItem = new MenuItem(popUpMenu, SWT.CASCADE);
        addEntryValueItem.setText(MENUITEM_ADD_MAP_ENTRY_VALUE);
        addEntryRefItem = new MenuItem(popUpMenu, SWT.CASCADE);
        addEntryRefItem.setText(MENUITEM_ADD_MAP_ENTRY_REF);
        addEntryListItem = new MenuItem(popUpMenu, SWT.CASCADE);
        addEntryListItem.setText(MENUITEM_ADD_MAP_ENTRY_LIST);
        addEntrySetItem = new MenuItem(popUpMenu, SWT.CASCADE);
        addEntrySetItem.setText(MENUITEM_ADD_MAP_ENTRY_SET);
        addEntryMapItem = new MenuItem(popUpMenu, SWT.CASCADE);
        addEntryMapItem.setText(MENUITEM_ADD_MAP_ENTRY_MAP);
        new MenuItem(popUpMenu, SWT.SEPARATOR);
        deleteNodeItem = new MenuItem(popUpMenu, SWT.CASCADE);
        deleteNodeItem.setText(MENUITEM_DELETE);

        setMenu(popUpMenu);
        addMenuItemListener();
    }

    /**
     * Nothing needs resetting when the menu closes, because menuShown recomputes the enabled
     * states each time it opens.
     */
    public void menuHidden(MenuEvent e) {
        return;
    }

    /**
     * Enables only the actions that fit the selected item's data. Without a selection only the
     * top-level parameter items are on. With one, delete is on; the child items only for a List or
     * Set; the new-entry item only for a Map; and the entry-value items only for an NCMapEntry
     * with no child yet, since an entry holds one value. The parameter group is never disabled in
     * this class, so it stays available whatever is selected.
     */
    public void menuShown(MenuEvent e) {
        TreeItem item = getSelectedTreeItem();
        if (item == null) {
            setMenuGroupEnable(MenuGroup.Parameter, true);
            setMenuGroupEnable(MenuGroup.Child, false);
            setMenuGroupEnable(MenuGroup.MapEntryValue, false);
            setMenuGroupEnable(MenuGroup.MapEntry, false);
            setMenuGroupEnable(MenuGroup.Delete, false);
            return;
        }

        setMenuGroupEnable(MenuGroup.Delete, true);

        if (item.getData() instanceof List || item.getData() instanceof Set) {
            setMenuGroupEnable(MenuGroup.Child, true);
        }
        else {
            setMenuGroupEnable(MenuGroup.Child, false);
        }

        if (item.getData() instanceof Map) {
            setMenuGroupEnable(MenuGroup.MapEntry, true);
        }
        else {
            setMenuGroupEnable(MenuGroup.MapEntry, false);
        }

        if (item.getData() instanceof NCMapEntry) {
            // An entry that already has a child has its value; a second child would not be stored,
            // since setItemData reads only the first child.
            if (item.getItems().length < 1) {
                setMenuGroupEnable(MenuGroup.MapEntryValue, true);
            }
            else {
                setMenuGroupEnable(MenuGroup.MapEntryValue, false);
            }
        }
        else {
            setMenuGroupEnable(MenuGroup.MapEntryValue, false);
        }

    }

    /**
     * Each group maps to a fixed set of fields; a group not listed changes nothing.
     */
    private void setMenuGroupEnable(MenuGroup group, boolean enable) {
        if (group == MenuGroup.Parameter) {
            addParamValueItem.setEnabled(enable);
            addParamRefItem.setEnabled(enable);
            addParamListItem.setEnabled(enable);
            addParamSetItem.setEnabled(enable);
            addParamMapItem.setEnabled(enable);
        }
        else if (group == MenuGroup.Child) {
            addChildValueItem.setEnabled(enable);
            addChildRefItem.setEnabled(enable);
            addChildListItem.setEnabled(enable);
            addChildSetItem.setEnabled(enable);
            addChildMapItem.setEnabled(enable);
        }
        else if (group == MenuGroup.MapEntryValue) {
            addEntryValueItem.setEnabled(enable);
            addEntryRefItem.setEnabled(enable);
            addEntryListItem.setEnabled(enable);
            addEntrySetItem.setEnabled(enable);
            addEntryMapItem.setEnabled(enable);
        }
        else if (group == MenuGroup.MapEntry) {
            addMapEntryItem.setEnabled(enable);
        }
        else if (group == MenuGroup.Delete) {
            deleteNodeItem.setEnabled(enable);
        }
    }

    /**
     * 右键菜单事件
     * 
     */
    public void addMenuItemListener() {
        // Gives every menu item the same dispatching handler, then makes selection events in the
        // tree open the inline editor. Each call adds another full set of listeners;
        // createPopupMenu calls it once.
        for (MenuItem mi : getAllMenuItems()) {
            addMenuItemListener(mi);
        }

        // Fires when the user selects an item; the setSelection calls in the menu handlers do not
        // fire it, so a newly added node is not opened for editing automatically.
        addListener(SWT.Selection, new Listener() {

            public void handleEvent(Event event) {
                FactoryTree.this.handleTreeSelectEvent();
            }
        });
    }

    /**
     * One handler per menu item; item identifies which action was chosen and the chain of equals
     * tests picks the branch. Every branch ends by notifying modifyer with the root list.
     */
    private void addMenuItemListener(final MenuItem item) {
        item.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent evt) {
                // Read once up front; the child, entry and delete branches rely on it being
                // non-null, which menuShown ensures by disabling those groups when nothing is
                // selected.
                TreeItem selected = getSelectedTreeItem();
                // <value>
                if (item.equals(addParamValueItem)) {
                    TreeItem newItem = new TreeItem(FactoryTree.this, SWT.NONE);
                    newItem.setText(new String[] { VALUE, "" });

                    if (selected != null) {
                        selected.setExpanded(true);
                    }
                    setSelection(newItem);

                    setItemData(newItem, "");
                }
                // <ref>
                else if (item.equals(addParamRefItem)) {
                    TreeItem child = new TreeItem(FactoryTree.this, SWT.NONE);
                    child.setText(new String[] { REF, "" });
                    if (selected != null) {
                        selected.setExpanded(true);
                    }
                    FactoryTree.this.setSelection(child);

                    // A Ref starts with an empty name and gets its name later through the inline
                    // editor.
                    setItemData(child, new Ref(""));
                }
                // <list>
                else if (item.equals(addParamListItem)) {
                    TreeItem child = new TreeItem(FactoryTree.this, SWT.NONE);
                    child.setText(new String[] { LIST, "" });
                    if (selected != null) {
                        selected.setExpanded(true);
                    }
                    FactoryTree.this.setSelection(child);

                    // Containers start empty; their children are added later through the child or
                    // entry groups.
                    setItemData(child, new ArrayList());
                }
                // <set>
                else if (item.equals(addParamSetItem)) {
                    TreeItem child = new TreeItem(FactoryTree.this, SWT.NONE);
                    child.setText(new String[] { SET, "" });
                    if (selected != null) {
                        selected.setExpanded(true);
                    }
                    FactoryTree.this.setSelection(child);

                    setItemData(child, new HashSet());
                }
                // <map>
                else if (item.equals(addParamMapItem)) {
                    TreeItem child = new TreeItem(FactoryTree.this, SWT.NONE);
                    child.setText(new String[] { MAP, "" });
                    if (selected != null) {
                        selected.setExpanded(true);
                    }
                    FactoryTree.this.setSelection(child);

                    setItemData(child, new HashMap());
                }
                // <child_value>
                else if (item.equals(addChildValueItem) || item.equals(addEntryValueItem)) {
                    TreeItem newItem = new TreeItem(selected, SWT.NONE);
                    newItem.setText(new String[] { VALUE, "" });

                    selected.setExpanded(true);
                    setSelection(newItem);
                    // Adds an empty String value; for example, under a List holding "x", this
                    // makes the list ["x", ""].
                    setItemData(newItem, "");
                }
                // <child_ref>
                else if (item.equals(addChildRefItem) || item.equals(addEntryRefItem)) {
                    TreeItem child = new TreeItem(selected, SWT.NONE);
                    child.setText(new String[] { REF, "" });
                    selected.setExpanded(true);
                    setSelection(child);

                    setItemData(child, new Ref(""));
                }
                // <child_list>
                else if (item.equals(addChildListItem) || item.equals(addEntryListItem)) {
                    TreeItem child = new TreeItem(selected, SWT.NONE);
                    child.setText(new String[] { LIST, "" });
                    selected.setExpanded(true);
                    setSelection(child);

                    setItemData(child, new ArrayList());
                }
                // <child_set>
                else if (item.equals(addChildSetItem) || item.equals(addEntrySetItem)) {
                    TreeItem child = new TreeItem(selected, SWT.NONE);
                    child.setText(new String[] { SET, "" });
                    selected.setExpanded(true);
                    setSelection(child);

                    setItemData(child, new HashSet());
                }
                // <child_map>
                else if (item.equals(addParamMapItem) || item.equals(addChildMapItem) || item.equals(addEntryMapItem)) {
                    TreeItem child = new TreeItem(selected, SWT.NONE);
                    child.setText(new String[] { MAP, "" });
                    selected.setExpanded(true);
                    setSelection(child);

                    setItemData(child, new HashMap());
                }
                // <map_entry>
                else if (item.equals(addMapEntryItem)) {
                    // setItemData rebuilds the Map from all its entry children, putting each
                    // entry's key and value, so the new entry appears in the map right away.
                    TreeItem entry = new TreeItem(selected, SWT.NONE);
                    entry.setText(new String[] { ENTRY, "" });
                    selected.setExpanded(true);
                    setSelection(entry);

                    setItemData(entry, new NCMapEntry());
                }
                // delete
                else if (item.equals(deleteNodeItem)) {
                    // Selection moves to the parent before the item is disposed, so something
                    // valid stays selected. An open inline editor is disposed so it is not left
                    // over the removed row.
                    TreeItem item = getSelectedTreeItem();
                    if (item.getParentItem() != null)
                        setSelection(item.getParentItem());
                    if (text != null && !text.isDisposed())
                        text.dispose();
                    removeItem(item);
                }

                // Sends the root list, not the changed node, so the receiver gets the full
                // parameter set.
                if (modifyer != null) {
                    modifyer.modifyConstruct(getData());
                }

            }
        });
    }

    /**
     * All seventeen menu items in menu order, used only to attach the selection handler.
     */
    private List<MenuItem> getAllMenuItems() {
        List<MenuItem> rtn = new ArrayList<MenuItem>();
        rtn.add(addParamValueItem);
        rtn.add(addParamRefItem);
        rtn.add(addParamListItem);
        rtn.add(addParamSetItem);
        rtn.add(addParamMapItem);

        rtn.add(addChildValueItem);
        rtn.add(addChildRefItem);
        rtn.add(addChildListItem);
        rtn.add(addChildSetItem);
        rtn.add(addChildMapItem);

        rtn.add(addMapEntryItem);
        rtn.add(addEntryValueItem);
        rtn.add(addEntryRefItem);
        rtn.add(addEntryListItem);
        rtn.add(addEntrySetItem);
        rtn.add(addEntryMapItem);
        rtn.add(deleteNodeItem);
        return rtn;
    }

    /**
     * Removes item's data from whatever holds it, then disposes the item. Top-level items and List
     * children are removed by position, Set children by equal data, Map children by their entry's
     * key, and an entry's value child by setting the value to null. Example: in a root list [a, b,
     * c], deleting the item at index 1 leaves [a, c].
     */
    protected void removeItem(TreeItem item) {
        if (item.getParentItem() == null) {
            // indexOf on the tree gives the position among top-level items, which matches the root
            // list as long as top-level changes go through setItemData or this method.
            int index = indexOf(item);
            Object obj = getData();
            if (obj instanceof List) {
                List list = (List) obj;
                list.remove(index);
                setData(list);
            }
        }
        else {
            TreeItem parent = item.getParentItem();
            int index = parent.indexOf(item);
            Object obj = parent.getData();
            if (obj instanceof List) {
                List list = (List) obj;
                list.remove(index);
                parent.setData(list);
            }
            if (obj instanceof Set) {
                Set set = (Set) obj;
                set.remove(item.getData());
                parent.setData(set);
            }
            if (obj instanceof Map) {
                Map map = (Map) obj;
                map.remove(((Map.Entry) item.getData()).getKey());
                parent.setData(map);
            }
            if (obj instanceof NCMapEntry) {
                NCMapEntry entry = (NCMapEntry) obj;
                entry.setValue(null);
                // Changing an entry's value must also reach the Map above it, because the Map
                // stores key and value separately; setItemData on the entry item rebuilds that map
                // from its entry children.
                setItemData(parent, entry);
            }
        }

        // Disposing last keeps the item usable while its data and position are read above.
        item.dispose();
    }

    /**
     * Stores o on item and writes it back into the container of item's parent, rebuilding that
     * container from all sibling items in display order. Containers are mutated in place, so an
     * ancestor holding the same container object sees the change without further work; only an
     * entry must push on to its Map. With no parent item, the root list is replaced by a new list
     * of all top-level items' data.
     */
    private void setItemData(TreeItem item, Object o) {
        item.setData(o);

        TreeItem parent = item.getParentItem();
        if (parent == null) {
            List list = new ArrayList();
            for (TreeItem ti : this.getItems()) {
                list.add(ti.getData());
            }
            setData(list);
            return;
        }

        Object obj = parent.getData();
        TreeItem[] items = parent.getItems();

        // List Data
        if (obj instanceof List) {
            List list = (List) obj;
            // Clearing and refilling, rather than appending, keeps the list equal to the children
            // in order; for example, children "x", a Ref and "" give [x, Ref, ""].
            list.clear();
            for (TreeItem ti : items) {
                list.add(ti.getData());
            }
            parent.setData(list);
            return;
        }

        // Set Data
        if (obj instanceof java.util.Set) {
            Set set = (java.util.Set) obj;
            // Equal values collapse in a Set, so two children both holding "" leave a single "" in
            // it while the tree still shows two items.
            set.clear();
            for (TreeItem ti : items) {
                set.add(ti.getData());
            }
            parent.setData(set);
            return;
        }

        // Map Data
        if (obj instanceof java.util.Map) {
            Map map = (java.util.Map) obj;
            // Each child of a Map item is expected to hold an NCMapEntry; when two entries share a
            // key, the later child's value wins.
            map.clear();
            for (TreeItem ti : items) {
                NCMapEntry entry = (NCMapEntry) ti.getData();
                map.put(entry.getKey(), entry.getValue());
            }
            parent.setData(map);
            return;
        }

        // Map Entry Data
        if (obj instanceof NCMapEntry) {
            NCMapEntry entry = (NCMapEntry) obj;
            // Only the first child becomes the value, and a null key is set to "" before storing.
            // The entry then recurses through setItemData so its Map parent is rebuilt with the
            // new value.
            if (items.length > 0) {
                TreeItem item0 = items[0];
                if (entry.getKey() == null)
                    entry.setKey("");
                entry.setValue(item0.getData());
            }
            parent.setData(entry);
            setItemData(parent, entry);
        }
    }

    /**
     * 为所选节点创建值编辑框
     */
    protected void handleTreeSelectEvent() {
        // Containers are not edited in place, so selecting one returns before any editor is
        // touched. For a String, Ref or NCMapEntry, a Text is laid over column two, prefilled with
        // that column's current text and focused. Leaving the Text commits its content and
        // disposes it.
        final TreeItem item = FactoryTree.this.getSelectedTreeItem();

        if (item.getData() instanceof List || item.getData() instanceof Set
                || item.getData() instanceof java.util.Map) {
            return;
        }

        // 删除前一次创建的控件
        if (text != null && !text.isDisposed())
            text.dispose();

        // On focus loss the new text is shown in column two and stored by kind. A String is
        // replaced outright, since strings cannot change in place; a Ref gets the new name; an
        // NCMapEntry gets the text as its new key. setItemData then refreshes the parent
        // container; for an entry this rebuilds its Map, so renaming key a to b leaves only b in
        // the map.
        Listener textListener = new Listener() {
            public void handleEvent(final Event e) {
                switch (e.type) {
                case SWT.FocusOut:
                    item.setText(1, text.getText());
                    if(item.getData() instanceof String){
                        String str = (String)item.getData();
                        str = text.getText();
                        setItemData(item, str);
                    }
                    if(item.getData() instanceof Ref){
                        Ref ref = (Ref)item.getData();
                        ref.setRef(text.getText());
                        setItemData(item, ref);
                    }
                    if(item.getData() instanceof NCMapEntry){
                        NCMapEntry entry = (NCMapEntry) item.getData();
                        entry.setKey(text.getText());
                        setItemData(item, entry);
                    }
                    // Disposing the Text also disposes the TreeEditor through the Dispose listener
                    // below.
                    text.dispose();
                    if (modifyer != null) {
                        modifyer.modifyConstruct(getData());
                    }
                    break;
                }
            }
        };
        // grabHorizontal makes the Text fill the whole width of column two.
        final TreeEditor editor = new TreeEditor(this);
        editor.horizontalAlignment = SWT.LEFT;
        editor.grabHorizontal = true;
        text = new Text(FactoryTree.this, SWT.NONE);
        editor.setEditor(text, item, 1);
        text.addListener(SWT.FocusOut, textListener);
        // Ties the TreeEditor's lifetime to the Text, whichever path disposes the Text.
        text.addListener(SWT.Dispose, new Listener() {
            public void handleEvent(Event e) {
                editor.dispose();
            }
        });
        text.setText(item.getText(1));
        text.setFocus();
    }

    /**
     * Returns the first selected item, or null when nothing is selected.
     */
    public TreeItem getSelectedTreeItem() {
        if (FactoryTree.this.getSelectionCount() > 0)
            return FactoryTree.this.getSelection()[0];
        return null;
    }

    /**
     * SWT refuses subclasses of its widgets unless checkSubclass is overridden; this empty
     * override lets FactoryTree extend Tree.
     */
    protected void checkSubclass() {
    }

    /**
     * Swaps the selected item's data with the element before it in the backing list, then rebuilds
     * the tree and reports the root list. Only top-level items and children of a List are
     * reordered; under other parents the tree is just rebuilt. Example: root [a, b, c] with b
     * selected becomes [b, a, c]. It expects a previous sibling and a set modifyer.
     */
    public void moveUp() {
        TreeItem item = getSelectedTreeItem();
        if (item == null)
            return;
        List list = null;
        if (item.getParentItem() == null) {
            list = (List) getData();
            int i = indexOf(item);
            Object des = list.get(i - 1);
            Object src = list.get(i);
            list.set(i - 1, src);
            list.set(i, des);
            setData(list);
        }
        else {
            TreeItem parent = item.getParentItem();
            int i = parent.indexOf(item);
            Object o = parent.getData();
            if (o instanceof List) {
                list = (List) o;
                Object des = list.get(i - 1);
                Object src = list.get(i);
                list.set(i - 1, src);
                list.set(i, des);
                parent.setData(list);
            }
        }
        // Rebuilding, instead of moving items, keeps the tree in the same order as the data, but
        // it drops the selection.
        buildTree();
        modifyer.modifyConstruct(getData());
    }

    /**
     * Mirror of moveUp, swapping with the following element; root [a, b, c] with b selected
     * becomes [a, c, b]. It expects a next sibling and a set modifyer.
     */
    public void moveDown() {
        TreeItem item = getSelectedTreeItem();
        if (item == null)
            return;

        List list = null;
        if (item.getParentItem() == null) {
            list = (List) getData();
            int i = indexOf(item);
            Object des = list.get(i + 1);
            Object src = list.get(i);
            list.set(i + 1, src);
            list.set(i, des);
            setData(list);
        }
        else {
            TreeItem parent = item.getParentItem();
            int i = parent.indexOf(item);
            Object o = parent.getData();
            if (o instanceof List) {
                list = (List) o;
                Object des = list.get(i + 1);
                Object src = list.get(i);
                list.set(i + 1, src);
                list.set(i, des);
                parent.setData(list);
            }
        }
        buildTree();
        modifyer.modifyConstruct(getData());
    }

    /**
     * @param modifyer
     *            the modifyer to set
     */
    public void setNCComponentModifyer(NCComponentModifyer modifyer) {
        // Setting an equal modifyer again does nothing; any other value, null included, replaces
        // the current one.
        if (this.modifyer != null && this.modifyer.equals(modifyer))
            return;

        this.modifyer = modifyer;
    }

}
