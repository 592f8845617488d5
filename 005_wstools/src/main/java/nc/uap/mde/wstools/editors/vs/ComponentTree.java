/*
 * Shows a module as a tree: a root labeled with the module name, a public and a private group
 * node, and under each group one item per component with the NCComponent as its data. A popup menu
 * enables adding on a group and deleting on a component, while the actions are left to code that
 * uses addMenuItem and deleteMenuItem. Components are also addressed by a flat index, public
 * children first, and by identifier. Group nodes are recognized by their label text, so a
 * component label equal to a group label would be treated as a group.
 */
package nc.uap.mde.wstools.editors.vs;

import java.util.Collection;

import nc.uap.mde.wstools.core.ncmodule.ModuleContainer;
import nc.uap.mde.wstools.model.ncmodule.Module;
import nc.uap.mde.wstools.model.ncmodule.NCComponent;
import nc.uap.mde.wstools.util.StringUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class ComponentTree extends Tree implements MenuListener {
    public static final String PRIVATE_COMP = "私有组件";
    public static final String PUBLIC_COMP = "公共组件";
    private static final String MENUITEM_ADD_COMPONENT = "增加组件";
    private static final String MENUITEM_DELETE_COMPONENT = "删除组件";
    /**
     * Null until buildTreeItem first runs; getSelectedItemIndex and setSelectedItemIndex read pub
     * and prv without checks, so they need a built tree.
     */
    public TreeItem root;
    public TreeItem pub;
    public TreeItem prv;
    private Menu popUpMenu;
    public MenuItem addMenuItem;
    public MenuItem deleteMenuItem;
    /**
     * Only stored and returned here; -1 until a caller sets it.
     */
    private int current = -1;

    public ComponentTree(Composite parent, int style) {
        super(parent, style);
        createPopupMenu();
    }

    /**
     * A null buffer leaves the tree unchanged; otherwise all items are removed and rebuilt, so the
     * selection is lost.
     */
    public void buildTreeItem(ModuleBuffer mb) {
        if (mb == null)
            return;
        this.removeAll();
        root = new TreeItem(this, SWT.NONE);
        if (mb.getModule() != null) {
            root.setData(mb.getModule());
            if (StringUtil.isEmptyOrNull(mb.getModule().getName()))
                root.setText("模块" + "<未命名>");
            else
                root.setText("模块" + "<" + mb.getModule().getName() + ">");
        } else
            root.setText("模块" + "<未命名>");
        // Without a module, a new Module supplies the component lists, so both group nodes are
        // still built.
        Module m = mb.getModule() != null ? mb.getModule() : new Module();
        Collection<NCComponent> publicComps = m.getPublicComponents();
        Collection<NCComponent> privateComps = m.getPrivateComponents();
        // 公有组件
        pub = new TreeItem(root, SWT.NONE);
        pub.setText(PUBLIC_COMP);
        for (NCComponent comp : publicComps) {
            // An empty or null identifier gets a placeholder label; the item's data still holds
            // the component, which menuShown and getSelectionComponent rely on.
            String compName = ModuleContainer.getComponentIdentifer(comp);
            if (StringUtil.isEmptyOrNull(compName))
                compName = "无标识组件";
            TreeItem compItem = new TreeItem(pub, SWT.NONE);
            compItem.setText(compName);
            compItem.setData(comp);
        }

        // 私有组件
        prv = new TreeItem(root, SWT.NONE);
        prv.setText(PRIVATE_COMP);
        for (NCComponent comp : privateComps) {
            String compName = ModuleContainer.getComponentIdentifer(comp);
            if (StringUtil.isEmptyOrNull(compName))
                compName = "无标识组件";
            TreeItem compItem = new TreeItem(prv, SWT.NONE);
            compItem.setText(compName);
            compItem.setData(comp);
        }
        // Expanding all three levels shows every component at once.
        root.setExpanded(true);
        pub.setExpanded(true);
        prv.setExpanded(true);
    }

    /**
     * The menu listens to itself so menuShown sets enablement just before it opens. Only the
     * labels are set here; item actions are attached through the public fields.
     */
    private void createPopupMenu() {
        popUpMenu = new Menu(this.getShell(), SWT.POP_UP);
        popUpMenu.addMenuListener(this);
        addMenuItem = new MenuItem(popUpMenu, SWT.CASCADE);
        addMenuItem.setText(MENUITEM_ADD_COMPONENT);
        new MenuItem(popUpMenu, SWT.SEPARATOR);
        deleteMenuItem = new MenuItem(popUpMenu, SWT.CASCADE);
        deleteMenuItem.setText(MENUITEM_DELETE_COMPONENT);
        this.setMenu(popUpMenu);
    }

    @Override
    public void menuHidden(MenuEvent e) {

    }

    /**
     * Group items allow adding, component items allow deleting, and anything else, such as the
     * root or no selection, allows neither. Groups are recognized by their label text.
     */
    @Override
    public void menuShown(MenuEvent e) {
        TreeItem selectedItem = getSelectedTreeItem();
        if (selectedItem != null && (selectedItem.getText().equals(PUBLIC_COMP) || selectedItem.getText().equals(PRIVATE_COMP))) {
            addMenuItem.setEnabled(true);
            deleteMenuItem.setEnabled(false);
        } else if (selectedItem != null && selectedItem.getData() instanceof NCComponent) {
            addMenuItem.setEnabled(false);
            deleteMenuItem.setEnabled(true);
        } else {
            addMenuItem.setEnabled(false);
            deleteMenuItem.setEnabled(false);
        }
    }

    /**
     * Public children count from 0 and private ones continue. Example: with 2 public and 3
     * private, the second private component gives 3; the root, a group or no selection gives -1.
     */
    public int getSelectedItemIndex() {
        int i = 0;
        for (TreeItem it : pub.getItems()) {
            if (it.equals(getSelectedTreeItem()))
                return i;
            i++;
        }
        for (TreeItem t : prv.getItems()) {
            if (t.equals(getSelectedTreeItem()))
                return i;
            i++;
        }
        return -1;
    }

    /**
     * Inverse of getSelectedItemIndex; a negative or too large index leaves the selection
     * unchanged.
     */
    public void setSelectedItemIndex(int index) {
        int i = 0;
        for (TreeItem it : pub.getItems()) {
            if (i == index) {
                setSelection(it);
                return;
            }
            i++;
        }
        for (TreeItem t : prv.getItems()) {
            if (i == index) {
                setSelection(t);
                return;
            }
            i++;
        }
    }

    /**
     * With several items selected only the first counts.
     */
    public TreeItem getSelectedTreeItem() {
        if (getSelectionCount() > 0)
            return getSelection()[0];
        return null;
    }

    /**
     * True when the item's parent is the public group, that is for a public component. The item
     * must not be the root, whose parent item is null.
     */
    public boolean isPublicItem(TreeItem item) {
        if (item == null)
            return false;
        item = item.getParentItem();
        if (PUBLIC_COMP.equals(item.getText()))
            return true;
        return false;
    }

    /**
     * True for the public group node itself, unlike isPublicItem.
     */
    public boolean isPublicNode(TreeItem item) {
        if (item == null)
            return false;
        if (PUBLIC_COMP.equals(item.getText()))
            return true;
        return false;
    }

    /**
     * Same test as isPublicItem against the private group, with the same rule about the root.
     */
    public boolean isPrivateItem(TreeItem item) {
        if (item == null)
            return false;
        item = item.getParentItem();
        if (PRIVATE_COMP.equals(item.getText()))
            return true;
        return false;
    }

    public boolean isPrivateNode(TreeItem item) {
        if (item == null)
            return false;
        if (PRIVATE_COMP.equals(item.getText()))
            return true;
        return false;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    /**
     * Counts group children, so 0 before the first build.
     */
    public int getPublicComponentCount() {
        int i = 0;
        if (pub != null) {
            i += pub.getItemCount();
        }
        return i;
    }

    public int getPrivateComponentCount() {
        int i = 0;
        if (prv != null) {
            i += prv.getItemCount();
        }
        return i;
    }

    public int getComponentCount() {
        int i = 0;
        if (pub != null) {
            i += pub.getItemCount();
        }
        if (prv != null) {
            i += prv.getItemCount();
        }
        return i;
    }

    /**
     * Matches by identifier rather than identity, public group first, and selects the first match;
     * no match leaves the selection unchanged. Each component checked needs a non-null identifier.
     */
    public void setSelectionComponent(NCComponent comp) {
        if (comp == null)
            return;
        if (pub != null)
            for (TreeItem item : pub.getItems()) {
                NCComponent c = (NCComponent) item.getData();
                if (c.getIdentifer().equals(comp.getIdentifer())) {
                    this.setSelection(item);
                    return;
                }
            }
        if (prv != null) {
            for (TreeItem item : prv.getItems()) {
                NCComponent c = (NCComponent) item.getData();
                if (c.getIdentifer().equals(comp.getIdentifer())) {
                    this.setSelection(item);
                    return;
                }
            }
        }
    }

    /**
     * Returns null when nothing is selected or the selection is a group or the root.
     */
    public NCComponent getSelectionComponent() {
        TreeItem item = this.getSelectedTreeItem();
        if (item == null || !(item.getData() instanceof NCComponent))
            return null;
        NCComponent c = (NCComponent) item.getData();
        return c;
    }

    /**
     * The empty override lets SWT accept this subclass of Tree.
     */
    @Override
    protected void checkSubclass() {
    }
}
