/*
 * Builds the wizard panel for a web-service extension: a pair of radio buttons choosing the
 * processor class, a group with the WSDL and address fields, and an interceptor table. The
 * constructor lays out the widgets; `displayData` fills them from a model's `WsExtension`;
 * `saveDataToModel` writes them back. The processor class lives in the inherited `classText`,
 * which the radios overwrite and which is made read-only, so the radios are the only way to change
 * it. The table's in-cell editors are kept in the `combo` and `text` fields and shared between the
 * mouse-down handler and their focus-out listener.
 */
package nc.uap.mde.wstools.composite;

import java.util.HashMap;

import nc.uap.mde.wstools.model.WSPublishModel;
import nc.uap.mde.wstools.model.ncmodule.Extension;
import nc.uap.mde.wstools.model.ncmodule.NCComponent;
import nc.uap.mde.wstools.model.ncmodule.WsExtension;
import nc.uap.mde.wstools.util.StringUtil;
import nc.uap.mde.wstools.wizards.WSPublishWizard;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.ui.dialogs.TypeSelectionDialog2;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class WsExtensionComposite extends ExtensionComposite {
	/**
	 * Processor class written to `classText` when the NC-specific radio is chosen; also the
	 * fallback when a loaded extension has no class.
	 */
	public static String OXB_WSE_PRO ="nc.uap.ws.deploy.OxbWSExtensionProcessor";
	/**
	 * Processor class for the JWS-specific radio; `displayData` selects that radio only when
	 * `classText` equals this exact string.
	 */
	public static String JWS_WSE_PRO ="nc.uap.ws.deploy.JwsWSExtensionProcessor";
	/**
	 * Gives access to the wizard page, used to refresh the wizard buttons and to find the starting
	 * folder for the WSDL file dialog.
	 */
	private UIEnv env;
	private Table table;
	private Text addressText;
	private Text wsdlText;
	private Button createWsdlButton;
	private Button OxbEPButton;
	private Button JwsEPButton;
	/**
	 * One editor is reused for every cell; each click attaches a fresh `Text` or `Combo` to it.
	 */
	private TableEditor editor;
	/**
	 * Current type editor for column 1; the mouse handler disposes it before opening another cell.
	 */
	private Combo combo;
	/**
	 * Current class editor for column 0, read from and disposed on focus-out.
	 */
	private Text text;
	
	public WsExtensionComposite(Composite parent, int style,UIEnv env1) {
		super(parent, style);
		this.env = env1;
		// Must run after `env` is set, because the text listeners built here read `env`.
		initGUI();
	}
	private void initTypeChooseUI(){
		Label la = new Label(this, SWT.NONE);
		GridData laLData = new GridData();
		laLData.widthHint = 445;
		laLData.heightHint = 17;
		laLData.horizontalSpan = 6;
		laLData.grabExcessHorizontalSpace = true;
		la.setLayoutData(laLData);
		la.setText("  Which kind of web service style do you want to select?");
		
		JwsEPButton = new Button(this, SWT.RADIO | SWT.LEFT);
		GridData JwsEPButtonLData = new GridData();
		JwsEPButtonLData.widthHint = 93;
		JwsEPButtonLData.heightHint = 27;
		JwsEPButtonLData.horizontalSpan = 2;
		JwsEPButton.setLayoutData(JwsEPButtonLData);
		JwsEPButton.setText("JWS specific");
		JwsEPButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				JwsEPButtonWidgetSelected(evt);
			}
		});
		
		
		OxbEPButton = new Button(this, SWT.RADIO | SWT.LEFT);
		OxbEPButton.setText("NC specific");
		GridData OxbEPButtonLData = new GridData();
		OxbEPButtonLData.horizontalAlignment = GridData.CENTER;
		OxbEPButtonLData.horizontalSpan = 2;
		OxbEPButtonLData.widthHint = 87;
		OxbEPButtonLData.heightHint = 16;
		OxbEPButton.setLayoutData(OxbEPButtonLData);
		// NC-specific is the default, so `getDefaultExtClass` yields `OXB_WSE_PRO` during
		// construction.
		OxbEPButton.setSelection(true);
		OxbEPButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				OxbEPButtonWidgetSelected(evt);
			}
		});
		
		
	}
	private void initWsBasicUI(Group group){
		createWsdlButton = new Button(group, SWT.CHECK | SWT.LEFT);
		createWsdlButton.setText("create WSDL if not exist");
		GridData createWsdlButtonLData = new GridData();
		createWsdlButtonLData.widthHint = 165;
		createWsdlButtonLData.heightHint = 30;
		createWsdlButtonLData.horizontalSpan = 6;
		createWsdlButtonLData.grabExcessHorizontalSpace = true;
		createWsdlButton.setLayoutData(createWsdlButtonLData);
		createWsdlButton.setSelection(true);
		
		Label wsdlLabel = new Label(group, SWT.NONE);
		wsdlLabel.setText("WSDL location:");

		wsdlText = new Text(group, SWT.BORDER);
		GridData wsdlTextLData = new GridData();
		wsdlTextLData.horizontalAlignment = GridData.FILL;
		wsdlTextLData.heightHint = 15;
		wsdlTextLData.horizontalSpan = 4;
		wsdlTextLData.grabExcessHorizontalSpace = true;
		wsdlText.setLayoutData(wsdlTextLData);
		wsdlText.addModifyListener(new ModifyListener(){
            public void modifyText(ModifyEvent evt) {
                try{
                    // Lets the wizard re-evaluate its buttons on each keystroke; any exception
                    // raised while reaching the container is caught and dropped, so typing never
                    // fails.
                    env.getPage().getWizard().getContainer().updateButtons();
                } catch (Exception e){}
            }});
		
		Button wsdlBrowseButton = new Button(group, SWT.PUSH | SWT.CENTER);
		GridData wsdlBrowseButtonLData = new GridData();
		wsdlBrowseButtonLData.horizontalAlignment = GridData.CENTER;
		wsdlBrowseButton.setLayoutData(wsdlBrowseButtonLData);
		wsdlBrowseButton.setText("browse..");
		wsdlBrowseButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				wsdlBrowseButtonWidgetSelected(evt);
			}
		});

		Label addressLabel = new Label(group, SWT.NONE);
		addressLabel.setText("Address:");

		addressText = new Text(group, SWT.BORDER);
		GridData addressTextLData = new GridData();
		addressTextLData.widthHint = 380;
		addressTextLData.heightHint = 16;
		addressTextLData.horizontalSpan = 5;
		addressTextLData.grabExcessHorizontalSpace = true;
		addressText.setLayoutData(addressTextLData);
		addressText.addModifyListener(new ModifyListener(){
            public void modifyText(ModifyEvent evt) {
                try{
                    env.getPage().getWizard().getContainer().updateButtons();
                } catch (Exception e){}
            }});
	}
	private void initInterceptorsUI(Group group) {
		Label interceptorLabel = new Label(group, SWT.NONE);
		GridData interceptorLabelLData = new GridData();
		interceptorLabelLData.verticalAlignment = GridData.BEGINNING;
		interceptorLabelLData.widthHint = 78;
		interceptorLabelLData.heightHint = 16;
		interceptorLabel.setLayoutData(interceptorLabelLData);
		interceptorLabel.setText("Interceptors:");
		// Column 0 holds an interceptor's fully qualified class name, column 1 its type (In, Out,
		// In Fault, Out Fault).
		table = new Table(group, SWT.SINGLE | SWT.BORDER);
		table.setHeaderVisible(true);
		GridData TableLData = new GridData();
		TableLData.horizontalAlignment = GridData.FILL;
		TableLData.heightHint = 65;
		TableLData.horizontalSpan = 4;
		TableLData.grabExcessHorizontalSpace = true;
		table.setLayoutData(TableLData);
		table.setLinesVisible(true);
		addTableListener();
		setTableCol();

		GridData canvas1LData = new GridData();
		canvas1LData.verticalAlignment = GridData.BEGINNING;
		canvas1LData.horizontalAlignment = GridData.CENTER;
		canvas1LData.widthHint = 61;
		canvas1LData.heightHint = 63;
		// The canvas has no layout, so the add and remove buttons are placed by absolute bounds,
		// stacked 34 pixels apart.
		Canvas canvas1 = new Canvas(group, SWT.NONE);
		canvas1.setLayoutData(canvas1LData);
		Button addInterceptorButton = new Button(canvas1, SWT.PUSH | SWT.CENTER);

		addInterceptorButton.setText(" add  ");
		addInterceptorButton.setBounds(0, 0, 61, 22);
		addInterceptorButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				addInterceptorButtonWidgetSelected(evt);
			}
		});
		Button interceptorRemoveButton = new Button(canvas1, SWT.PUSH | SWT.CENTER);

		interceptorRemoveButton.setText("remove");
		interceptorRemoveButton.setBounds(0, 34, 61, 22);

		interceptorRemoveButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent evt) {
				interceptorRemoveButtonWidgetSelected(evt);
			}
		});
	}
	private void initGUI() {
		// Radios are built first, so `getDefaultExtClass` can read their selection below.
		initTypeChooseUI();
		initExtensionDetailUI();
		// `classText` and `browseButton` come from the superclass; the class field is made
		// read-only and its browse button is hidden, leaving the radios to set the value.
		super.classText.setEditable(false);
		super.classText.setText(getDefaultExtClass());
		super.browseButton.setVisible(false);
	}
	private String getDefaultExtClass(){
		if(JwsEPButton.getSelection())
			return JWS_WSE_PRO;
		else
			return OXB_WSE_PRO;
	}
	
	private void initExtensionDetailUI() {
		Group settingGroup = new Group(this, SWT.NONE);
		GridLayout settingGroupLayout = new GridLayout();
		settingGroupLayout.numColumns = 6;
		settingGroupLayout.makeColumnsEqualWidth = true;
		settingGroup.setLayout(settingGroupLayout);
		GridData settingGroupLData = new GridData();
		settingGroupLData.horizontalAlignment = GridData.FILL;
		settingGroupLData.heightHint = 205;
		settingGroupLData.horizontalSpan = 6;
		settingGroupLData.grabExcessHorizontalSpace = true;
		settingGroup.setLayoutData(settingGroupLData);
		settingGroup.setText("Extension details");
		initWsBasicUI(settingGroup);
		initInterceptorsUI(settingGroup);
	}
	private void setTableCol() {
		TableColumn tableColumn1 = new TableColumn(table, SWT.NONE);
		tableColumn1.setText("class ");
		tableColumn1.setWidth(276);

		TableColumn tableColumn2 = new TableColumn(table, SWT.NONE);
		tableColumn2.setText("type");
		tableColumn2.setWidth(165);

	}
	private void JwsEPButtonWidgetSelected(SelectionEvent evt) {
		// Radio buttons also fire a selection event when they are deselected, so the state is
		// checked before `classText` is overwritten.
		if(JwsEPButton.getSelection()){
			super.classText.setText(JWS_WSE_PRO);	
		}
	}
	private void OxbEPButtonWidgetSelected(SelectionEvent evt) {
		if(OxbEPButton.getSelection()){
			super.classText.setText(OXB_WSE_PRO);				
		}
	}
	// Opens an in-place editor for the clicked cell: a read-only text for the class, a combo for the type.
	private void addTableListener() {
		editor = new TableEditor(table);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		table.addListener(SWT.MouseDown, new Listener() {
			public void handleEvent(Event event) {
				// Walks rows from the first visible one to find the cell under the click. If a row
				// has no cell overlapping the visible area, the rows after it are off-screen too,
				// so the search stops.
				Rectangle clientArea = table.getClientArea();
				Point pt = new Point(event.x, event.y);
				int index = table.getTopIndex();
				while (index < table.getItemCount()) {
					boolean visible = false;
					final TableItem item = table.getItem(index);
					for (int i = 0; i < table.getColumnCount(); i++) {
						Rectangle rect = item.getBounds(i);
						if (rect.contains(pt)) {
							final int column = i;
							// Only one type combo may be open at a time; a click anywhere on a
							// cell drops the previous one.
							if (null != combo && !combo.isDisposed()) {
								combo.dispose();
							}
							Listener textListener = new Listener() {
								public void handleEvent(final Event e) {
									switch (e.type) {
									// On focus-out the editor's value is copied into the cell and
									// the editor is disposed. Leaving the combo without picking an
									// entry writes "Select Type:", which matches none of the types
									// `saveDataToModel` accepts.
									case SWT.FocusOut:
										if (column == 1) {
											item.setText(column, combo.getText());
											combo.dispose();
										} else if (column == 0) {
											item.setText(column, text.getText());
											text.dispose();
										}
										break;
									}
								}

							};

							if (column == 0) {
								text = new Text(table, SWT.NONE);
								text.addListener(SWT.FocusOut, textListener);
								editor.setEditor(text, item, i);
								text.setText(item.getText(i));
								text.selectAll();
								text.setFocus();
								// The class cell can be selected and copied but not edited; only
								// the type column takes input.
								text.setEditable(false);
							} else if (column == 1) {
								combo = new Combo(table, SWT.READ_ONLY);
								combo.addListener(SWT.FocusOut, textListener);
								combo.add("Select Type:", 0);
								combo.add("In", 1);
								combo.add("Out", 2);
								combo.add("In Fault", 3);
								combo.add("Out Fault", 4);
								// The placeholder entry is preselected, so the current cell value
								// is not shown in the combo.
								combo.select(0);
								editor.setEditor(combo, item, column);
								combo.setFocus();
							}
							// The first matching cell ends the search.
							return;
						}
						if (!visible && rect.intersects(clientArea)) {
							visible = true;
						}
					}
					if (!visible)
						return;
					index++;
				}
			}
		});
	}
	private void wsdlBrowseButtonWidgetSelected(SelectionEvent evt) {
		// Opens a single-file dialog filtered to `*.wsdl`, starting in the wizard's WS directory
		// when `env` is present.
		FileDialog fileselect = new FileDialog(getShell(),SWT.SINGLE);
		fileselect.setFilterNames(new String[]{"WSDL文件"});
		fileselect.setFilterExtensions(new String[]{"*.wsdl"});
		if(env!=null){
			WSPublishWizard wizard = (WSPublishWizard) env.getPage().getWizard();
			fileselect.setFilterPath(wizard.getWSDir());
		}
		String url = fileselect.open();
		// Cancelling the dialog returns null, which here clears the WSDL field rather than keeping
		// the old path.
		if(url==null)
			url = "";
		wsdlText.setText(url);
	}
	
	private void addInterceptorButtonWidgetSelected(SelectionEvent evt) {
		TypeSelectionDialog2 dialog = new TypeSelectionDialog2(this.getShell(), false, PlatformUI.getWorkbench()
				.getProgressService(), SearchEngine.createWorkspaceScope(), IJavaSearchConstants.CLASS);
		// Any result other than 0 (OK) is treated as a cancel.
		if (dialog.open() != 0) {
			return;
		}
		Object[] types = dialog.getResult();
		if (null != types) {
			if (types.length > 0) {
				TableItem[] items = table.getItems();
				// Only the first selected class is used, even if the dialog returned several.
				IType type = (IType) types[0];
				for (TableItem exist : items) {
					// A class already listed in column 0 is not added again, so class names in the
					// table stay unique.
					if (exist.getText(0).equals(type.getFullyQualifiedName())) {
						return;
					}
				}
				TableItem item = new TableItem(table, SWT.CHECK);
				// New rows start with the placeholder "Select the type", which is not a valid type
				// until the user edits the cell.
				item.setText(new String[] { type.getFullyQualifiedName(), "Select the type" });
			}
		}

	}
	private void interceptorRemoveButtonWidgetSelected(SelectionEvent evt) {
		if(table.getSelectionIndex() >= 0)
			table.remove(table.getSelectionIndex());
	}
	/**
	 * Maps each row's class name to its type text. Because `addInterceptorButtonWidgetSelected`
	 * rejects duplicate classes, no key is overwritten.
	 */
	private HashMap<String,String> getInterceptors(){
		HashMap<String,String> map = new HashMap<String,String>();
		for(int i =0;i<table.getItemCount();i++){
			map.put(table.getItem(i).getText(0),table.getItem(i).getText(1));
		}
		return map;
	}
	
	/**
	 * Copies the form into the model's `WsExtension`, or into a new `WsExtension` if the model has
	 * none. Texts are trimmed first.
	 */
	public void saveDataToModel(WSPublishModel model) {
		model.setCreateWSDL(createWsdlButton.getSelection());
		WsExtension ext  = model.getWSExtension();
		if(ext==null)
			ext = new WsExtension();
		ext.setExtentionClass(super.classText.getText().trim());
		ext.setWsdlLocation(wsdlText.getText().trim());
		ext.setAddress(addressText.getText().trim());
		HashMap<String,String> map= getInterceptors();
		// Each interceptor is appended to the list matching its type text exactly. A row still
		// holding "Select the type" or "Select Type:" matches nothing and is dropped. For example,
		// {A=In, B=Select the type} adds only A, to the in list.
		for(String key:map.keySet()){
			if(map.get(key).equals("In"))
				ext.getInIntercepors().add(key);
			if(map.get(key).equals("Out"))
				ext.getOutIntercepors().add(key);
			if(map.get(key).equals("In Fault"))
				ext.getInFaultIntercepors().add(key);
			if(map.get(key).equals("Out Fault"))
				ext.getOutFaultInterceptors().add(key);
		}
		
	}
	@Override
	public void displayData(WSPublishModel model) {
		// A null model leaves the current widget values as they are.
		if(model==null){
			return;
		}
		WsExtension ext = null;
		NCComponent component = model.getComponent();
			// Scans all of the component's extensions; if several are `WsExtension`s, the last one
			// wins.
			for(Extension e :component.getExtensions()){
				if(e instanceof WsExtension){
					ext =(WsExtension) e;
				}
		   }
		if(ext!=null){
			this.classText.setText(StringUtil.adapt(ext.getExtentionClass()));
			String wsdl = StringUtil.adapt(ext.getWsdlLocation());
			String address = StringUtil.adapt(ext.getAddress());
            wsdlText.setText(wsdl);
            addressText.setText(address);
        }
		// An empty class, or no `WsExtension` at all while `classText` was still empty, falls back
		// to the NC-specific processor.
		if(StringUtil.isEmptyOrNull(classText.getText())){
			classText.setText(OXB_WSE_PRO);
			OxbEPButton.setSelection(true);
		}
		// Radios follow the class text: JWS is selected only on an exact match with `JWS_WSE_PRO`,
		// and any other class, including a custom one, selects NC-specific.
		JwsEPButton.setSelection(JWS_WSE_PRO.equals(classText.getText()));
		OxbEPButton.setSelection(!JwsEPButton.getSelection());

		// The table is emptied on every load, and no interceptors are read back from the
		// extension.
		table.removeAll();
	}
	@Override
	public boolean isComplete() {
		// No field is required, so this page never blocks the wizard.
		return true;
	}

}
