/*
 * Builds the panel that edits a component's extension classes: a label and an ExtensionTable on
 * the left, Add and Delete buttons in a third column, and a details group created below the table
 * once a row is selected. The buttons do no work of their own. They fire the table's popup menu
 * items, so adding and removing follow the same path as the right-click menu. displayData loads
 * the table from an NCComponent, setNCComponentModifyer passes the modifier on to the table, and
 * setEditable switches the table and both buttons together. Selecting a row looks up the Extension
 * at that row index and rebuilds the details group from its class name.
 */
package nc.uap.mde.wstools.editors.vs;

import nc.uap.mde.wstools.model.ncmodule.Extension;
import nc.uap.mde.wstools.model.ncmodule.NCComponent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;

/**
 * 设置扩展特性
 * 
 */
public class ExtensionComposite extends Composite {

	/**
	 * Compared with Extension.getExtentionClass(). Only an exact, case-sensitive match gets the
	 * web-service details group.
	 */
	private static String WS_EXTENSION = "nc.uap.ws.deploy.OxbWSExtensionProcessor";
	/**
	 * Stored on construction and by setNCComponentModifyer. The table reports edits through its
	 * own reference.
	 */
	private NCComponentModifyer modifyer;
	private ExtensionTable extTable;

	private Button addBtn;
	/**
	 * Details area below the table. It stays null until the first row is selected, then
	 * setExtDetails replaces it or retitles it.
	 */
	private Group DetailsGroup;
	private Button removeBtn;
	
	public ExtensionComposite(Composite parent, int style, NCComponentModifyer modifyer) {
		super(parent, style);
		this.modifyer = modifyer;
		initGUI();
	}

	/**
	 * 初始化该Composite的面板
	 */
	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			// Three columns: label, table, button column. The label and the table each span two
			// rows, so Add sits in row one and Delete in row two of the third column.
			thisLayout.numColumns = 3;
			this.setLayout(thisLayout);
			this.setSize(454, 241);
			{
				CLabel label = new CLabel(this, SWT.NONE);
				GridData labelLData = new GridData();
				labelLData.verticalSpan = 2;
				labelLData.verticalAlignment = GridData.BEGINNING;
				labelLData.verticalIndent = 10;
				label.setLayoutData(labelLData);
				label.setText("扩展项：");
			}
			{
				GridData extTableLData = new GridData();
				extTableLData.grabExcessHorizontalSpace = true;
				extTableLData.horizontalAlignment = GridData.FILL;
				extTableLData.verticalSpan = 2;
				extTableLData.heightHint = 53;
				extTableLData.verticalIndent = 10;
				extTable = new ExtensionTable(this, SWT.FULL_SELECTION | SWT.BORDER);
				extTable.setLayoutData(extTableLData);
				extTable.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						// The row index maps straight into the table's extension list, which
						// display and the add/delete handlers keep in the same order as the rows.
						int index = extTable.indexOf(extTable.getSelectedItem());
						Extension e = extTable.getExtension(index);
						setExtDetails(e);
					}
				});
			}
			{
				addBtn = new Button(this, SWT.PUSH | SWT.CENTER);
				GridData addBtnLData = new GridData();
				addBtnLData.widthHint = 64;
				addBtnLData.heightHint = 22;
				addBtnLData.horizontalAlignment = GridData.CENTER;
				addBtnLData.horizontalIndent = 15;
				addBtnLData.verticalIndent = 15;
				addBtn.setLayoutData(addBtnLData);
				addBtn.setText("增加");
				addBtn.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						// Fires the table's popup "add" item with a blank Event, so the button
						// runs the same type dialog and model update as the context menu.
						extTable.addExtensionItem.notifyListeners(SWT.Selection, new Event());
					}
				});
			}
			{
				removeBtn = new Button(this, SWT.PUSH | SWT.CENTER);
				GridData removeBtnLData = new GridData();
				removeBtnLData.widthHint = 64;
				removeBtnLData.heightHint = 22;
				removeBtnLData.horizontalAlignment = GridData.CENTER;
				removeBtnLData.horizontalIndent = 15;
				removeBtn.setLayoutData(removeBtnLData);
				removeBtn.setText("删除");
				removeBtn.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						// Runs the table's delete handler, which does nothing when no row is
						// selected.
						extTable.deleteItem.notifyListeners(SWT.Selection, new Event());
					}
				});
			}

			this.layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据扩展项来构造扩展项详细面板
	 *
	 */
	private void setExtDetails(Extension e){
		String clazz = e.getExtentionClass();
		// Calling equals on the constant means a null class name falls to the else branch instead
		// of throwing.
		if(WS_EXTENSION.equals(clazz)){
			// Disposes whatever group was there, plain or web-service, so only one details group
			// remains a child of this composite.
			if (DetailsGroup != null && !DetailsGroup.isDisposed()) {
				DetailsGroup.dispose();
			}
			// The new child is appended after the buttons, so it lands in the next grid row.
			DetailsGroup = new OxbWSExtensionDetailsGroup(this, SWT.NONE);
			OxbWSExtensionDetailsGroup group = (OxbWSExtensionDetailsGroup)DetailsGroup;
			group.displayData(e);
			DetailsGroup.setText("WEB服务扩展细节：");
		}else{
			// Other extension classes reuse an existing plain group and only change its title.
			if (DetailsGroup instanceof OxbWSExtensionDetailsGroup && !DetailsGroup.isDisposed()) {
				DetailsGroup.dispose();
			}
			if (DetailsGroup == null || DetailsGroup.isDisposed()) {
				DetailsGroup = new Group(this, SWT.NONE);
			}
			DetailsGroup.setText("扩展细节：");
		}
		// Both branches end here, and the group gets fresh layout data every time. With
		// horizontalSpan 3 it fills a whole row of the three-column grid under the table and
		// buttons.
		GridLayout DetailsGroupLayout = new GridLayout();
		DetailsGroupLayout.makeColumnsEqualWidth = true;
		GridData DetailsGroupLData = new GridData();
		DetailsGroupLData.grabExcessHorizontalSpace = true;
		DetailsGroupLData.horizontalAlignment = GridData.FILL;
		DetailsGroupLData.horizontalSpan = 3;
		DetailsGroupLData.verticalSpan = 10;
		DetailsGroup.setLayoutData(DetailsGroupLData);
		DetailsGroup.setLayout(DetailsGroupLayout);
		
		// Re-lays out this composite so a newly created or replaced group shows at once.
		this.layout();
	}
	
	/**
	 * 按照组件中的描述设置内容
	 * 
	 * @param comp
	 *            组件
	 */
	public void displayData(NCComponent comp) {
		// A null component clears the table, because display treats a null list as empty.
		extTable.display(comp == null ? null : comp.getExtensions());
	}

	/**
	 * 设置组件的修改类
	 * 
	 * @param modifyer
	 */
	public void setNCComponentModifyer(NCComponentModifyer modifyer) {
		this.modifyer = modifyer;
		// Forwarded so the table's add and delete handlers report to the new modifier.
		extTable.setNCComponentModifyer(modifyer);
	}

	/**
	 * 设置是否可编辑
	 * 
	 * @param editable
	 */
	public void setEditable(boolean editable) {
		// All three controls follow one flag. The details group is left as it is.
		extTable.setEnabled(editable);
		addBtn.setEnabled(editable);
		removeBtn.setEnabled(editable);
	}
}
