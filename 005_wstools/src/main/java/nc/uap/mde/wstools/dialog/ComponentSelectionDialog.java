/*
 * Lets the user pick one component from a tree of modules supplied by a ModuleContainer. open()
 * builds the header, tree, tree items and buttons in that order, then blocks in its own event loop
 * until the shell is disposed. Afterwards the caller reads getReturnCode and getSelectedComponent.
 * Tree selection events store the identifier of the clicked component. The OK button closes the
 * dialog only once such an identifier exists, and Cancel closes it with code 1.
 */
package nc.uap.mde.wstools.dialog;

import java.util.Collection;

import nc.uap.mde.wstools.core.ncmodule.ModuleContainer;
import nc.uap.mde.wstools.model.ncmodule.Module;
import nc.uap.mde.wstools.model.ncmodule.NCComponent;
import nc.uap.mde.wstools.util.StringUtil;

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

public class ComponentSelectionDialog extends Dialog {

	private Shell dialogShell;
	/**
	 * Stays -1 until OK (0) or Cancel (1) closes the dialog; closing through the window trim
	 * leaves -1.
	 */
	private int returnCode = -1;
	private ModuleContainer mc = null;
	/**
	 * Name of the current module. When it is null or empty, no module is current and private
	 * components of every module are listed.
	 */
	private String module = null;
	private Tree tree;
	private TreeItem root;
	/**
	 * Identifier of the last clicked component. Cancel does not clear it, so callers should check
	 * the return code before using it.
	 */
	private String selectedComponent = null;

	public ComponentSelectionDialog(Shell parent, int style, ModuleContainer c, String module) {
		super(parent, style);
		this.setText("test");
		this.mc = c;
		this.module = module;
	}

