/*
 * Shows a component's extension classes as a one-column table and keeps a parallel list of
 * Extension objects in the same order as the rows, so row i names list entry i. Rows are added and
 * removed through a right-click menu whose two items are public, so other widgets can fire them.
 * Adding opens a workspace type dialog and records the chosen fully qualified name. Deleting drops
 * the selected row. After either change the optional NCComponentModifyer is told the class name.
 * display replaces both the list and the rows, and getExtension reads the list by row index.
 */
package nc.uap.mde.wstools.editors.vs;

import java.util.ArrayList;
import java.util.List;

import nc.uap.mde.wstools.model.ncmodule.Extension;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.ui.dialogs.TypeSelectionDialog2;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * 扩展点表格
 * 
 */
public class ExtensionTable extends Table implements MenuListener {

	/**
	 * Optional. When it is null, edits change only the table and extList.
	 */
	private NCComponentModifyer modifyer;
	/**
	 * Kept in the same order as the table rows. After display it is the list that was passed in,
	 * not a copy, so later adds and deletes change that list object.
	 */
	private List<Extension> extList = new ArrayList<Extension>();
	private Text extText;
	private Menu popUpMenu;
	/**
	 * Public so ExtensionComposite's buttons can fire their Selection listeners directly.
	 */
	public MenuItem addExtensionItem, deleteItem;

	public ExtensionTable(Composite parent, int style) {
		super(parent, style);
		initUI();
		createPopupMenu();
	}

	private void initUI() {
		TableColumn column1 = new TableColumn(this, SWT.NONE);
		column1.setText("扩展类");
		column1.setWidth(280);
		this.setLinesVisible(true);
		this.setHeaderVisible(true);
	}

	/**
	 * 创建右键菜单
	 */
	private void createPopupMenu() {
		// The popup is created on the shell and attached to this table with setMenu.
		popUpMenu = new Menu(this.getShell(), SWT.POP_UP);
		popUpMenu.addMenuListener(this);
		this.setMenu(popUpMenu);
		addExtensionItem = new MenuItem(popUpMenu, SWT.CASCADE);
		addExtensionItem.setText("增加扩展类");
		deleteItem = new MenuItem(popUpMenu, SWT.CASCADE);
		deleteItem.setText("删除扩展类");
		addExtensionItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// Null when the dialog is cancelled or returns nothing. In that case no row or
				// list entry is added.
				String str = classSelected();
				if(str==null)
					return;
                // The row and the list entry are appended together so their indices stay aligned.
                TableItem item = new TableItem(ExtensionTable.this, SWT.NONE);
                Extension ext = new Extension();
                ext.setExtentionClass(str);
                extList.add(ext);
                item.setText(new String[] { str });
                if (modifyer != null) {
                	modifyer.addExtension(str);
                }
            }
        });
		deleteItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
                TableItem item = getSelectedItem();
                if (item != null) {
                	String str = item.getText();
                    // The index is taken before removal, and the list entry and the row at that
                    // index are dropped together.
                    int i = indexOf(item);
                    extList.remove(i);
                    removeItem(i);
                    if (modifyer != null) {
                    	// The class text was read before the row went, because the modifier
                    	// identifies the extension by name.
                    	modifyer.removeExtension(str);
                    }
                }
            }
        });
	}

	public void menuHidden(MenuEvent e) {
	}

	/**
	 * 根据事件来初始化菜单项
	 * 
	 * @param e
	 *            事件
	 */
	public void menuShown(MenuEvent e) {
		// Add is always enabled. Delete is enabled only when a row is selected.
		TableItem item = getSelectedItem();
		if (item == null) {
			deleteItem.setEnabled(false);
			addExtensionItem.setEnabled(true);
		} else {
			deleteItem.setEnabled(true);
			addExtensionItem.setEnabled(true);
		}
	}
	
	private String classSelected(){
		// last argument: kinds of types offered in the dialog
		TypeSelectionDialog2 dialog = new TypeSelectionDialog2(getShell(), false, 
				PlatformUI.getWorkbench().getProgressService(), SearchEngine
						.createWorkspaceScope(), 3);
		// Any result other than OK, including closing the dialog, counts as no choice.
		if (dialog.open() != IDialogConstants.OK_ID)
			return null;
		Object[] types = dialog.getResult();
		if (types != null && types.length > 0) {
			// Only the first returned type is used.
			IType type = (IType) types[0];
			return type.getFullyQualifiedName();
		}else
			return null;
	}

	/**
	 * Returns the first selected row, or null when nothing is selected.
	 */
	public TableItem getSelectedItem() {
		if(this.getSelectionCount()>0)
			return this.getSelection()[0];
		return null;
	}

	/**
	 * 设置组件的修改类
	 * 
	 * @param modifyer
	 */
	public void setNCComponentModifyer(NCComponentModifyer modifyer) {
		// A modifier equal to the current one is kept. Any other value, null included, replaces
		// it.
		if (this.modifyer != null && this.modifyer.equals(modifyer)) {
			return;
		}
		this.modifyer = modifyer;
	}

	/**
	 * This empty override lets the class subclass SWT Table, which otherwise refuses subclasses at
	 * construction.
	 */
	protected void checkSubclass() {
	}

	/**
	 * 增加接口
	 * 
	 * @param intf
	 *            接口
	 */
	public void add(String intf) {
		// A null name is ignored. Unlike the menu handler, this method does not notify the
		// modifier.
		if (intf == null) {
			return;
		}
		// Adds a table row and the matching extension to extList, so the indices still match.
		TableItem item = new TableItem(this, SWT.NONE);
		Extension ext = new Extension();
		ext.setExtentionClass(intf);
		extList.add(ext);
		item.setText(intf);
	}

	/**
	 * 移除表格中的某一项
	 * 
	 * @param selectionIndex
	 *            选择项
	 */
	public void removeItem(int selectionIndex) {
		// Removes only the table row and leaves extList as it is, so callers must drop the
		// matching entry themselves, as the delete handler does.
		this.remove(selectionIndex);
		if (extText != null && !extText.isDisposed()) {
			extText.dispose();
		}
	}

	/**
	 * 显示
	 * 
	 * @param extList
	 *            扩展接口列表
	 */
	public void display(List<Extension> extList) {
		// A null argument becomes a fresh empty list, so getExtension and the add handler still
		// have a list to use.
		this.extList = extList != null ? extList : new ArrayList<Extension>();
		this.removeAll();
		// Old rows are already cleared. For null the table stays empty.
		if(extList==null)
			return;
		for (Extension ext : extList) {
			TableItem item = new TableItem(this, SWT.NONE);
			item.setText(ext.getExtentionClass());
		}
	}
	
	public Extension getExtension(int selectedItem) {
		// Throws IndexOutOfBoundsException for an index outside the list, including -1.
		return extList.get(selectedItem);
	}
}
