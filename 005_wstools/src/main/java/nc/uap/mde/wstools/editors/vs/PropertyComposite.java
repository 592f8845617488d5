/*
 * Shows a component's properties in a PropertyTree, with buttons that move the selected item up or
 * down. displayData passes the component to the tree, which builds the items. A selection listener
 * enables each button from the item's position, and each button calls the tree's moveUp or
 * moveDown.
 */
package nc.uap.mde.wstools.editors.vs;

import java.util.List;

import nc.uap.mde.wstools.model.ncmodule.NCComponent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TreeItem;

public class PropertyComposite extends Composite {

	/**
	 * Package-private, so other classes in this package can reach the tree directly.
	 */
	PropertyTree tree;
	private Button downButton;
	private Button upButton;

	public PropertyComposite(Composite parent, int style) {
		super(parent, style);
		initGUI();
	}

	private void initGUI() {
		try {
			// Six equal columns: label (1), tree (4) and the up and down buttons stacked in column
			// six.
			GridLayout thisLayout = new GridLayout();
			thisLayout.numColumns = 6;
			thisLayout.makeColumnsEqualWidth = true;
			this.setLayout(thisLayout);
			initContent();
			this.layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initContent() {
		Label propertyLabel = new Label(this, SWT.NONE);
		GridData data = new GridData();
		data.verticalSpan = 4;
		data.verticalAlignment = GridData.BEGINNING;
		data.verticalIndent = 25;
		data.horizontalAlignment = GridData.CENTER;
		propertyLabel.setLayoutData(data);
		propertyLabel.setText("\u5c5e\u6027:");
		GridData tableLData = new GridData();
		tableLData.horizontalSpan = 4;
		tableLData.grabExcessHorizontalSpace = true;
		tableLData.heightHint = 184;
		tableLData.verticalSpan = 4;
		tableLData.verticalIndent = 20;
		tableLData.horizontalAlignment = GridData.FILL;
		tree = new PropertyTree(this, SWT.FULL_SELECTION | SWT.BORDER);
		tree.setLayoutData(tableLData);
		tree.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// For a top-level item, the buttons depend on its position. With three items,
				// selecting the first disables up, selecting the last disables down, and a lone
				// item disables both. A child whose parent holds a List follows the same rule
				// within its parent. Any other child, or no selection, disables both buttons.
				TreeItem item = tree.getSelectedTreeItem();
				if(item==null){
					upButton.setEnabled(false);
					downButton.setEnabled(false);
					return;
				}
				if (item.getParentItem() == null) {
					upButton.setEnabled(true);
					downButton.setEnabled(true);
					if (tree.indexOf(item) == 0) {
						upButton.setEnabled(false);
					}
					if (tree.indexOf(item) == tree.getItemCount() - 1) {
						downButton.setEnabled(false);
					}
				} else if (item.getParentItem().getData() instanceof List<?>) {
					TreeItem parent = item.getParentItem();
					upButton.setEnabled(true);
					downButton.setEnabled(true);
					if (parent.indexOf(item) == 0) {
						upButton.setEnabled(false);
					}
					if (parent.indexOf(item) == parent.getItemCount() - 1) {
						downButton.setEnabled(false);
					}
				} else {
					upButton.setEnabled(false);
					downButton.setEnabled(false);
				}
			}
		});
			
		upButton = new Button(this, SWT.PUSH | SWT.CENTER);
		GridData addLData = new GridData();
		addLData.widthHint = 54;
		addLData.heightHint = 22;
		addLData.verticalIndent = 20;
		addLData.horizontalAlignment = GridData.CENTER;
		upButton.setLayoutData(addLData);
		upButton.setText("\u4e0a\u79fb");
		// Both buttons stay disabled until the first selection event decides their state.
		upButton.setEnabled(false);
		upButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				tree.moveUp();
			}
		});
		downButton = new Button(this, SWT.PUSH | SWT.CENTER);
		GridData removeLData = new GridData();
		removeLData.widthHint = 54;
		removeLData.heightHint = 22;
		removeLData.verticalIndent = 10;
		removeLData.horizontalAlignment = GridData.CENTER;
		downButton.setLayoutData(removeLData);
		downButton.setText("\u4e0b\u79fb");
		downButton.setEnabled(false);
		downButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				tree.moveDown();
			}
		});
	}

	public void displayData(NCComponent comp) {
		// The button states are not reset here. They change only on the next selection in the
		// tree.
		tree.buildTreeItem(comp);
	}
}
