/*
 * Lays out a parameter editor: a label, a FactoryTree spanning four of six equal columns, and Up
 * and Down buttons in the sixth column. The buttons start disabled. The tree's selection listener
 * enables them according to where the selected item sits, and pressing them calls the tree's
 * moveUp or moveDown. displayData hands the component to the tree so it rebuilds its items.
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

public class FactoryComposite extends Composite {

	public FactoryTree tree;
	private Button upButton;
	private Button downButton;

	public FactoryComposite(Composite parent, int style) {
		super(parent, style);
		initGUI();
	}

	/**
	 * 初始化该Composite的面板
	 */
	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			thisLayout.makeColumnsEqualWidth = true;
			// Six columns: label, tree spanning four, and the button column. The label and tree
			// span four rows, so Up takes row one and Down row two of the last column.
			thisLayout.numColumns = 6;
			this.setLayout(thisLayout);

			initContentUI();

			this.layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initContentUI() {
		{
			Label parmLabel = new Label(this, SWT.NONE);
			GridData parmLabelLData = new GridData();
			parmLabelLData.verticalAlignment = GridData.BEGINNING;
			parmLabelLData.verticalSpan = 4;
			parmLabelLData.verticalIndent = 25;
			parmLabelLData.horizontalAlignment = GridData.CENTER;
			parmLabel.setLayoutData(parmLabelLData);
			parmLabel.setText("参数:");
		}
		{
			GridData td = new GridData();
			td.horizontalSpan = 4;
			td.horizontalAlignment = GridData.FILL;
			td.verticalSpan = 4;
			td.heightHint = 145;
			td.grabExcessHorizontalSpace = true;
			td.verticalIndent = 20;
			tree = new FactoryTree(this, SWT.FULL_SELECTION | SWT.BORDER);
			tree.setLayoutData(td);
			tree.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					TreeItem item = tree.getSelectedTreeItem();
					// With no selection, both buttons are disabled.
					if (item == null) {
						upButton.setEnabled(false);
						downButton.setEnabled(false);
						return;
					}
					// For a top-level item, Up is off on the first item and Down is off on the
					// last. With three items, selecting index 2 leaves only Up enabled, and a lone
					// item disables both.
					if (item.getParentItem() == null) {
						upButton.setEnabled(true);
						downButton.setEnabled(true);
						if (tree.indexOf(item) == 0) {
							upButton.setEnabled(false);
						}
						if (tree.indexOf(item) == tree.getItemCount() - 1) {
							downButton.setEnabled(false);
						}
					} else if (item.getParentItem().getData() instanceof List) {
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
						// Any other child cannot be reordered, so both buttons are off.
						upButton.setEnabled(false);
						downButton.setEnabled(false);
					}
				}
			});
		}
		{
			upButton = new Button(this, SWT.PUSH | SWT.CENTER);
			GridData upButtonLData = new GridData();
			upButtonLData.verticalIndent = 20;
			upButtonLData.widthHint = 52;
			upButtonLData.heightHint = 22;
			upButtonLData.horizontalAlignment = GridData.CENTER;
			upButton.setLayoutData(upButtonLData);
			upButton.setText("上移");
			// Stays disabled until a selection passes the checks in the tree listener.
			upButton.setEnabled(false);
			upButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					tree.moveUp();
				}
			});
		}
		{
			downButton = new Button(this, SWT.PUSH | SWT.CENTER);
			GridData downButtonLData = new GridData();
			downButtonLData.verticalIndent = 10;
			downButtonLData.horizontalAlignment = GridData.CENTER;
			downButtonLData.widthHint = 52;
			downButtonLData.heightHint = 22;
			downButton.setLayoutData(downButtonLData);
			downButton.setText("下移");
			downButton.setEnabled(false);
			downButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					tree.moveDown();
				}
			});
		}

	}

	public void displayData(NCComponent comp) {
		// The tree builds its items from the component.
		tree.buildTreeItem(comp);
	}

}
