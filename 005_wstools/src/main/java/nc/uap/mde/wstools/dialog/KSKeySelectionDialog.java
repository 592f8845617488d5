/*
 * Shows a modal window that lists one CryptoInfo's key entries in a tree and lets the user pick
 * one. open builds the header, creates the tree, fills it from the entries, adds OK and Cancel,
 * then runs the event loop until the shell is disposed, so the call blocks. A tree click and OK
 * both store the chosen KeyEntry in selectedKey, but only OK and Cancel set returnCode. Callers
 * read getReturnCode and then getSelectedKey after open returns.
 */
package nc.uap.mde.wstools.dialog;

import java.util.List;

import nc.uap.mde.wstools.core.ks.CryptoInfo;
import nc.uap.mde.wstools.core.ks.KeyEntry;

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

public class KSKeySelectionDialog extends Dialog {
	/**
	 * Stays -1 until a button closes the dialog: 0 after OK, 1 after Cancel. It remains -1 when
	 * the window is closed from its title bar or when setup throws.
	 */
	private int returnCode = -1;

	private Shell dialogShell;
	private CryptoInfo crypto;

	private Tree tree;
	/**
	 * Set by a plain click on a key item as well as by OK, so after Cancel it may still hold the
	 * last clicked key; check returnCode before using it.
	 */
	private KeyEntry selectedKey;

	public KSKeySelectionDialog(Shell parent, int style, CryptoInfo info) {
		super(parent, style);
		this.crypto = info;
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
			// Must run after initTreeUI, which creates the tree this fills, and before
			// initDownpartUI, because GridLayout places children in creation order and the buttons
			// must sit below the tree.
			setupTree();
			initDownpartUI();

			dialogShell.layout();
			dialogShell.pack();
			// This fixed size replaces whatever size pack computed.
			dialogShell.setSize(520, 348);
			dialogShell.setLocation(getParent().toDisplay(100, 100));
			dialogShell.open();
			Display display = dialogShell.getDisplay();
			// Blocks until OK, Cancel or the title-bar close disposes the shell. An exception
			// during setup is printed, and open then returns with returnCode still -1.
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
					title.setText("    选择Key");
					title.setBounds(0, 12, 146, 23);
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
		treeLData.heightHint = 156;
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
		// With no CryptoInfo the tree stays empty, so OK can never close the dialog and only
		// Cancel or the window close ends it.
		if (this.crypto == null)
			return;
		// The root item shows the id and gets no data, so it can never be taken as a key; each
		// child stores its KeyEntry through setData and shows the alias.
		TreeItem root = new TreeItem(tree, SWT.None);
		root.setText(crypto.getId());
		List<KeyEntry> keys = crypto.getKeyEntrys();
		for (KeyEntry key : keys) {
			TreeItem keyItem = new TreeItem(root, SWT.None);
			keyItem.setText(key.getAlias());
			keyItem.setData(key);
		}
		root.setExpanded(true);
	}

	private void handleTreeEvent(Event event) {
		System.out.println(event.type);
		// For a Selection event on a Tree, event.item is the clicked TreeItem. A click on the root
		// fails the instanceof check and leaves selectedKey unchanged.
		TreeItem item = (TreeItem) event.item;
		Object o = item.getData();
		if (o == null || !(o instanceof KeyEntry))
			return;
		this.selectedKey = (KeyEntry) item.getData();
	}

	private void okButtonWidgetSelected(SelectionEvent evt) {
		// Reads the tree's own selection instead of relying on selectedKey. The tree is
		// single-select, so only items[0] matters. With nothing selected or the root selected, the
		// method returns early and the dialog stays open.
		TreeItem[] items = tree.getSelection();
		if (items.length < 1)
			return;
		TreeItem item = items[0];
		Object o = item.getData();
		if (o == null || !(o instanceof KeyEntry))
			return;
		this.selectedKey = (KeyEntry) item.getData();

		// returnCode is set before dispose so the value is already in place when the loop in open
		// ends.
		returnCode = 0;
		dialogShell.dispose();
	}

	private void cancleButtonWidgetSelected(SelectionEvent evt) {
		returnCode = 1;
		dialogShell.dispose();
	}

	/**
	 * Meaningful only after open has returned.
	 */
	public int getReturnCode() {
		return this.returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public KeyEntry getSelectedKey() {
		return selectedKey;
	}

	public void setSelectedKey(KeyEntry selectedKey) {
		this.selectedKey = selectedKey;
	}

}
