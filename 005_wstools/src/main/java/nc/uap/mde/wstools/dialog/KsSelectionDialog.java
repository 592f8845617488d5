/*
 * Shows a modal window that lists the named key stores of a KSConfig and lets the user pick one by
 * name. open builds the header, creates the tree, fills it from config.getKsmap, adds OK and
 * Cancel, then blocks in the event loop until the shell is disposed. Each child item carries its
 * CryptoInfo only as a marker; the dialog hands back the item's text, which is the map key, in
 * selectedKS. Callers check getReturnCode (0 OK, 1 Cancel, -1 otherwise) before using
 * getSelectedKS.
 */
package nc.uap.mde.wstools.dialog;

import java.util.Map;

import nc.uap.mde.wstools.core.ks.CryptoInfo;
import nc.uap.mde.wstools.core.ks.KSConfig;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class KsSelectionDialog extends Dialog {
	/**
	 * Stays -1 unless OK (0) or Cancel (1) closed the dialog, for example after a title-bar close
	 * or a failed setup.
	 */
	private int returnCode = -1;

	private Shell dialogShell;
	private KSConfig config;

	private Tree tree;
	/**
	 * Holds the map key of the chosen entry, not the CryptoInfo itself. It is also updated by
	 * plain tree clicks, so it can be non-null after Cancel.
	 */
	private String selectedKS;


	public KsSelectionDialog(Shell parent, int style, KSConfig cfg) {
		super(parent, style);
		this.config = cfg;
	}

	public void open() {
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM
					| SWT.APPLICATION_MODAL);
			GridLayout dialogShellLayout = new GridLayout();
			dialogShellLayout.makeColumnsEqualWidth = true;
			dialogShell.setLayout(dialogShellLayout);

			initHeaderUI();
			initTreeUI();
			// Fills the tree created just before; the buttons are added afterwards so they land
			// below it in the grid.
			setupTree();
			initDownpartUI();

			dialogShell.layout();
			dialogShell.pack();
			// Replaces the size computed by pack with a fixed one.
			dialogShell.setSize(520, 334);
			dialogShell.setLocation(getParent().toDisplay(100, 100));
			dialogShell.open();
			Display display = dialogShell.getDisplay();
			// Returns only once a button or the window close has disposed the shell; exceptions
			// are printed and leave returnCode at -1.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initHeaderUI() {
		{
			GridData titleCanvasLData = new GridData();
			titleCanvasLData.widthHint = 510;
			titleCanvasLData.heightHint = 49;
			titleCanvasLData.horizontalSpan = 6;
			titleCanvasLData.grabExcessHorizontalSpace = true;
			{
				Canvas titleCanvas = new Canvas(dialogShell, SWT.NONE);
				titleCanvas.setLayoutData(titleCanvasLData);
				{
					Label title = new Label(titleCanvas, SWT.NONE);
					title.setText("    选择KeyStore");
					title.setBounds(12, 12, 146, 23);
				}
				{
					Label label1 = new Label(titleCanvas, SWT.HORIZONTAL
							| SWT.SEPARATOR);
					label1.setBounds(0, 41, 510, 8);
				}
			}
		}
	}

	private void initTreeUI() {
		GridData treeLData = new GridData();
		treeLData.heightHint = 141;
		treeLData.horizontalAlignment = GridData.FILL;
		treeLData.grabExcessHorizontalSpace = true;
		tree = new Tree(dialogShell, SWT.NONE);
		tree.setLayoutData(treeLData);
		tree.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {
				handleTreeEvent(event);
			}
		});
	}

	private void initDownpartUI() {
		{
			GridData canvas1LData = new GridData();
			canvas1LData.horizontalAlignment = GridData.FILL;
			canvas1LData.heightHint = 79;
			canvas1LData.horizontalSpan = 5;
			canvas1LData.grabExcessHorizontalSpace = true;
			{
				Canvas downpartCanvas = new Canvas(dialogShell, SWT.NONE);
				downpartCanvas.setLayoutData(canvas1LData);
				{
					Button okButton = new Button(downpartCanvas, SWT.PUSH
							| SWT.CENTER);
					okButton.setText("OK");
					okButton.setBounds(329, 21, 56, 21);
					okButton.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							okButtonWidgetSelected(evt);
						}
					});
				}
				{
					Button cancleButton = new Button(downpartCanvas, SWT.PUSH
							| SWT.CENTER);
					cancleButton.setText("Cancle");
					cancleButton.setBounds(407, 21, 56, 21);
					cancleButton.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							cancleButtonWidgetSelected(evt);
						}
					});
				}
			}
		}
	}

	private void setupTree() {
		// A null config leaves the tree empty, so only Cancel or the window close can end the
		// dialog.
		if (this.config == null)
			return;
		TreeItem root = new TreeItem(tree, SWT.None);
		// The root has a fixed label and no data, so it can never be chosen.
		root.setText("KS_Config");
		Map<String, CryptoInfo> ksmap = config.getKsmap();
		// Children appear in the order the map's key set yields. An entry whose value is null gets
		// no data, so it cannot be chosen either.
		for (String key : ksmap.keySet()) {
			TreeItem ksItem = new TreeItem(root, SWT.None);
			ksItem.setText(key);
			ksItem.setData(ksmap.get(key));
		}
		root.setExpanded(true);
	}

	private void handleTreeEvent(Event event) {
		System.out.println(event.type);
		// event.item is the clicked TreeItem; the root and data-less items fail the instanceof
		// check and leave selectedKS unchanged.
		TreeItem item = (TreeItem) event.item;
		Object o = item.getData();
		if (o == null || !(o instanceof CryptoInfo))
			return;
		this.selectedKS = item.getText();
	}

	private void okButtonWidgetSelected(SelectionEvent evt) {
		// Takes the tree's single selection. With none, or with the root selected, the dialog
		// stays open.
		TreeItem[] items = tree.getSelection();
		if (items.length < 1)
			return;
		TreeItem item = items[0];
		Object o = item.getData();
		if (o == null || !(o instanceof CryptoInfo))
			return;
		// The item text is the map key set in setupTree, so the caller can use it to look the
		// CryptoInfo up again.
		this.selectedKS = item.getText();

		// Set before dispose so open's loop sees the final value once it ends.
		returnCode = 0;
		dialogShell.dispose();
	}

	private void cancleButtonWidgetSelected(SelectionEvent evt) {
		returnCode = 1;
		dialogShell.dispose();
	}

	public int getReturnCode() {
		return this.returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getSelectedKS() {
		return selectedKS;
	}

	public void setSelectedKS(String selectedKS) {
		this.selectedKS = selectedKS;
	}


}
