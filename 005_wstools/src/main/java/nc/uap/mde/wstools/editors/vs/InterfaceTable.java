/*
 * Edits a list of interface names with optional versions in a two-column table. Rows come from
 * add, which splits "name@version", and from a right-click menu that appends a placeholder row or
 * deletes the selected one. A mouse-down over a cell places a Text editor on it. The interface
 * cell is read-only and is filled by double-clicking, which opens a workspace interface search.
 * The version cell is typed in. When an editor loses focus, its text is written back to the row.
 * After each focus loss or menu change, getInterfaces rebuilds the "name@version" list and passes
 * it to the optional NCComponentModifyer.
 */
package nc.uap.mde.wstools.editors.vs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.ui.dialogs.TypeSelectionDialog2;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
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
 * 单接口表格
 * 
 */
public class InterfaceTable extends Table implements MenuListener {

	/**
	 * Optional. When it is null, edits stay in the table only.
	 */
	private NCComponentModifyer modifyer;
	/**
	 * Current editor for column 0, with vText for column 1. A new mouse-down or a row removal
	 * disposes the old ones first.
	 */
	private Text intfText;
	private Text vText;
	private Menu popUpMenu;
	public MenuItem addInterfaceItem, deleteItem;
	/**
	 * Editor from the last mouse-down, disposed before the next one is made.
	 */
	private TableEditor tableEditor;

