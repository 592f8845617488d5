/*
 * Shows one component's attributes, interface list and implementation class as SWT form controls,
 * and pushes every edit to an NCComponentModifyer through listeners that each call
 * replaceAttribute, modifyInterface or modifyImplementation. The controls are built once in the
 * constructor: the attribute group first, then the interface table, then the implementation row,
 * and that order fixes where the grid places them. displayData fills the controls from an
 * NCComponent and saveDataToModle copies them back. The public widget fields let other code read
 * or drive the controls directly. setEditable and setCompositeEnable switch the controls on or off
 * as a whole.
 */
package nc.uap.mde.wstools.editors.vs;

import nc.uap.mde.wstools.model.ncmodule.NCComponent;
import nc.uap.mde.wstools.util.StringUtil;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.ui.dialogs.TypeSelectionDialog2;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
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
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class PublicCompComposite extends Composite {
	/**
	 * Every listener reads this field when its event fires rather than when it was created, so a
	 * value set later through setNCComponentModifyer is the one edits reach.
	 */
	NCComponentModifyer modifyer;

	public Group attrGroup;
	private Label singletonLabel;
	public Combo supportAliasCombo;
	private Label supportAliasLabel;
	public Combo activeCombo;
	private Label activeLabel;
	public Combo remoteCombo;
	private Label remoteLabel;
	public Combo singletonCombo;
	public Text compNameText;
	private Button implBrowseButton;
	public Text implText;
	public Combo clusterCombo;
	public Text descriptionText;
	public Combo txCombo;
	public InterfaceTable intfTable;
	public Text priorityText;
	public Button addIntfButton;

	public Button intfRemoveButton;
	
	
	/**
	 * The modifyer is stored before initGUI runs, so the listeners created there and the one
	 * handed to intfTable see it from the start.
	 */
	public PublicCompComposite(Composite parent, int style, NCComponentModifyer modifyer) {
		super(parent, style);
        this.modifyer = modifyer;
		initGUI();
	}


	/**
	 * Builds the three sections in a six-column grid; any exception while building is printed and
	 * swallowed, so the constructor still returns a possibly half-built composite.
	 */
	private void initGUI() {
		try {

			GridLayout thisLayout = new GridLayout();
			thisLayout.numColumns = 6;
			this.setLayout(thisLayout);
			// Initial size only; the later layout() call positions children within it.
			this.setSize(542, 347);
			{

                initAttributeGroup();

                initInterfaceUI();
                
				initImplUI();
			}



			this.layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The group spans all six outer columns and has its own eight-column grid, so the rows inside
	 * it are counted separately from the outer form.
	 */
	private void initAttributeGroup() {
	
		attrGroup = new Group(this, SWT.NONE);
		GridLayout attrGroupLayout = new GridLayout();
		attrGroupLayout.numColumns = 8;
		attrGroup.setLayout(attrGroupLayout);
		GridData attrGroupLData = new GridData();
		attrGroupLData.horizontalAlignment = GridData.FILL;
		attrGroupLData.horizontalSpan = 6;
		attrGroupLData.verticalIndent = 10;
		attrGroupLData.grabExcessHorizontalSpace = true;
		attrGroup.setLayoutData(attrGroupLData);
		attrGroup
				.setText("\u7ec4\u4ef6\u5c5e\u6027");
		initAttributes(attrGroup);
	}

	/**
	 * Fills the eight columns row by row: name label plus a 7-wide text is 1+7=8; four label/combo
	 * pairs are 4×2=8; priority, tx and a 3-wide cluster combo are 1+1+1+1+1+3=8; description
	 * label plus a 7-wide text is 8. Changing any span shifts every later control into the wrong
	 * cell.
	 */
	private void initAttributes(Group attrGroup) {
		Label compNameLabel = new Label(attrGroup, SWT.NONE);
		{
			GridData compNameLabelLData = new GridData();
			compNameLabelLData.widthHint = 61;
			compNameLabelLData.heightHint = 18;
			compNameLabel.setLayoutData(compNameLabelLData);
			compNameLabel.setText("\u7ec4\u4ef6\u540d\u79f0:");
		}
		
		
		{
			GridData compNameTextLData = new GridData();
			compNameTextLData.grabExcessHorizontalSpace = true;
			compNameTextLData.horizontalSpan = 7;
			compNameTextLData.heightHint = 15;
			compNameTextLData.widthHint = 375;
			compNameText = new Text(attrGroup, SWT.BORDER);
			compNameText.setLayoutData(compNameTextLData);
			compNameText.setToolTipText("\u53ef\u9009");
			compNameText.addModifyListener(new ModifyListener() {
                public void modifyText(ModifyEvent evt) {
                	modifyer.replaceAttribute("name", compNameText.getText());
                }
            });
		}

		singletonLabel = new Label(attrGroup, SWT.NONE);
		singletonLabel.setText("\u5355\u4f8b");

		{
			GridData singletonComboLData = new GridData();
			singletonComboLData.grabExcessHorizontalSpace = true;
			singletonComboLData.horizontalAlignment = GridData.FILL;
			singletonCombo = new Combo(attrGroup, SWT.READ_ONLY);
			singletonCombo.setLayoutData(singletonComboLData);
			// The leading empty item lets the user clear the attribute, and that empty text is
			// what replaceAttribute then receives.
			singletonCombo.setItems(new String[] { "",
					"true","false" });
	        singletonCombo.addModifyListener(new ModifyListener() {
	            public void modifyText(ModifyEvent evt) {
	            	modifyer.replaceAttribute("singleton", singletonCombo.getText());
	            }
	        });
		}
		
		remoteLabel = new Label(attrGroup, SWT.NONE);
		remoteLabel.setText("\u8fdc\u7a0b\u7ec4\u4ef6");

		{
			GridData remoteComboLData = new GridData();
			remoteComboLData.grabExcessHorizontalSpace = true;
			remoteComboLData.horizontalAlignment = GridData.FILL;
			remoteCombo = new Combo(attrGroup, SWT.READ_ONLY);
			remoteCombo.setLayoutData(remoteComboLData);
			remoteCombo.setItems(new String[] { "",
					"true","false" });
	        remoteCombo.addModifyListener(new ModifyListener() {
	            public void modifyText(ModifyEvent evt) {
	            	modifyer.replaceAttribute("remote", remoteCombo.getText());
	            }
	        });
		}
		
		activeLabel = new Label(attrGroup, SWT.NONE);
		activeLabel.setText("\u6d3b\u52a8\u7ec4\u4ef6:");

		{
			GridData activeComboLData = new GridData();
			activeComboLData.grabExcessHorizontalSpace = true;
			activeComboLData.horizontalAlignment = GridData.FILL;
			activeCombo = new Combo(attrGroup, SWT.READ_ONLY);
			activeCombo.setLayoutData(activeComboLData);
			activeCombo.setItems(new String[] { "",
					"true","false" });
	        activeCombo.addModifyListener(new ModifyListener() {
	            public void modifyText(ModifyEvent evt) {
	            	modifyer.replaceAttribute("active", activeCombo.getText());
	            }
	        });
		}
		
		supportAliasLabel = new Label(attrGroup, SWT.NONE);
		supportAliasLabel.setText("\u652f\u6301\u522b\u540d:");

		{
			GridData supportAliasComboLData = new GridData();
			supportAliasComboLData.grabExcessHorizontalSpace = true;
			supportAliasComboLData.horizontalAlignment = GridData.FILL;
			supportAliasCombo = new Combo(attrGroup, SWT.READ_ONLY);
			supportAliasCombo.setLayoutData(supportAliasComboLData);
			supportAliasCombo.setItems(new String[] { "",
					"true", "false" });
	        supportAliasCombo.addModifyListener(new ModifyListener() {
	            public void modifyText(ModifyEvent evt) {
	            	modifyer.replaceAttribute("supportAlias", supportAliasCombo.getText());
	            }
	        });
		}
		
		Label priorityLabel = new Label(attrGroup, SWT.NONE);
		{
			GridData priorityLabelLData = new GridData();
			priorityLabelLData.verticalIndent = 10;
			priorityLabel.setLayoutData(priorityLabelLData);
			priorityLabel.setText("\u4f18\u5148\u7ea7:");
		}
		
		{
			priorityText = new Text(attrGroup, SWT.BORDER);
			GridData priorityTextLData = new GridData();
			priorityTextLData.heightHint = 12;
			priorityTextLData.grabExcessHorizontalSpace = true;
			priorityTextLData.verticalIndent = 10;
			priorityTextLData.horizontalAlignment = GridData.FILL;
			priorityText.setLayoutData(priorityTextLData);
			// Non-blank text is checked as an integer before it is forwarded: "12" is passed on,
			// while "1a" opens an error dialog and returns, so the model keeps its old priority
			// while the text box shows the bad value. Blank or whitespace-only text skips the
			// check and is forwarded untrimmed.
			priorityText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent evt) {
					if(!StringUtil.isEmptyOrNull(priorityText.getText().trim())){
						try {
							Integer.parseInt(priorityText.getText().trim());
						} catch (Exception e) {
							MessageDialog.openError(priorityText.getShell(),
									"NumberFomateException",
									"\u4f18\u5148\u7ea7\u5fc5\u987b\u4e3a\u6574\u6570");
							return;
						}
					}
					modifyer.replaceAttribute("priority", priorityText.getText());
				}
			});
		}
		
		Label txLabel = new Label(attrGroup, SWT.NONE);
		{
			GridData txLabelLData = new GridData();
			txLabelLData.verticalIndent = 10;
			txLabelLData.horizontalAlignment = GridData.CENTER;
			txLabel.setLayoutData(txLabelLData);
			txLabel.setText("\u4e8b\u52a1:");
		}
		{
			txCombo = new Combo(attrGroup, SWT.READ_ONLY);
			GridData txComboLData = new GridData();
			txComboLData.heightHint = 20;
			txComboLData.grabExcessHorizontalSpace = true;
			txComboLData.verticalIndent = 10;
			txComboLData.horizontalAlignment = GridData.FILL;
			txCombo.setLayoutData(txComboLData);
			txCombo.setItems(new String[] { "", "NONE", "CMT"});
			// This text is not among the items set on the line above.
			txCombo.setText("CNT");
			txCombo.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent evt) {
					modifyer.replaceAttribute("tx", txCombo.getText());
				}
			});
		}

		Label clusterLabel = new Label(attrGroup, SWT.NONE);
		{
			GridData clusterLabelLData = new GridData();
			clusterLabelLData.verticalIndent = 10;
			clusterLabelLData.horizontalAlignment = GridData.CENTER;
			clusterLabel.setLayoutData(clusterLabelLData);
			clusterLabel.setText("\u96c6\u7fa4:");
		}
		{
			GridData clusterComboLData = new GridData();
			clusterComboLData.grabExcessHorizontalSpace = true;
			clusterComboLData.verticalIndent = 10;
			clusterComboLData.horizontalSpan = 3;
			clusterComboLData.heightHint = 20;
			clusterComboLData.horizontalAlignment = GridData.FILL;
			// Unlike the other combos this one is not read-only, so besides the listed items the
			// user can type any cluster value, and each keystroke is forwarded.
			clusterCombo = new Combo(attrGroup, SWT.NONE );
			clusterCombo.setLayoutData(clusterComboLData);
			clusterCombo.setItems(new String[] { "","SP"});
			clusterCombo.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent evt) {
					modifyer.replaceAttribute("cluster", clusterCombo.getText());
				}
			});
		}
		

		Label descriptionLabel = new Label(attrGroup, SWT.NONE);
		{
			GridData descriptionLabelLData = new GridData();
			descriptionLabelLData.verticalSpan = 10;
			descriptionLabel.setLayoutData(descriptionLabelLData);
			descriptionLabel.setText("\u63cf\u8ff0:");
		}
		
		{
			descriptionText = new Text(attrGroup, SWT.BORDER);
			GridData descriptionTextLData = new GridData();
			descriptionTextLData.horizontalSpan = 7;
			descriptionTextLData.grabExcessHorizontalSpace = true;
			descriptionTextLData.heightHint = 16;
			descriptionTextLData.horizontalAlignment = GridData.FILL;
			descriptionTextLData.verticalSpan = 10;
			descriptionText.setLayoutData(descriptionTextLData);
			descriptionText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent evt) {
					modifyer.replaceAttribute("description", descriptionText.getText());
				}
			});
		}
	}
	
	/**
	 * Places the label in column 0 and the table across columns 1 to 4, both four rows tall. The
	 * add button takes column 5 for two rows, so the remove button falls into column 5 of the next
	 * two rows, and the implementation row starts only after all four.
	 */
	private void initInterfaceUI(){
		Label interfaceLabel = new Label(this, SWT.NONE);
		{
			GridData interfaceLabelLData = new GridData();
			interfaceLabelLData.verticalAlignment = GridData.BEGINNING;
			interfaceLabelLData.verticalSpan = 4;
			interfaceLabelLData.verticalIndent = 10;
			interfaceLabelLData.horizontalIndent = 10;
			interfaceLabel.setLayoutData(interfaceLabelLData);
			interfaceLabel.setText("\u63a5\u53e3:");
		}
		
		intfTable = new InterfaceTable(this, SWT.FULL_SELECTION | SWT.BORDER);
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalSpan = 4;
		data.horizontalAlignment = GridData.FILL;
		data.verticalSpan = 4;
		data.verticalIndent = 10;
		data.heightHint = 63;
		data.horizontalIndent = 25;
		intfTable.setLayoutData(data);
        // The table gets the same modifyer as the form. setNCComponentModifyer later replaces only
        // the form's own field, not the table's.
        intfTable.setNCComponentModifyer(modifyer);
		
		
		addIntfButton = new Button(this, SWT.PUSH  | SWT.CENTER);
		addIntfButton.setText(" \u589e\u52a0  ");
		{
			GridData addInterceptorButtonLData = new GridData();
			addInterceptorButtonLData.widthHint = 55;
			addInterceptorButtonLData.heightHint = 22;
			addInterceptorButtonLData.verticalAlignment = GridData.BEGINNING;
			addInterceptorButtonLData.verticalSpan = 2;
			addInterceptorButtonLData.horizontalAlignment = GridData.CENTER;
			addInterceptorButtonLData.verticalIndent = 10;
			addInterceptorButtonLData.horizontalIndent = 15;
			addIntfButton.setLayoutData(addInterceptorButtonLData);

	        // The dialog helper adds at most one row. The full list is then sent to the modifyer
	        // on every click, including a cancelled dialog, where the unchanged list is sent
	        // again.
	        addIntfButton.addSelectionListener(new SelectionAdapter() {
	            public void widgetSelected(SelectionEvent evt) {
	                addInterceptorButtonWidgetSelected(evt);
	                modifyer.modifyInterface(intfTable.getInterfaces());
	            }
	        });
		}
		
		intfRemoveButton = new Button(this, SWT.PUSH  | SWT.CENTER);
		intfRemoveButton.setText("\u5220\u9664");
		{
			GridData interceptorRemoveButtonLData = new GridData();
			interceptorRemoveButtonLData.verticalAlignment = GridData.BEGINNING;
			interceptorRemoveButtonLData.widthHint = 55;
			interceptorRemoveButtonLData.heightHint = 22;
			interceptorRemoveButtonLData.verticalSpan = 2;
			interceptorRemoveButtonLData.horizontalAlignment = GridData.CENTER;
			interceptorRemoveButtonLData.horizontalIndent = 15;
			intfRemoveButton.setLayoutData(interceptorRemoveButtonLData);
			
	        intfRemoveButton.addSelectionListener(new SelectionAdapter() {
	            public void widgetSelected(SelectionEvent evt) {
	            	// getSelectionIndex is -1 when no row is selected, so the click does nothing
	            	// and the model is not touched.
	            	if (intfTable.getSelectionIndex() < 0)
	            		return;
	            	intfTable.removeItem(intfTable.getSelectionIndex());
	                modifyer.modifyInterface(intfTable.getInterfaces());
	            }
	     
	        });
		}
	}
	
	
	/**
	 * Builds the implementation row below the interface section: label, a 4-wide text and a browse
	 * button, again 1+4+1=6 columns.
	 */
	public void initImplUI(){
		Label implLabel = new Label(this, SWT.NONE);
		{
			GridData implLabelLData = new GridData();
			implLabelLData.verticalIndent = 10;
			implLabelLData.horizontalIndent = 10;
			implLabel.setLayoutData(implLabelLData);
			implLabel.setText("\u5b9e\u73b0\u7c7b:");
		}
		
		
		{
			implText = new Text(this, SWT.BORDER);
			GridData implTextLData = new GridData();
			implTextLData.horizontalSpan = 4;
			implTextLData.heightHint = 19;
			implTextLData.verticalIndent = 10;
			implTextLData.horizontalAlignment = GridData.FILL;
			implTextLData.grabExcessHorizontalSpace = true;
			implTextLData.horizontalIndent = 25;
			implText.setLayoutData(implTextLData);
			// Each keystroke, and each setText from displayData or the browse dialog, forwards the
			// current untrimmed class name to modifyImplementation.
			implText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent evt) {
					modifyer.modifyImplementation(implText.getText());
				}
			});
		}
		
		//按钮组
		{
			implBrowseButton = new Button(this, SWT.PUSH  | SWT.CENTER);
			{
				GridData implBrowseButtonLData = new GridData();
				implBrowseButtonLData.horizontalAlignment = GridData.CENTER;
				implBrowseButtonLData.verticalIndent = 10;
				implBrowseButtonLData.widthHint = 55;
				implBrowseButtonLData.heightHint = 22;
				implBrowseButtonLData.horizontalIndent = 15;
				implBrowseButton.setLayoutData(implBrowseButtonLData);
				implBrowseButton.setText("\u67e5\u627e");
			}
			implBrowseButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
	                implBrowseButtonWidgetSelected(evt);
				}
			});
		}
	}
	
	/**
	 * getChildren returns only direct children, so the attribute group's own controls need the
	 * second loop.
	 */
	public void setCompositeEnable(boolean f){
		for(Control c : this.getChildren()){
			c.setEnabled(f);
		}
		for(Control c : attrGroup.getChildren()){
			c.setEnabled(f);
		}
	}

    /**
     * Copies the controls into the given component. Does nothing for null. Names, description,
     * priority, cluster and implementation are trimmed; the combo texts and the interface list are
     * stored as shown.
     */
    public void saveDataToModle(NCComponent com) {
        if(com==null) return;
        com.setName(compNameText.getText().trim());
        com.setDescription(descriptionText.getText().trim());
        com.setIsSingleton(singletonCombo.getText());
        com.setIsRemote(remoteCombo.getText());
        com.setIsActive(activeCombo.getText());
        com.setIsSupportAlias(supportAliasCombo.getText());
        com.setPriority(priorityText.getText().trim());
        com.setTx(txCombo.getText());
        com.setCluster(clusterCombo.getText().trim());
        com.setIntfList(intfTable.getInterfaces());
        com.setImplementation(implText.getText().trim());
    }

    /**
     * Fills the controls from the component, or clears them when it is null. setText raises SWT
     * modify events, so the field listeners also forward each loaded value to the modifyer while
     * this runs.
     */
    public void displayData(NCComponent com) {
        if(com==null){
            resetControl();
            return;
        }
        compNameText.setText(StringUtil.adapt(com.getName()));
        descriptionText.setText(StringUtil.adapt(com.getDescription()));
        singletonCombo.setText(StringUtil.adapt(com.getIsSingleton()));
        remoteCombo.setText(StringUtil.adapt(com.getIsRemote()));
        activeCombo.setText(StringUtil.adapt(com.getIsActive()));
        supportAliasCombo.setText(StringUtil.adapt(com.getIsSupportAlias()));
        priorityText.setText(StringUtil.adapt(com.getPriority()));
        txCombo.setText(StringUtil.adapt(com.getTx()));
        clusterCombo.setText(StringUtil.adapt(com.getCluster()));
        // The table is emptied first so rows from a previously shown component do not remain.
        intfTable.removeAll();
        for(String intf:com.getIntfList()){
            intfTable.add(intf);
        }
        implText.setText(StringUtil.adapt(com.getImplementation()));
    }
    
    /**
     * Clears the text fields, tx and cluster combos and the interface table; the four true/false
     * combos keep their current selection.
     */
    public void resetControl(){
        compNameText.setText("");
        descriptionText.setText("");
        priorityText.setText("");
        txCombo.setText("");
        clusterCombo.setText("");
        intfTable.removeAll();
        implText.setText("");
    }
    
	/**
	 * Opens a workspace-wide type search restricted to interfaces with single selection. Only the
	 * first returned type is used, and its fully qualified name goes into column 0 of a new table
	 * row. Cancel or an empty result leaves the table unchanged.
	 */
	private void addInterceptorButtonWidgetSelected(SelectionEvent evt) {
		TypeSelectionDialog2 dialog = new TypeSelectionDialog2(this.getShell(),
				false, PlatformUI.getWorkbench().getProgressService(),
				SearchEngine.createWorkspaceScope(),
				IJavaSearchConstants.INTERFACE);

        if(dialog.open()!= IDialogConstants.OK_ID) return;
        Object[] types = dialog.getResult();
        if (types != null && types.length > 0){
        	IType type = (IType)types[0];
			TableItem item = new TableItem(intfTable, SWT.NONE);
			item.setText(0, type.getFullyQualifiedName());
		}
	}
	
	/**
	 * Same dialog flow as for interfaces, but with search kind 5 instead of the interface
	 * constant. The chosen type's fully qualified name replaces the text, which in turn fires that
	 * field's modify listener.
	 */
	private void implBrowseButtonWidgetSelected(SelectionEvent evt) {
		TypeSelectionDialog2 dialog = new TypeSelectionDialog2(this.getShell(),
				false, PlatformUI.getWorkbench().getProgressService(),
				SearchEngine.createWorkspaceScope(),
				5);

        if(dialog.open()!= IDialogConstants.OK_ID) return;
        Object[] types = dialog.getResult();
        if (types != null && types.length > 0){
        	IType type = (IType)types[0];
        	implText.setText(type.getFullyQualifiedName());
		}
	}
	
	/**
	 * Skips the assignment when the new modifyer equals the current one; otherwise it replaces the
	 * field, which all listeners here read at event time.
	 */
	public void setNCComponentModifyer(NCComponentModifyer modifyer) {
	    if(this.modifyer!=null&&this.modifyer.equals(modifyer)) return;
        this.modifyer = modifyer;
	}


    /**
     * Text fields inside the attribute group become read-only but stay enabled, while combos are
     * disabled instead, since SWT Combo offers no setEditable. The interface buttons follow the
     * flag; the implementation text and browse button end up non-editable and disabled for either
     * value of the flag.
     */
    public void setEditable(boolean f) {
        for(Control c:attrGroup.getChildren()){
            if(c instanceof Text){
                Text t=(Text)c;
                t.setEditable(f);
            }
            if(c instanceof Combo){
                Combo co=(Combo)c;
                co.setEnabled(f);
            }
        }
        addIntfButton.setEnabled(f);
        intfRemoveButton.setEnabled(f);
        implText.setEditable(false);
        implBrowseButton.setEnabled(false);
    }
    
}