	public void open() {
		try {
			Shell parent = getParent();
			// Only DIALOG_TRIM is passed here, without a modality flag.
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM);
			GridLayout dialogShellLayout = new GridLayout();
			dialogShellLayout.makeColumnsEqualWidth = true;
			dialogShellLayout.numColumns = 5;
			dialogShell.setLayout(dialogShellLayout);
			dialogShell.layout();
			dialogShell.pack();
			dialogShell.setSize(529, 357);
			
			// The order matters. The grid layout places children in creation order, and
			// initTreeItems needs the tree that setTreeUI creates.
			setHeaderUI();
			setTreeUI();
			initTreeItems();
			setDownButtons();

			dialogShell.setLocation(getParent().toDisplay(100, 100));
			dialogShell.open();

			Display display = dialogShell.getDisplay();
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setHeaderUI() {
		GridData titleCanvasLData = new GridData();
		titleCanvasLData.widthHint = 510;
		titleCanvasLData.heightHint = 49;
		titleCanvasLData.horizontalSpan = 6;
		titleCanvasLData.grabExcessHorizontalSpace = true;
		Canvas titleCanvas = new Canvas(dialogShell, SWT.NONE);
		titleCanvas.setLayoutData(titleCanvasLData);
			Label title = new Label(titleCanvas, SWT.NONE);
			title.setText("选择组件");
			// The canvas has no layout, so the title and separator use absolute bounds.
			title.setBounds(12, 12, 105, 23);
			Label label1 = new Label(titleCanvas, SWT.SEPARATOR | SWT.HORIZONTAL);
			label1.setBounds(0, 41, 510, 8);
	}
	
	private void setTreeUI() {
			GridData treeLData = new GridData();
			treeLData.widthHint = 500;
			treeLData.heightHint = 182;
			treeLData.grabExcessHorizontalSpace = true;
			treeLData.horizontalAlignment = GridData.CENTER;
			treeLData.horizontalSpan = 5;
			tree = new Tree(dialogShell, SWT.NONE);
			tree.setLayoutData(treeLData);
			tree.addListener(SWT.Selection, new Listener(){

				public void handleEvent(Event event) {
					// Fires for every selected item, including the root, module and group nodes;
					// handleTreeEvent filters them out.
					handleTreeEvent(event);
				}});
	}
	
	private void setDownButtons() {
		GridData canvas1LData = new GridData();
		canvas1LData.horizontalAlignment = GridData.FILL;
		canvas1LData.heightHint = 79;
		canvas1LData.horizontalSpan = 5;
		canvas1LData.grabExcessHorizontalSpace = true;
		Canvas c = new Canvas(dialogShell, SWT.NONE);
		c.setLayoutData(canvas1LData);
			Button okButton = new Button(c, SWT.PUSH | SWT.CENTER);
			okButton.setText("OK");
			okButton.setBounds(329, 21, 56, 21);
			okButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					okButtonWidgetSelected(evt);
				}
			});
			Button cancleButton = new Button(c, SWT.PUSH | SWT.CENTER);
			cancleButton.setText("Cancle");
			cancleButton.setBounds(407, 21, 56, 21);
			cancleButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					cancleButtonWidgetSelected(evt);
				}
			});
	}
	
	private void initTreeItems() {
		// Without a container the tree stays empty, so no component can be selected and OK cannot
		// close the dialog.
		if(mc == null)
			return;
		root = new TreeItem(tree, SWT.NONE);
		root.setText("ESA");
		
		Collection<Module> mds = mc.getModules();
		for(Module m : mds)
		{
			TreeItem moduleItem = new TreeItem(root, SWT.NONE);
			moduleItem.setText(m.getName());
			Collection<NCComponent> publicComps = m.getPublicComponents();
			Collection<NCComponent> privateComps = m.getPrivateComponents();
			// The current module is marked with " (current)" and expanded; with no current module,
			// each module is left in its default state.
			if(!StringUtil.isEmptyOrNull(module))
			{
				if(m.getName().equals(module)) {
					moduleItem.setExpanded(true);
					moduleItem.setText(moduleItem.getText() + " (current)");
				}
				else
					moduleItem.setExpanded(false);
			}
			// Public components of every module are listed, and entries whose identifier is null
			// are skipped. Each component is stored as item data for handleTreeEvent.
			TreeItem pub = new TreeItem(moduleItem, SWT.NONE);
			pub.setText("public");
			for(NCComponent comp : publicComps)
			{
				String compName = ModuleContainer.getComponentIdentifer(comp);
				if(compName == null)
					continue;
				TreeItem compItem = new TreeItem(pub, SWT.NONE);
				compItem.setText(compName);
				compItem.setData(comp);
			}
			TreeItem prv = new TreeItem(moduleItem, SWT.NONE);
			prv.setText("private");
			// Private components are listed only for the current module, or for all modules when
			// none is current. For example, with module "A" and modules A and B, A appears as "A
			// (current)" with both groups filled, while B gets a private node with no children.
			if(StringUtil.isEmptyOrNull(module) || m.getName().equals(module))
			{
				for(NCComponent comp : privateComps)
				{
					String compName = ModuleContainer.getComponentIdentifer(comp);
					if(compName == null)
						continue;
					
					TreeItem compItem = new TreeItem(prv, SWT.NONE);
					compItem.setText(compName);
					compItem.setData(comp);
				}
				if(!StringUtil.isEmptyOrNull(module)) {
					root.setExpanded(true);
					moduleItem.setExpanded(true);
				}
			}
		}
		// The root is expanded in every case, after all children exist.
		root.setExpanded(true);
	}
	
	private void handleTreeEvent(Event event){
		System.out.println(event.type);
		TreeItem item = (TreeItem)event.item;
		Object o = item.getData();
		// Only component leaves carry NCComponent data, so clicks on the root, module or group
		// nodes keep the previous selection.
		if(o != null && o instanceof NCComponent)
		{
			NCComponent comp = (NCComponent)o;
			// The identifier is recomputed here, so a null identifier also keeps the previous
			// selection.
			String compName = ModuleContainer.getComponentIdentifer(comp);
			if(compName == null)
				return;
			selectedComponent = compName;
			System.out.println("select:" + compName);
		}
	}
	
	private void okButtonWidgetSelected(SelectionEvent evt) {
		// With nothing selected, OK does nothing and the dialog stays open.
		if(!StringUtil.isEmptyOrNull(selectedComponent)) {
			returnCode = 0;
			dialogShell.dispose();
		}
	}
	private void cancleButtonWidgetSelected(SelectionEvent evt) {
		// The selected component is left untouched; only the code marks the cancel.
		returnCode = 1;
		dialogShell.dispose();
	}
	
	public String getSelectedComponent() {
		return selectedComponent;
	}
	
	public int getReturnCode() {
		return returnCode;
	}
}