	public InterfaceTable(Composite parent, int style) {
		super(parent, style);
		initUI();
		createPopupMenu();
		// Every mouse-down, anywhere on the table, rebuilds the cell editors.
		this.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
                handleTreeEvent(event);
            }
        });
	}

	private void initUI() {
		TableColumn column1 = new TableColumn(this, SWT.CENTER);
		column1.setText("接口类");
		TableColumn column2 = new TableColumn(this, SWT.NONE);
		column2.setText("版本");
		column1.setWidth(263);
		column2.setWidth(130);

		this.setLinesVisible(true);
		this.setHeaderVisible(true);
	}

	/**
	 * 创建右键菜单
	 */
	private void createPopupMenu() {
		popUpMenu = new Menu(this.getShell(), SWT.POP_UP);
		popUpMenu.addMenuListener(this);
		this.setMenu(popUpMenu);
		addInterfaceItem = new MenuItem(popUpMenu, SWT.CASCADE);
		addInterfaceItem.setText("增加接口");
		deleteItem = new MenuItem(popUpMenu, SWT.CASCADE);
		deleteItem.setText("删除接口");
		addInterfaceItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
                TableItem item = new TableItem(InterfaceTable.this, SWT.NONE);
                // The placeholder counts as an interface name in getInterfaces until it is
                // replaced, so the modifier receives it right away.
                item.setText(new String[] { "--Double Click to choose Interface--", "" });
                if (modifyer != null) {
                	modifyer.modifyInterface(getInterfaces());
                }
            }
        });
		deleteItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
                TableItem item = getSelectedItem();
                if (item != null) {
                    int i = indexOf(item);
                    // removeItem disposes any open editors first.
                    removeItem(i);
                    if (modifyer != null) {
                    	modifyer.modifyInterface(getInterfaces());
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
		TableItem item = getSelectedItem();
		if (item == null) {
			deleteItem.setEnabled(false);
			addInterfaceItem.setEnabled(true);
		} else {
			deleteItem.setEnabled(true);
			addInterfaceItem.setEnabled(true);
		}
	}

	/**
	 * 得到接口列表
	 * 
	 * @return 接口列表
	 */
	public List<String> getInterfaces() {
		TableItem[] tis = getItems();
		List<String> list = new ArrayList<String>();
		for (TableItem ti : tis) {
			String sub = "";
			if(ti.getText(1).trim().equals("")){
				sub = "";
			}else{
				sub = "@" +ti.getText(1).trim();
			}
			list.add(ti.getText(0) + sub);
		}
		return list;
	}

	private void handleTreeEvent(Event event) {
		// The previous editor and both Texts are discarded on every click, even one that lands
		// outside all cells.
		if (tableEditor != null) {
			tableEditor.dispose();
		}
		final TableEditor editor = new TableEditor(this);
		tableEditor = editor;
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		if (intfText != null && !intfText.isDisposed()) {
			intfText.dispose();
		}
		if (vText != null && !vText.isDisposed()) {
			vText.dispose();
		}
        Point pt = new Point(event.x, event.y);
		// Only rows from the top visible one down are tested. The loop runs to the last row
		// because each row's cells have their own bounds.
		int index = getTopIndex();
		while (index < getItemCount()) {
			final TableItem item = getItem(index);
			final Rectangle rect = item.getBounds(0);
			final Rectangle rect1 = item.getBounds(1);
			// Captures this row's item, so FocusOut writes back to the row that was clicked.
			Listener textListener = new Listener() {
				public void handleEvent(Event e) {
					switch (e.type) {
					// Writes back whichever Text is still alive, then reports the full list.
					case SWT.FocusOut:
						if (intfText != null && !intfText.isDisposed()) {
							item.setText(0, intfText.getText());
						}
						if (vText != null && !vText.isDisposed()) {
							item.setText(1, vText.getText());
						}
						if (modifyer != null) {
							modifyer.modifyInterface(getInterfaces());
						}
						break;
					// A double-click opens the interface dialog. Cancelling leaves the text
					// unchanged.
					case SWT.MouseDoubleClick:
						String intf = classSelected();
						if(intf==null||intf==null)
							return;
						// Only the Text is set here. The row receives the value when focus leaves.
						intfText.setText(intf);
						break;
					default:
						break;
					}
				}
			};
			if (rect.contains(pt)) {
				if (intfText != null && !intfText.isDisposed()) {
					intfText.dispose();
				}
				intfText = new Text(this, SWT.FLAT);
				intfText.addListener(SWT.FocusOut, textListener);
				intfText.addListener(SWT.MouseDoubleClick, textListener);
				editor.setEditor(intfText, item, 0);
				intfText.setText(item.getText(0));
				intfText.selectAll();
				intfText.setFocus();
				// Read-only, so the interface name can come only from the dialog.
				intfText.setEditable(false);
			}
			if (rect1.contains(pt)) {
				if (vText != null && !vText.isDisposed()) {
					vText.dispose();
				}
				vText = new Text(this, SWT.FLAT);
				vText.addListener(SWT.FocusOut, textListener);
				editor.setEditor(vText, item, 1);
				vText.setText(item.getText(1));
				vText.selectAll();
				vText.setFocus();
				// The version is typed in freely, and no format is checked.
				vText.setEditable(true);
			}
			index++;
		}
	}

	private String classSelected(){
		// last argument: kinds of types offered in the dialog
		TypeSelectionDialog2 dialog = new TypeSelectionDialog2(getShell(), false, 
				PlatformUI.getWorkbench().getProgressService(), SearchEngine
						.createWorkspaceScope(), IJavaSearchConstants.INTERFACE);
		// The dialog lists only interfaces. Any result other than OK returns null.
		if (dialog.open() != IDialogConstants.OK_ID)
			return null;
		Object[] types = dialog.getResult();
		if (types != null && types.length > 0) {
			IType type = (IType) types[0];
			return type.getFullyQualifiedName();
		}else
			return null;
	}
	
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
	 * This empty override lets the class subclass SWT Table.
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
		if (intf == null) {
			return;
		}
		TableItem item = new TableItem(this, SWT.NONE);
		String tags[] = intf.split("@");
		if(tags.length>1){
			item.setText(new String[] { tags[0] , tags[1]});
		}else{
			item.setText(0, tags[0]);
		}
	}

	/**
	 * 移除表格中的某一项
	 * 
	 * @param selectionIndex
	 *            选择项
	 */
	public void removeItem(int selectionIndex) {
		// Editors are disposed before the row goes, so no Text is left over a removed or shifted
		// row.
		if (intfText != null && !intfText.isDisposed()) {
			intfText.dispose();
		}
		if (vText != null && !vText.isDisposed()) {
			vText.dispose();
		}
		this.remove(selectionIndex);
	}
}
