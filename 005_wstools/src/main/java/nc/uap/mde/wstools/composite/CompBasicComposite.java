/*
 * Builds an SWT editing panel for one NCComponent and moves values between its widgets and that
 * model. The constructor lays out, in a six-column grid, an attribute check box above a group of
 * attribute fields, then an interface list with add and remove buttons, then an implementation
 * class field with a browse button. displayData fills the widgets from a component, or clears them
 * through resetControl when given null, and saveDataToModle writes them back. The add and browse
 * buttons open a workspace type-search dialog and put the chosen type's fully qualified name into
 * the list or the text field.
 */
package nc.uap.mde.wstools.composite;

import java.util.ArrayList;

import nc.uap.mde.wstools.model.ncmodule.NCComponent;
import nc.uap.mde.wstools.util.StringUtil;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.ui.dialogs.TypeSelectionDialog2;
import org.eclipse.jface.dialogs.IDialogConstants;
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
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class CompBasicComposite extends Composite {
	/* toggle */
	public Button attrCheck;

	private Button implBrowseButton; // for search
	public Text implText;

	/* composite */
	public Group attrGroup;
	private Label singletonLabel;
	public Combo singletonCombo;
	private Label remoteLabel;
	public Combo remoteCombo;
	private Label activeLabel;
	public Combo activeCombo;
	private Label supportAliasLabel;
	public Combo supportAliasCombo;
	public Text compNameText;
	private Combo clusterCombo;
	private Text descriptionText;
	private Combo txCombo;
	/**
	 * Holds fully qualified interface names; saveDataToModle copies every item into the model in
	 * display order.
	 */
	public List intfList;
	public Text priorityText;

	public CompBasicComposite(Composite parent, int style) {
		super(parent, style);
		initGUI();
	}

	/**
	 * GridLayout places children in creation order, so the call order below fixes the rows:
	 * attribute section first, then interfaces, then implementation. Any exception is printed and
	 * swallowed, which leaves a partly built panel.
	 */
	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			thisLayout.numColumns = 6;
			thisLayout.makeColumnsEqualWidth = true;
			setLayout(thisLayout);
			setSize(735, 426);
			initAttributeGroup();
			initInterfaceUI();
			initImplUI();
			// Must run after initAttributeGroup because it walks attrGroup's children; it starts
			// the check box and the group's fields in the same unticked, disabled state that the
			// check box listener would produce.
			initUIState();
			layout();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initUIState() {
		attrCheck.setSelection(false);
		for (Control c : attrGroup.getChildren()) {
			c.setEnabled(false);
		}
	}

	/**
	 * The check box takes the first of six cells. The group asks for a span of 6, which does not
	 * fit in the five cells left, so GridLayout wraps it onto a full row of its own.
	 */
	private void initAttributeGroup() {

		attrCheck = new Button(this, SWT.LEFT | SWT.CHECK);
		attrCheck.setText("设置属性");
		GridData attrCheckLData = new GridData();
		attrCheckLData.verticalIndent = 10;
		attrCheckLData.grabExcessHorizontalSpace = true;
		attrCheckLData.widthHint = 97;
		attrCheckLData.heightHint = 16;
		attrCheck.setLayoutData(attrCheckLData);
		attrCheck.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				// Only the group's children change state; the group itself stays enabled.
				if (attrCheck.getSelection()) {
					for (Control c : attrGroup.getChildren()) {
						c.setEnabled(true);
					}
				} else {
					for (Control c : attrGroup.getChildren()) {
						c.setEnabled(false);
					}
				}
			}
		});

		/* Group */
		attrGroup = new Group(this, SWT.NONE);
		GridLayout attrGroupLayout = new GridLayout();
		attrGroupLayout.numColumns = 6;
		attrGroupLayout.makeColumnsEqualWidth = true;
		attrGroup.setLayout(attrGroupLayout);
		GridData attrGroupLData = new GridData();
		attrGroupLData.horizontalAlignment = GridData.FILL;
		attrGroupLData.horizontalSpan = 6;
		attrGroupLData.verticalIndent = 10;
		attrGroupLData.grabExcessHorizontalSpace = true;
		attrGroup.setLayoutData(attrGroupLData);
		attrGroup.setText("组件属性");

		initAttributes(attrGroup);

	}

	/**
	 * Fills the group's six columns in four rows. Row one is the name label, the name text (span
	 * 3), and the alias label and combo: 1+3+1+1. Row two is the singleton, remote and active
	 * label/combo pairs. Row three is the priority, transaction and cluster pairs. Row four is the
	 * description label plus a text spanning 5. Adding or removing a widget shifts every later one
	 * into a different cell.
	 */
	private void initAttributes(Group attrGroup) {
		Label compNameLabel = new Label(attrGroup, SWT.NONE);
		GridData compNameLabelLData = new GridData();
		compNameLabelLData.widthHint = 58;
		compNameLabelLData.horizontalIndent = 15;
		compNameLabel.setLayoutData(compNameLabelLData);
		compNameLabel.setText("组件名:");
		GridData compNameTextLData = new GridData();
		compNameTextLData.grabExcessHorizontalSpace = true;
		compNameTextLData.horizontalSpan = 3;
		compNameTextLData.heightHint = 15;
		compNameTextLData.horizontalAlignment = GridData.FILL;
		compNameText = new Text(attrGroup, SWT.BORDER);
		compNameText.setLayoutData(compNameTextLData);
		compNameText.setToolTipText("可选");
		{
			supportAliasLabel = new Label(attrGroup, SWT.NONE);
			GridData supportAliasLabelLData = new GridData();
			supportAliasLabelLData.widthHint = 60;
			supportAliasLabelLData.heightHint = 15;
			supportAliasLabelLData.horizontalAlignment = GridData.CENTER;
			supportAliasLabel.setLayoutData(supportAliasLabelLData);
			supportAliasLabel.setText("支持别名:");
		}
		{
			supportAliasCombo = new Combo(attrGroup, SWT.READ_ONLY);
			GridData supportAliasComboLData = new GridData();
			supportAliasComboLData.grabExcessHorizontalSpace = true;
			supportAliasComboLData.heightHint = 20;
			supportAliasComboLData.horizontalAlignment = GridData.FILL;
			supportAliasCombo.setLayoutData(supportAliasComboLData);
			// The leading empty item lets an unset flag be shown and saved as an empty string; the
			// singleton, remote and active combos use the same three items.
			supportAliasCombo.setItems(new String[] { "", "true", "false" });
			supportAliasCombo.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent evt) {
				}
			});
		}
		{
			singletonLabel = new Label(attrGroup, SWT.NONE);
			GridData singletonLabelLData = new GridData();
			singletonLabelLData.widthHint = 33;
			singletonLabelLData.heightHint = 13;
			singletonLabelLData.horizontalIndent = 15;
			singletonLabel.setLayoutData(singletonLabelLData);
			singletonLabel.setText("单例");
		}
		{
			singletonCombo = new Combo(attrGroup, SWT.READ_ONLY);
			GridData singletonComboLData = new GridData();
			singletonComboLData.horizontalAlignment = GridData.FILL;
			singletonComboLData.grabExcessHorizontalSpace = true;
			singletonComboLData.heightHint = 20;
			singletonCombo.setLayoutData(singletonComboLData);
			singletonCombo.setItems(new String[] { "", "true", "false" });
			singletonCombo.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent evt) {
				}
			});
		}
		{
			remoteLabel = new Label(attrGroup, SWT.NONE);
			GridData remoteLabelLData = new GridData();
			remoteLabelLData.widthHint = 60;
			remoteLabelLData.heightHint = 15;
			remoteLabelLData.horizontalAlignment = GridData.CENTER;
			remoteLabel.setLayoutData(remoteLabelLData);
			remoteLabel.setText("远程组件");
		}
		{
			remoteCombo = new Combo(attrGroup, SWT.READ_ONLY);
			GridData remoteComboLData = new GridData();
			remoteComboLData.horizontalAlignment = GridData.FILL;
			remoteComboLData.grabExcessHorizontalSpace = true;
			remoteComboLData.heightHint = 20;
			remoteCombo.setLayoutData(remoteComboLData);
			remoteCombo.setItems(new String[] { "", "true", "false" });
			remoteCombo.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent evt) {
				}
			});
		}
		{
			activeLabel = new Label(attrGroup, SWT.NONE);
			GridData activeLabelLData = new GridData();
			activeLabelLData.widthHint = 60;
			activeLabelLData.heightHint = 13;
			activeLabelLData.horizontalAlignment = GridData.CENTER;
			activeLabel.setLayoutData(activeLabelLData);
			activeLabel.setText("活动组件:");
		}
		{
			activeCombo = new Combo(attrGroup, SWT.READ_ONLY);
			GridData activeComboLData = new GridData();
			activeComboLData.grabExcessHorizontalSpace = true;
			activeComboLData.heightHint = 20;
			activeComboLData.horizontalAlignment = GridData.FILL;
			activeCombo.setLayoutData(activeComboLData);
			activeCombo.setItems(new String[] { "", "true", "false" });
			activeCombo.addModifyListener(new ModifyListener() {
				@Override
				public void modifyText(ModifyEvent evt) {
				}
			});
		}
		{
			Label priorityLabel = new Label(attrGroup, SWT.NONE);
			GridData priorityLabelLData = new GridData();
			priorityLabelLData.verticalIndent = 10;
			priorityLabelLData.horizontalIndent = 15;
			priorityLabel.setLayoutData(priorityLabelLData);
			priorityLabel.setText("优先级:");
		}
		{
			priorityText = new Text(attrGroup, SWT.BORDER);
			GridData priorityTextLData = new GridData();
			priorityTextLData.heightHint = 14;
			priorityTextLData.grabExcessHorizontalSpace = true;
			priorityTextLData.verticalIndent = 10;
			priorityTextLData.horizontalAlignment = GridData.FILL;
			priorityText.setLayoutData(priorityTextLData);
		}
		{
			Label txLabel = new Label(attrGroup, SWT.NONE);
			GridData txLabelLData = new GridData();
			txLabelLData.verticalIndent = 10;
			txLabelLData.horizontalAlignment = GridData.CENTER;
			txLabel.setLayoutData(txLabelLData);
			txLabel.setText("事务:");
		}
		{
			txCombo = new Combo(attrGroup, SWT.READ_ONLY);
			GridData txComboLData = new GridData();
			txComboLData.heightHint = 20;
			txComboLData.grabExcessHorizontalSpace = true;
			txComboLData.verticalIndent = 10;
			txComboLData.horizontalAlignment = GridData.FILL;
			txCombo.setLayoutData(txComboLData);
			// On a read-only combo setText only takes effect for one of its items, so CMT becomes
			// the preselected default of a new panel.
			txCombo.setItems(new String[] { "", "NONE", "CMT" });
			txCombo.setText("CMT");
		}
		{
			Label clusterLabel = new Label(attrGroup, SWT.NONE);
			GridData clusterLabelLData = new GridData();
			clusterLabelLData.verticalIndent = 10;
			clusterLabelLData.horizontalAlignment = GridData.CENTER;
			clusterLabel.setLayoutData(clusterLabelLData);
			clusterLabel.setText("集群:");
		}
		{
			GridData clusterComboLData = new GridData();
			clusterComboLData.grabExcessHorizontalSpace = true;
			clusterComboLData.verticalIndent = 10;
			clusterComboLData.heightHint = 20;
			clusterComboLData.horizontalAlignment = GridData.FILL;
			// Unlike the other combos this one is editable and has no items, so any cluster text
			// can be typed and is saved as typed, trimmed.
			clusterCombo = new Combo(attrGroup, SWT.NONE);
			clusterCombo.setLayoutData(clusterComboLData);
		}
		{
			Label descriptionLabel = new Label(attrGroup, SWT.NONE);
			GridData descriptionLabelLData = new GridData();
			descriptionLabelLData.verticalSpan = 10;
			descriptionLabelLData.horizontalIndent = 15;
			descriptionLabel.setLayoutData(descriptionLabelLData);
			descriptionLabel.setText("描述:");
		}
		{
			descriptionText = new Text(attrGroup, SWT.BORDER);
			GridData descriptionTextLData = new GridData();
			descriptionTextLData.horizontalSpan = 5;
			descriptionTextLData.grabExcessHorizontalSpace = true;
			descriptionTextLData.heightHint = 16;
			descriptionTextLData.horizontalAlignment = GridData.FILL;
			descriptionTextLData.verticalSpan = 10;
			descriptionText.setLayoutData(descriptionTextLData);
		}
	}

	/**
	 * The label spans four rows, and the list spans four columns and four rows, so the label, the
	 * list and the add button fill a row (1+4+1). Each button spans two rows: the add button takes
	 * column 6 of rows one and two, and the remove button, placed in the next free cell, takes
	 * column 6 of rows three and four.
	 */
	private void initInterfaceUI() {
		Label interfaceLabel = new Label(this, SWT.NONE);
		GridData interfaceLabelLData = new GridData();
		interfaceLabelLData.verticalAlignment = GridData.BEGINNING;
		interfaceLabelLData.verticalSpan = 4;
		interfaceLabelLData.verticalIndent = 15;
		interfaceLabelLData.horizontalIndent = 20;
		interfaceLabel.setLayoutData(interfaceLabelLData);
		interfaceLabel.setText("\u63a5\u53e3:");

		intfList = new List(this, SWT.BORDER);
		GridData intfListLData = new GridData();
		intfListLData.grabExcessHorizontalSpace = true;
		intfListLData.horizontalSpan = 4;
		intfListLData.horizontalAlignment = GridData.FILL;
		intfListLData.verticalSpan = 4;
		intfListLData.verticalIndent = 10;
		intfListLData.heightHint = 91;
		intfList.setLayoutData(intfListLData);
		{
			addIntfButton = new Button(this, SWT.PUSH | SWT.CENTER);
			addIntfButton.setText(" \u589e\u52a0  ");
			GridData addInterceptorButtonLData = new GridData();
			addInterceptorButtonLData.widthHint = 58;
			addInterceptorButtonLData.heightHint = 22;
			addInterceptorButtonLData.verticalAlignment = GridData.BEGINNING;
			addInterceptorButtonLData.verticalSpan = 2;
			addInterceptorButtonLData.horizontalAlignment = GridData.CENTER;
			addInterceptorButtonLData.verticalIndent = 10;
			addIntfButton.setLayoutData(addInterceptorButtonLData);
			addIntfButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					addInterceptorButtonWidgetSelected(evt);
				}
			});
		}
		{
			intfRemoveButton = new Button(this, SWT.PUSH | SWT.CENTER);
			intfRemoveButton.setText("\u5220\u9664");
			GridData interceptorRemoveButtonLData = new GridData();
			interceptorRemoveButtonLData.verticalAlignment = GridData.BEGINNING;
			interceptorRemoveButtonLData.widthHint = 58;
			interceptorRemoveButtonLData.heightHint = 22;
			interceptorRemoveButtonLData.verticalSpan = 2;
			interceptorRemoveButtonLData.horizontalAlignment = GridData.CENTER;
			intfRemoveButton.setLayoutData(interceptorRemoveButtonLData);
			intfRemoveButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					// getSelectionIndex returns -1 when nothing is selected, so a click with no
					// selection does nothing.
					int index = intfList.getSelectionIndex();
					if (index >= 0) {
						intfList.remove(index);
					}
				}
			});
		}
	}

	/**
	 * Lays out the last row: label (1) + text spanning 4 + browse button (1) = 6 columns.
	 */
	public void initImplUI() {
		{
			Label implLabel = new Label(this, SWT.NONE);
			GridData implLabelLData = new GridData();
			implLabelLData.verticalIndent = 10;
			implLabelLData.horizontalIndent = 20;
			implLabel.setLayoutData(implLabelLData);
			implLabel.setText("实现:");
		}
		{
			GridData implTextLData = new GridData();
			implTextLData.horizontalSpan = 4;
			implTextLData.heightHint = 19;
			implTextLData.verticalIndent = 10;
			implTextLData.horizontalAlignment = GridData.FILL;
			implTextLData.grabExcessHorizontalSpace = true;
			implText = new Text(this, SWT.BORDER);
			implText.setLayoutData(implTextLData);
		}
		{
			implBrowseButton = new Button(this, SWT.PUSH | SWT.CENTER);
			GridData implBrowseButtonLData = new GridData();
			implBrowseButtonLData.horizontalAlignment = GridData.CENTER;
			implBrowseButtonLData.verticalIndent = 10;
			implBrowseButtonLData.widthHint = 58;
			implBrowseButtonLData.heightHint = 22;
			implBrowseButton.setLayoutData(implBrowseButtonLData);
			implBrowseButton.setText("\u67e5\u627e");
			implBrowseButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					implBrowseButtonWidgetSelected(evt);
				}
			});
		}
	}

	/**
	 * Sets the same state on every direct child and on the group's children, so passing true here
	 * re-enables the attribute fields even while attrCheck is unticked.
	 */
	public void setCompositeEnable(boolean enable) {
		for (Control c : getChildren()) {
			c.setEnabled(enable);
		}
		for (Control c : attrGroup.getChildren()) {
			c.setEnabled(enable);
		}
	}

	public Button addIntfButton;

	public Button intfRemoveButton;

	/**
	 * A null component is ignored. While attrCheck is unticked the component keeps its earlier
	 * attribute values. The interface list and the implementation are written in every case. Text
	 * values are trimmed, except the transaction combo's.
	 */
	public void saveDataToModle(NCComponent com) {
		if (com == null) {
			return;
		}
		if (attrCheck.getSelection()) {
			com.setName(compNameText.getText().trim());
			com.setDescription(descriptionText.getText().trim());
			com.setIsSingleton(String.valueOf(singletonCombo.getText().trim()));
			com.setIsRemote(String.valueOf(remoteCombo.getText().trim()));
			com.setIsActive(String.valueOf(activeCombo.getText().trim()));
			com.setIsSupportAlias(String.valueOf(supportAliasCombo.getText().trim()));
			com.setPriority(priorityText.getText().trim());
			com.setTx(txCombo.getText());
			com.setCluster(clusterCombo.getText().trim());
		}
		// A fresh list is built on each save, so the model does not share a list with the widget.
		ArrayList<String> intfs = new ArrayList<String>();
		for (String intf : intfList.getItems()) {
			intfs.add(intf);
		}
		com.setIntfList(intfs);
		com.setImplementation(implText.getText().trim());
	}

	/**
	 * Reloads every field except attrCheck, whose state stays as it was. The read-only combos only
	 * accept a value equal to one of their items; any other value leaves the previous selection
	 * shown.
	 */
	public void displayData(NCComponent com) {
		if (com == null) {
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
		// Clearing first makes the model's interfaces replace the shown ones instead of being
		// appended to them.
		intfList.removeAll();
		for (String intf : com.getIntfList()) {
			intfList.add(intf);
		}
		implText.setText(StringUtil.adapt(com.getImplementation()));
	}

	// clear control, set "".
	public void resetControl() {
		// Clears the same widgets that displayData fills. On the read-only combos the empty string
		// selects their empty item, so txCombo loses its CMT default. attrCheck is not touched.
		compNameText.setText("");
		descriptionText.setText("");
		singletonCombo.setText("");
		remoteCombo.setText("");
		activeCombo.setText("");
		supportAliasCombo.setText("");
		priorityText.setText("");
		txCombo.setText("");
		clusterCombo.setText("");
		intfList.removeAll();
		implText.setText("");
	}

	/**
	 * Opens a workspace-wide type search limited to interfaces and appends the first chosen type's
	 * fully qualified name. Cancel or an empty result leaves the list unchanged. No duplicate
	 * check is made, so picking the same interface twice lists it twice.
	 */
	private void addInterceptorButtonWidgetSelected(SelectionEvent evt) {
		TypeSelectionDialog2 dialog = new TypeSelectionDialog2(getShell(), false,
				PlatformUI.getWorkbench().getProgressService(), SearchEngine.createWorkspaceScope(), IJavaSearchConstants.INTERFACE);
		if (dialog.open() != IDialogConstants.OK_ID) {
			return;
		}

		Object[] types = dialog.getResult(); // IType

		if (types == null || types.length <= 0) {
			return;
		}
		IType type = (IType) types[0];
		intfList.add(type.getFullyQualifiedName());
	}

	/**
	 * Follows the same dialog flow as the interface picker but passes a different search-kind
	 * argument. The first chosen type's fully qualified name replaces the implementation text
	 * instead of being added.
	 */
	private void implBrowseButtonWidgetSelected(SelectionEvent evt) {
		TypeSelectionDialog2 dialog = new TypeSelectionDialog2(getShell(), false,
				PlatformUI.getWorkbench().getProgressService(), SearchEngine.createWorkspaceScope(), 5);
		if (dialog.open() != IDialogConstants.OK_ID) {
			return;
		}

		Object[] types = dialog.getResult(); // IType

		if (types == null || types.length <= 0) {
			return;
		}
		IType type = (IType) types[0];
		implText.setText(type.getFullyQualifiedName());
	}
}
