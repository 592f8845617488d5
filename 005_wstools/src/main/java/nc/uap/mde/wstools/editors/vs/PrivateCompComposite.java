/*
 * Builds an SWT panel for editing one component, with three parts: a group of attribute controls
 * (name, singleton, priority, active, cluster and description), an interface table with add and
 * remove buttons, and an implementation-class field with a browse button. Each edit goes at once
 * to the NCComponentModifyer passed to the constructor, through replaceAttribute, modifyInterface
 * or modifyImplementation. saveDataToModle and displayData instead copy the whole panel to or from
 * an NCComponent in one pass. SWT fires the modify listeners on programmatic setText as well, so
 * displayData also sends each loaded value back through the modifier.
 */
package nc.uap.mde.wstools.editors.vs;

import nc.uap.mde.wstools.model.ncmodule.NCComponent;
import nc.uap.mde.wstools.util.StringUtil;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.ui.dialogs.TypeSelectionDialog2;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class PrivateCompComposite extends Composite {
	
	/**
	 * Receives every edit made in the panel. Listeners read it when they fire, so replacing it
	 * through setNCComponentModifyer redirects the later edits of the text and combo controls.
	 */
	private NCComponentModifyer modifyer;
	public Group attrGroup;
	public Combo activeCombo;
	public Combo clusterCombo;
	private Label singletonLabel;
	public Combo singletonCombo;
	private Label activeLabel;
	private Label clusterLabel;
	public Text compNameText;
	private Button implBrowseButton;
	public Text implText;
	public Text descriptionText;
	public InterfaceTable intfTable;
	public Text priorityText;
	public Button addIntfButton;
	public Button intfRemoveButton;
	
	/**
	 * The modifier is stored before initGUI because initInterfaceUI hands it to the interface
	 * table. If these lines were swapped, the table would get null.
	 */
	public PrivateCompComposite(Composite parent,int style,NCComponentModifyer modifyer){
		super(parent, style);
		this.modifyer=modifyer;
		initGUI();
	}

	/**
	 * The outer grid has six columns. The attribute group spans all six. The interface row is
	 * label (1), table (4) and add button (1), and the remove button fills column six below it.
	 * The implementation row is label (1), text (4) and browse button (1). Any exception is only
	 * printed, which leaves a partly built panel.
	 */
	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			thisLayout.numColumns = 6;
			this.setLayout(thisLayout);
			initAttributeGroup();
			initInterfaceUI();
			initImplUI();
			this.layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The group's ten columns are filled by initAttributes in three rows, so changing a span there
	 * means recounting to ten.
	 */
	private void initAttributeGroup() {
		this.attrGroup = new Group(this, SWT.NONE);
		GridLayout attrGroupLayout = new GridLayout();
		attrGroupLayout.numColumns = 10;
		this.attrGroup.setLayout(attrGroupLayout);
		GridData attrGroupLData = new GridData();
		attrGroupLData.horizontalAlignment = GridData.FILL;
		attrGroupLData.horizontalSpan = 6;
		attrGroupLData.verticalIndent = 10;
		attrGroupLData.grabExcessHorizontalSpace = true;
		attrGroupLData.heightHint = 112;
		this.attrGroup.setLayoutData(attrGroupLData);
		this.attrGroup.setText("\u7ec4\u4ef6\u5c5e\u6027");
		initAttributes(attrGroup);
	}
	/**初始化组件属性*/
	private void initAttributes(Group attrGroup) {
		// Row one is name label (1), text (5), singleton label (1) and combo (3). Row two is
		// priority label (1), text (2), active label (1), combo (2), cluster label (1) and combo
		// (3). Row three is description label (1) and text (9). Each row adds up to the group's
		// ten columns.
		Label compNameLabel = new Label(attrGroup, SWT.NONE);
		GridData compNameLabelLData = new GridData();
		compNameLabelLData.widthHint = 66;
		compNameLabelLData.heightHint = 18;
		compNameLabelLData.verticalIndent = 5;
		compNameLabel.setLayoutData(compNameLabelLData);
		compNameLabel.setText("\u7ec4\u4ef6\u540d\u79f0:");
		GridData compNameTextLData = new GridData();
		compNameTextLData.grabExcessHorizontalSpace = true;
		compNameTextLData.heightHint = 16;
		compNameTextLData.horizontalSpan = 5;
		compNameTextLData.verticalIndent = 5;
		compNameTextLData.horizontalAlignment = GridData.FILL;
		this.compNameText = new Text(attrGroup, SWT.BORDER);
		this.compNameText.setLayoutData(compNameTextLData);
		this.compNameText.setToolTipText("\u53ef\u9009");
		/**
		 * 监听组件名称属性的变化，保存数据到模型
		 */
		this.compNameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent evt) {
				// Stores the raw text on every keystroke, surrounding spaces included. Only
				// saveDataToModle trims the name.
				PrivateCompComposite.this.modifyer.replaceAttribute("name", compNameText.getText());
			}
		});

		this.singletonLabel = new Label(attrGroup, SWT.NONE);
		GridData singletonLabelLData = new GridData();
		singletonLabelLData.verticalIndent = 5;
		singletonLabelLData.widthHint = 34;
		singletonLabelLData.heightHint = 16;
		singletonLabelLData.horizontalAlignment = GridData.CENTER;
		this.singletonLabel.setLayoutData(singletonLabelLData);
		GridData singletonLabelLData1 = new GridData();
		singletonLabelLData1.verticalIndent = 5;
		this.singletonLabel.setText("\u5355\u4f8b");
		GridData singletonComboLData = new GridData();
		singletonComboLData.grabExcessHorizontalSpace = true;
		singletonComboLData.heightHint = 20;
		singletonComboLData.horizontalSpan = 3;
		singletonComboLData.verticalIndent = 5;
		singletonComboLData.horizontalAlignment = GridData.FILL;
		// Read-only, so only "", "true" or "false" can be chosen. The empty entry lets the user
		// clear the attribute.
		this.singletonCombo = new Combo(attrGroup, SWT.READ_ONLY);
		this.singletonCombo.setLayoutData(singletonComboLData);
		this.singletonCombo.setItems(new String[] { "", "true", "false" });
		/**
		 * 监听组件单例属性变化，保存数据到编辑模型
		 */
		this.singletonCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent evt) {
				PrivateCompComposite.this.modifyer.replaceAttribute("singleton", singletonCombo.getText());
			}
		});
		Label priorityLabel = new Label(attrGroup, SWT.NONE);
		GridData priorityLabelLData = new GridData();
		priorityLabelLData.verticalIndent = 5;
		priorityLabel.setLayoutData(priorityLabelLData);
		GridData priorityLabelLData1 = new GridData();
		priorityLabelLData1.verticalIndent = 5;
		priorityLabel.setText("\u4f18\u5148\u7ea7:");
		this.priorityText = new Text(attrGroup, SWT.BORDER);
		GridData priorityTextLData = new GridData();
		priorityTextLData.heightHint = 13;
		priorityTextLData.grabExcessHorizontalSpace = true;
		priorityTextLData.horizontalSpan = 2;
		priorityTextLData.verticalIndent = 5;
		priorityTextLData.horizontalAlignment = GridData.FILL;
		this.priorityText.setLayoutData(priorityTextLData);
		/**
		 * 监听组件优先级属性变化，非整数时提示错误，否则保存数据到编辑模型
		 */
		this.priorityText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent evt) {
				// Blank or whitespace-only text skips the check and is stored as is. For example,
				// "12" is stored, while "1a" opens a modal error and returns, so the modifier
				// keeps the last value that passed. " 7 " passes the trimmed parse, but the
				// untrimmed text is what gets stored.
				if (!StringUtil.isEmptyOrNull(priorityText.getText().trim())) {
					try {
						Integer.parseInt(priorityText.getText().trim());
					} catch (Exception e) {
						MessageDialog.openError(priorityText.getShell(), "NumberFomateException", "优先级必须为整数");
						return;
					}
				}
				modifyer.replaceAttribute("priority", priorityText.getText());
			}
		});
		this.activeLabel = new Label(attrGroup, SWT.NONE);
		GridData activeLabelLData = new GridData();
		activeLabelLData.widthHint = 57;
		activeLabelLData.heightHint = 14;
		activeLabelLData.verticalIndent = 5;
		this.activeLabel.setLayoutData(activeLabelLData);
		this.activeLabel.setText("\u6d3b\u52a8\u7ec4\u4ef6:");
		this.activeCombo = new Combo(attrGroup, SWT.READ_ONLY);
		GridData activeComboLData = new GridData();
		activeComboLData.grabExcessHorizontalSpace = true;
		activeComboLData.heightHint = 90;
		activeComboLData.horizontalSpan = 2;
		activeComboLData.verticalIndent = 5;
		activeComboLData.horizontalAlignment = GridData.FILL;
		this.activeCombo.setLayoutData(activeComboLData);
		this.activeCombo.setItems(new String[] { "", "true", "false" });
		/**
		 * 监听组件活动属性变化，保存数据到编辑模型
		 */
		this.activeCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent evt) {
				PrivateCompComposite.this.modifyer.replaceAttribute("active", activeCombo.getText());
			}
		});
		this.clusterLabel = new Label(attrGroup, SWT.NONE);
		GridData clusterLabelLData = new GridData();
		clusterLabelLData.horizontalAlignment = GridData.CENTER;
		clusterLabelLData.widthHint = 34;
		clusterLabelLData.heightHint = 16;
		clusterLabelLData.verticalIndent = 5;
		this.clusterLabel.setLayoutData(clusterLabelLData);
		this.clusterLabel.setText("\u96c6\u7fa4:");
		// Unlike the other combos this one is not read-only, so any typed text reaches the
		// "cluster" attribute, not only "" or "SP".
		this.clusterCombo = new Combo(attrGroup, SWT.NONE);
		GridData clusterComboLData = new GridData();
		clusterComboLData.heightHint = 28;
		clusterComboLData.horizontalSpan = 3;
		clusterComboLData.grabExcessHorizontalSpace = true;
		clusterComboLData.verticalIndent = 5;
		clusterComboLData.horizontalAlignment = GridData.FILL;
		this.clusterCombo.setLayoutData(clusterComboLData);
		this.clusterCombo.setItems(new String[] { "", "SP" });
		/**
		 * 监听组件集群属性变化，保存数据到编辑模型
		 */
		this.clusterCombo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent evt) {
				PrivateCompComposite.this.modifyer.replaceAttribute("cluster", clusterCombo.getText());
			}
		});

		Label descriptionLabel = new Label(attrGroup, SWT.NONE);
		descriptionLabel.setText("\u63cf\u8ff0:");
		this.descriptionText = new Text(attrGroup, SWT.BORDER);
		GridData descriptionTextLData = new GridData();
		descriptionTextLData.horizontalSpan = 9;
		descriptionTextLData.grabExcessHorizontalSpace = true;
		descriptionTextLData.heightHint = 17;
		descriptionTextLData.verticalIndent = 5;
		descriptionTextLData.horizontalAlignment = GridData.FILL;
		descriptionTextLData.grabExcessVerticalSpace = true;
		this.descriptionText.setLayoutData(descriptionTextLData);
		/**
		 * 监听组件描述属性变化，保存数据到编辑模型
		 */
		this.descriptionText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent evt) {
				PrivateCompComposite.this.modifyer.replaceAttribute("description", descriptionText.getText());
			}
		});

	}

	private void initInterfaceUI() {
		Label interfaceLabel = new Label(this, SWT.NONE);
		GridData interfaceLabelLData = new GridData();
		interfaceLabelLData.verticalAlignment = GridData.BEGINNING;
		interfaceLabelLData.verticalSpan = 4;
		interfaceLabelLData.verticalIndent = 15;
		interfaceLabelLData.horizontalIndent = 10;
		interfaceLabel.setLayoutData(interfaceLabelLData);
		interfaceLabel.setText("\u63a5\u53e3:");
		// The label and the table span four rows, and the two buttons span two rows each, so both
		// buttons sit in column six beside the table.
		this.intfTable = new InterfaceTable(this, SWT.FULL_SELECTION | SWT.BORDER);
		GridData tableLData = new GridData();
		tableLData.grabExcessHorizontalSpace = true;
		tableLData.horizontalSpan = 4;
		tableLData.horizontalAlignment = GridData.FILL;
		tableLData.verticalSpan = 4;
		tableLData.verticalIndent = 10;
		tableLData.heightHint = 58;
		tableLData.horizontalIndent = 20;
		this.intfTable.setLayoutData(tableLData);
		// The table gets the same modifier instance the panel uses for its own listeners.
		this.intfTable.setNCComponentModifyer(modifyer);
		
		this.addIntfButton = new Button(this, SWT.PUSH | SWT.CENTER);
		this.addIntfButton.setText(" \u589e\u52a0  ");
		GridData addInterceptorButtonLData = new GridData();
		addInterceptorButtonLData.widthHint = 54;
		addInterceptorButtonLData.heightHint = 22;
		addInterceptorButtonLData.verticalAlignment = GridData.BEGINNING;
		addInterceptorButtonLData.verticalSpan = 2;
		addInterceptorButtonLData.horizontalAlignment = GridData.CENTER;
		addInterceptorButtonLData.verticalIndent = 10;
		addInterceptorButtonLData.horizontalIndent = 10;
		this.addIntfButton.setLayoutData(addInterceptorButtonLData);
		this.addIntfButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				// The whole current interface list is pushed after the dialog closes. This also
				// happens when the dialog was cancelled and the list is unchanged.
				addInterceptorButtonWidgetSelected(evt);
				PrivateCompComposite.this.modifyer.modifyInterface(PrivateCompComposite.this.intfTable.getInterfaces());
				
			}
		});
		this.intfRemoveButton = new Button(this, SWT.PUSH | SWT.CENTER);
		this.intfRemoveButton.setText("\u5220\u9664");
		GridData interceptorRemoveButtonLData = new GridData();
		interceptorRemoveButtonLData.verticalAlignment = GridData.BEGINNING;
		interceptorRemoveButtonLData.widthHint = 54;
		interceptorRemoveButtonLData.heightHint = 22;
		interceptorRemoveButtonLData.verticalSpan = 2;
		interceptorRemoveButtonLData.horizontalAlignment = GridData.CENTER;
		interceptorRemoveButtonLData.horizontalIndent = 10;
		this.intfRemoveButton.setLayoutData(interceptorRemoveButtonLData);
		this.intfRemoveButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				// A selection index of -1 means nothing is selected. Removal then does nothing and
				// the model is not touched.
				if (PrivateCompComposite.this.intfTable.getSelectionIndex() < 0)
					return;
				PrivateCompComposite.this.intfTable.removeItem(PrivateCompComposite.this.intfTable.getSelectionIndex());
				PrivateCompComposite.this.modifyer.modifyInterface(PrivateCompComposite.this.intfTable.getInterfaces());
			}
		});
	}

	/**
	 * Public, but only initGUI calls it in this class. Its controls are laid out in the six outer
	 * columns after the interface rows.
	 */
	public void initImplUI() {
		Label implLabel = new Label(this, SWT.NONE);
		GridData implLabelLData = new GridData();
		implLabelLData.verticalIndent = 10;
		implLabelLData.horizontalIndent = 10;
		implLabel.setLayoutData(implLabelLData);
		implLabel.setText("\u5b9e\u73b0\u7c7b:");
		GridData implTextLData = new GridData();
		implTextLData.horizontalSpan = 4;
		implTextLData.heightHint = 19;
		implTextLData.verticalIndent = 10;
		implTextLData.horizontalAlignment = GridData.FILL;
		implTextLData.grabExcessHorizontalSpace = true;
		implTextLData.horizontalIndent = 20;
		this.implText = new Text(this, SWT.BORDER);
		this.implText.setLayoutData(implTextLData);
		/**
		 * 监听组件实现类属性变化，保存数据到编辑模型
		 */
		this.implText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent evt) {
				// Fires for typing and also when the browse dialog sets the text, so a class
				// picked in the dialog reaches the modifier by this route.
				PrivateCompComposite.this.modifyer.modifyImplementation(implText.getText()); 
			}
		});
		this.implBrowseButton = new Button(this, SWT.PUSH | SWT.CENTER);
		GridData implBrowseButtonLData = new GridData();
		implBrowseButtonLData.horizontalAlignment = GridData.CENTER;
		implBrowseButtonLData.verticalIndent = 10;
		implBrowseButtonLData.widthHint = 54;
		implBrowseButtonLData.heightHint = 22;
		implBrowseButtonLData.horizontalIndent = 10;
		this.implBrowseButton.setLayoutData(implBrowseButtonLData);
		this.implBrowseButton.setText("\u67e5\u627e");
		this.implBrowseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				implBrowseButtonWidgetSelected(evt);
			}
		});
	}
	
	public void setCompositeEnable(boolean bool){
		// getChildren returns only direct children. The group itself is toggled by this first
		// loop, and its inner controls need the second loop.
		Control ctrls[] = this.getChildren();
		for(Control c:ctrls){
			c.setEnabled(bool);
		}
		Control group[]=this.attrGroup.getChildren();
		for(Control c:group){
			c.setEnabled(bool);
		}
	}
	
	/**
	 * 保存面板数据到组件模型
	 */
	public void saveDataToModle(NCComponent com){
		// A null component makes the method do nothing.
		if(com==null){
			return;
		}
		// Text fields are trimmed but combo values are copied as shown. The priority is copied
		// without the integer check done by its listener.
		com.setName(this.compNameText.getText().trim());
		com.setDescription(this.descriptionText.getText().trim());
		com.setIsSingleton(this.singletonCombo.getText());
		com.setIsActive(this.activeCombo.getText());
		com.setCluster(this.clusterCombo.getText());
		com.setPriority(this.priorityText.getText().trim());
		com.setIntfList(this.intfTable.getInterfaces());
		com.setImplementation(this.implText.getText().trim());
	}
	
	/**
	 * 将组件模型中的数据显示到面板中
	 */
	public void displayData(NCComponent com){
		// A null component clears the controls instead of throwing.
		if(com==null){
			resetControl();
			return;
		}
		this.compNameText.setText(StringUtil.adapt(com.getName()));
		this.descriptionText.setText(StringUtil.adapt(com.getDescription()));
		this.singletonCombo.setText(StringUtil.adapt(com.getIsSingleton()));
		this.activeCombo.setText(StringUtil.adapt(com.getIsActive()));
		this.clusterCombo.setText(StringUtil.adapt(com.getCluster()));
		this.priorityText.setText(StringUtil.adapt(com.getPriority()));
		// The table is cleared first so that loading another component does not append to the old
		// list. getIntfList must not return null, or the loop throws.
		this.intfTable.removeAll();
		for(String intf:com.getIntfList()){
			this.intfTable.add(intf);
		}
		this.implText.setText(StringUtil.adapt(com.getImplementation()));
	}
	
	/**
	 * 清空文本控件和接口列表
	 */
	public void resetControl(){
		// The three combos are left as they were, so they keep the previous component's singleton,
		// active and cluster values.
		compNameText.setText("");
		descriptionText.setText("");
		priorityText.setText("");
		intfTable.removeAll();
		implText.setText("");
	}
	
	private void addInterceptorButtonWidgetSelected(SelectionEvent evt) {
		// Opens a single-selection search over the whole workspace, limited to interfaces.
		TypeSelectionDialog2 dialog = new TypeSelectionDialog2(this
				.getShell(), false, PlatformUI.getWorkbench()
				.getProgressService(), SearchEngine.createWorkspaceScope(),
				IJavaSearchConstants.INTERFACE);
		if (dialog.open() != Window.OK)
			return;
		IType type = null;
		// Only the first selected type is used. Its fully qualified name is added to the table
		// even if that name is already listed.
		Object[] types = dialog.getResult();
		if (types != null && types.length > 0) {
			type = (IType) types[0];
			intfTable.add(type.getFullyQualifiedName());
		}
	}

	private void implBrowseButtonWidgetSelected(SelectionEvent evt) {
		// The same dialog as for interfaces, but limited to classes. Setting implText below sets
		// off its modify listener, which passes the name to modifyImplementation.
		TypeSelectionDialog2 dialog = new TypeSelectionDialog2(this
				.getShell(), false, PlatformUI.getWorkbench()
				.getProgressService(), SearchEngine.createWorkspaceScope(),
				IJavaSearchConstants.CLASS);
		if (dialog.open() != Window.OK)
			return;
		IType type = null;
		Object[] types = dialog.getResult();
		if (types != null && types.length > 0) {
			type = (IType) types[0];
			implText.setText(type.getFullyQualifiedName());
		}
	}
	
	public void setNCComponentModifyer(NCComponentModifyer modifyer){
		// The current modifier must be non-null, because equals is called on it. Passing the same
		// instance leaves the field unchanged.
		if(this.modifyer.equals(modifyer)){
			return;
		}
		this.modifyer=modifyer;
	}
	
	/**
	 * 设置属性控件和接口按钮的可编辑状态，实现类始终不可编辑
	 * @param b 可编辑状态
	 */
	public void setEditable(boolean b){
		// Inside the attribute group, text fields become read-only but stay enabled, while combos
		// are disabled outright. Labels are not touched.
		Control c[]=attrGroup.getChildren();
		for(Control crl:c){
			if(crl instanceof Text){
				Text t=(Text)crl;
				t.setEditable(b);
			}
			if(crl instanceof Combo){
				Combo co=(Combo)crl;
				co.setEnabled(b);
			}
		}
		addIntfButton.setEnabled(b);
		intfRemoveButton.setEnabled(b);
		// Whatever b is, the implementation field and browse button are always locked here. This
		// differs from setCompositeEnable, which enables them when given true.
		implText.setEditable(false);
		implBrowseButton.setEnabled(false);
	}
}
