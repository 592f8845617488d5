/*
 * Builds a three-tab settings panel for web-service security inside a publish wizard page: an
 * authentication tab with component fields and a user-token attribute table, a signature tab and
 * an encryption tab. Browse buttons and dialogs fill the fields, reaching the wizard through the
 * stored page for the module, the key-store configuration and the current model. saveDataToModel
 * reads every control back into new ProtectInfo, UserTokenInfo, IntegrityInfo and ConfidentialInfo
 * objects and puts them on the page model, while displayByConfig shows or hides the six groups.
 * The three two-column tables share one in-place cell editing scheme built on the textItem1 and
 * textItem2 fields.
 */
package nc.uap.mde.wstools.composite;

import javax.xml.namespace.QName;

import nc.uap.mde.wstools.core.ks.CryptoInfo;
import nc.uap.mde.wstools.core.ks.KSConfig;
import nc.uap.mde.wstools.dialog.AttributeDialog;
import nc.uap.mde.wstools.dialog.ComponentSelectionDialog;
import nc.uap.mde.wstools.dialog.KSKeySelectionDialog;
import nc.uap.mde.wstools.dialog.QNameDialog;
import nc.uap.mde.wstools.dialog.UserTokenDialog;
import nc.uap.mde.wstools.model.wss.ConfidentialInfo;
import nc.uap.mde.wstools.model.wss.DecryptInfo;
import nc.uap.mde.wstools.model.wss.EncryptInfo;
import nc.uap.mde.wstools.model.wss.IntegrityInfo;
import nc.uap.mde.wstools.model.wss.KeyStoreSetting;
import nc.uap.mde.wstools.model.wss.ProtectInfo;
import nc.uap.mde.wstools.model.wss.SignatureInfo;
import nc.uap.mde.wstools.model.wss.UserTokenInfo;
import nc.uap.mde.wstools.model.wss.VerifyInfo;
import nc.uap.mde.wstools.model.wss.WSSecurityInfo;
import nc.uap.mde.wstools.model.wss.WssConfig;
import nc.uap.mde.wstools.model.wss.WssConstants;
import nc.uap.mde.wstools.util.StringUtil;
import nc.uap.mde.wstools.wizards.WSPublishWizard;
import nc.uap.mde.wstools.wizards.WssPage;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * 安全配置主页面类
 * 
 */
public class WssComposite extends org.eclipse.swt.widgets.Composite {
    /**
     * These six group fields are public, and displayByConfig sets each one's visibility from a
     * WssConfig flag; decGroup holds no controls, so only its visibility ever changes.
     */
    public Group decGroup;
    public Group encryptGroup;
    public Group verifyGroup;
    public Group signGroup;
    public Group protectGroup;
    public Group userTokenGroup;
    /**
     * Each tab item is created in initTabFolder before its init method runs, because that method
     * hands its canvas to the tab item with setControl.
     */
    public TabItem protectTab;
    public TabItem confidentialTab;
    public TabItem integrityTab;
    public TabFolder tabFolder1;
    private Text authorityText;
    private Label authorityLabel;
    /**
     * Each table editor lays the floating Text over the clicked cell of its own table;
     * grabHorizontal stretches the editor to the full cell width.
     */
    private TableEditor protectAttrEditor;
    private TableEditor signPartEditor;
    private TableEditor encryptPartEditor;
    private Table userTokenTable;
    /**
     * Editor for column 0 of whichever table was clicked last, shared by all three tables; every
     * mouse handler disposes a live one before opening a new editor, so at most one first-column
     * editor exists at a time.
     */
    private Text textItem1;
    /**
     * Editor for column 1, also shared; the mouse handlers do not dispose it, it disposes itself
     * in its focus-out listener when focus moves to the next editor or elsewhere.
     */
    private Text textItem2;
    private Combo integritySymAlgorithmCombo;
    private Label integritySymAlgorithmLabel;
    private Combo integrityKeyIdentifierCombo;
    private Label integrityKeyIdentifierLabel;
    private Canvas canvas3;
    private Canvas canvas2;
    private TableColumn tableColumn4;
    private TableColumn tableColumn3;
    private Table signPartTable;
    private Label label4;
    private Button signPartAdd;
    private Button signPartRemove;
    private Button useSignCbRefCheck;
    private Canvas canvas1;
    private Label encryptPart;
    private TableColumn tableColumn2;
    private TableColumn tableColumn1;
    private Table encryptPartTable;
    private Button encryptPartAdd;
    private Button encryptPartRemove;
    private Combo symAlgorithmCombo;
    private Combo keyIdentifierCombo;
    private Button encryptUseCbRefButton;
    private Button signConfirmCheck;
    private Button verifyConfirmCheck;
    private Combo userProfileCombo;
    /**
     * Disabled field that holds RSA15; getConfidentialInfoFromUI passes its trimmed text through
     * WssConstants.getkeyTransportAlgorithm.
     */
    private Text keyTransportAlgorithmText;
    private Text encryptCbClassText;
    private Text encryptUserText;
    private Canvas confidentialCanvas;
    /**
     * Holds either the signing cbClass or the cbRef; which one is decided only at save time by
     * useSignCbRefCheck.
     */
    private Text cbClassText;
    private Button encryptUserBrowseBtn;
    private Button userBrowseBtn;
    private Button authenticatorBrowseBtn;
    private Button authorityBrowseButton;
    private Combo canonicalAlgCombo;
    private Text userText;
    private Canvas integrityCanvas;
    private Button addAttributeButton;
    private Button AttributeRemoveButton;
    private Text authenticatorText;
    /**
     * Owning wizard page; handlers cast its wizard to WSPublishWizard to reach the module
     * container, module, key-store config and model, and saveDataToModel writes into its model.
     */
    private WssPage page;

    /**
     * Builds the whole widget tree during construction, so all widget fields are set before
     * saveDataToModel or displayByConfig can be called.
     */
    public WssComposite(org.eclipse.swt.widgets.Composite parent, int style, WssPage page) {
        super(parent, style);
        // Must be stored before initGUI; the listeners created there read page only when they
        // fire, but they all depend on it being set.
        this.page = page;
        initGUI();
    }

    private void initGUI() {
        try {
            // FillLayout makes the single child, the tab folder, fill this composite in both
            // directions.
            FillLayout thisLayout = new FillLayout(org.eclipse.swt.SWT.HORIZONTAL);
            this.setLayout(thisLayout);
            // Initial size in pixels; a parent layout can still resize the composite later.
            this.setSize(728, 446);
            initTabFolder();
            this.layout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTabFolder() {

        // Creation order fixes the tab indexes: 0 is authentication, 1 is digital signature, 2 is
        // message encryption.
        tabFolder1 = new TabFolder(this, SWT.NONE);
        {
            protectTab = new TabItem(tabFolder1, SWT.NONE);

            protectTab.setText("身份认证");
            // Runs right after protectTab exists, since initProtectTab calls
            // protectTab.setControl.
            initProtectTab();
        }
        {
            integrityTab = new TabItem(tabFolder1, SWT.NONE);
            integrityTab.setText("数字签名");
            initIntegrityTab();
        }
        {
            confidentialTab = new TabItem(tabFolder1, SWT.NONE);
            confidentialTab.setText("信息加密");
            initConfidentialTab();
        }
        // Index 0, so the panel opens on the authentication tab.
        tabFolder1.setSelection(0);

    }

    /**
     * Each tab's content is a Canvas with a six-column equal-width grid; the groups inside span
     * all six columns, so they stack vertically.
     */
    private void initProtectTab() {
        Canvas protectCanvas = new Canvas(tabFolder1, SWT.NONE);
        GridLayout group1Layout = new GridLayout();
        group1Layout.numColumns = 6;
        group1Layout.makeColumnsEqualWidth = true;
        protectCanvas.setLayout(group1Layout);
        protectTab.setControl(protectCanvas);
        // Order matters: the protect group is added before the user-token group, so it appears
        // above it in the grid.
        initProtectGroup(protectCanvas);
        initUserTokenGroup(protectCanvas);

    }

    private void initProtectGroup(Composite c) {

        // Rows in this group follow a 2+3+1 pattern: a label spanning two columns, a text spanning
        // three and a browse button in the sixth, filling all six equal columns.
        protectGroup = new Group(c, SWT.NONE);
        GridLayout protectGroupLayout = new GridLayout();
        protectGroupLayout.numColumns = 6;
        protectGroupLayout.makeColumnsEqualWidth = true;
        protectGroup.setLayout(protectGroupLayout);
        GridData protectGroupLData = new GridData();
        // Fixed height hint of 87 pixels fits the two component rows plus the group title;
        // widthHint 592 sets the preferred width.
        protectGroupLData.heightHint = 87;
        protectGroupLData.horizontalSpan = 6;
        protectGroupLData.verticalIndent = 20;
        protectGroupLData.horizontalIndent = 20;
        protectGroupLData.grabExcessHorizontalSpace = true;
        protectGroupLData.widthHint = 592;
        protectGroup.setLayoutData(protectGroupLData);
        protectGroup.setText("protect");

        authorityLabel = new Label(protectGroup, SWT.NONE);
        GridData authorityLabelLData = new GridData();
        authorityLabelLData.horizontalIndent = 30;
        authorityLabelLData.verticalIndent = 10;
        authorityLabelLData.horizontalSpan = 2;
        authorityLabel.setLayoutData(authorityLabelLData);
        authorityLabel.setText("认证组件:");

        GridData authorityTextLData = new GridData();
        authorityTextLData.horizontalSpan = 3;
        authorityTextLData.heightHint = 14;
        // The negative indent pulls the text 50 pixels left toward its label, closing part of the
        // gap left by the label's two-column span.
        authorityTextLData.horizontalIndent = -50;
        authorityTextLData.verticalIndent = 10;
        authorityTextLData.grabExcessHorizontalSpace = true;
        authorityTextLData.horizontalAlignment = GridData.FILL;
        authorityText = new Text(protectGroup, SWT.BORDER);
        authorityText.setLayoutData(authorityTextLData);

        authorityBrowseButton = new Button(protectGroup, SWT.PUSH | SWT.CENTER);
        GridData authorityBrowseButtonLData = new GridData();
        authorityBrowseButtonLData.verticalIndent = 10;
        authorityBrowseButton.setLayoutData(authorityBrowseButtonLData);
        authorityBrowseButton.setText("browse...");
        authorityBrowseButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent evt) {
                // Module container and module are read from the wizard at click time, so the
                // dialog always reflects the wizard's current module.
                WSPublishWizard wizard = (WSPublishWizard) page.getWizard();
                ComponentSelectionDialog dialog = new ComponentSelectionDialog(getShell(), SWT.NULL,
                        wizard.getMouduleContainer(), wizard.getModule());
                dialog.open();
                // Only an OK return overwrites the text; cancel leaves whatever the user typed in
                // place.
                if (dialog.getReturnCode() == Dialog.OK) {
                    authorityText.setText(dialog.getSelectedComponent());
                }

            }
        });

        // Second row with the same 2+3+1 layout, for the authenticator component.
        Label authenticatorLabel = new Label(protectGroup, SWT.NONE);
        GridData authenticatorLabelLData = new GridData();
        authenticatorLabelLData.horizontalIndent = 30;
        authenticatorLabelLData.verticalIndent = 10;
        authenticatorLabelLData.horizontalSpan = 2;
        authenticatorLabel.setLayoutData(authenticatorLabelLData);
        authenticatorLabel.setText("授权组件:");

        GridData authenticatorTextLData = new GridData();
        authenticatorTextLData.horizontalSpan = 3;
        authenticatorTextLData.heightHint = 14;
        authenticatorTextLData.horizontalIndent = -50;
        authenticatorTextLData.verticalIndent = 10;
        authenticatorTextLData.horizontalAlignment = GridData.FILL;
        authenticatorTextLData.grabExcessHorizontalSpace = true;
        authenticatorText = new Text(protectGroup, SWT.BORDER);
        authenticatorText.setLayoutData(authenticatorTextLData);

        // No layout data is set, so this button takes its preferred size in the sixth column.
        authenticatorBrowseBtn = new Button(protectGroup, SWT.PUSH | SWT.CENTER);
        authenticatorBrowseBtn.setText("browse...");
        authenticatorBrowseBtn.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent evt) {

                // Same flow as the authority browse button, but the result goes to
                // authenticatorText.
                WSPublishWizard wizard = (WSPublishWizard) page.getWizard();
                ComponentSelectionDialog dialog = new ComponentSelectionDialog(getShell(), SWT.NULL,
                        wizard.getMouduleContainer(), wizard.getModule());
                dialog.open();
                if (dialog.getReturnCode() == Dialog.OK) {
                    authenticatorText.setText(dialog.getSelectedComponent());
                }
            }
        });

    }

    private void initUserTokenGroup(Composite c) {

        {
            // Rows: profile label (2) plus combo (3) uses five cells, so the next two-column label
            // wraps to a new row; then attribute label (2), table (3, four rows tall) and the
            // button canvas (1).
            userTokenGroup = new Group(c, SWT.NONE);
            GridLayout userTokenGroupLayout = new GridLayout();
            userTokenGroupLayout.makeColumnsEqualWidth = true;
            userTokenGroupLayout.numColumns = 6;
            userTokenGroup.setLayout(userTokenGroupLayout);
            GridData userTokenGroupLData = new GridData();
            userTokenGroupLData.horizontalSpan = 6;
            userTokenGroupLData.heightHint = 192;
            userTokenGroupLData.grabExcessHorizontalSpace = true;
            userTokenGroupLData.widthHint = 598;
            userTokenGroupLData.horizontalIndent = 20;
            userTokenGroup.setLayoutData(userTokenGroupLData);
            userTokenGroup.setText("UserToken");
            {
                Label userProfileLabel = new Label(userTokenGroup, SWT.NONE);
                GridData userProfileLabelLData = new GridData();
                userProfileLabelLData.widthHint = 48;
                userProfileLabelLData.heightHint = 19;
                userProfileLabelLData.horizontalIndent = 30;
                userProfileLabelLData.horizontalSpan = 2;
                userProfileLabelLData.verticalIndent = 10;
                userProfileLabel.setLayoutData(userProfileLabelLData);
                userProfileLabel.setText("profile");
            }
            {
                GridData userProfileComboLData = new GridData();
                userProfileComboLData.horizontalSpan = 3;
                userProfileComboLData.heightHint = 20;
                userProfileComboLData.horizontalIndent = -50;
                userProfileComboLData.verticalIndent = 10;
                userProfileComboLData.grabExcessHorizontalSpace = true;
                userProfileComboLData.horizontalAlignment = GridData.FILL;
                // SWT.NONE gives an editable combo, so the modify listener fires on every typed
                // character as well as on choosing the single item.
                userProfileCombo = new Combo(userTokenGroup, SWT.NONE);
                userProfileCombo.setLayoutData(userProfileComboLData);
                userProfileCombo.setItems(new String[] { "UsernameProfile" });
                userProfileCombo.addModifyListener(new ModifyListener() {

                    @Override
                    public void modifyText(ModifyEvent evt) {
                        // Only the exact text UsernameProfile opens the token dialog; any other
                        // text, including partial typing such as Username, removes the user,
                        // password, cbClass and cbRef rows from the table.
                        if (userProfileCombo.getText().equals("UsernameProfile")) {
                            WSPublishWizard wizard = (WSPublishWizard) page.getWizard();
                            UserTokenDialog dialog = new UserTokenDialog(getShell(), SWT.NULL,
                                    wizard.getMouduleContainer(), wizard.getModule(), wizard.getKsConfig());
                            // Cancel returns before anything is deleted, so the table keeps its
                            // previous profile rows.
                            if (!(dialog.open() == Dialog.OK)) {
                                return;
                            }
                            // Old profile rows must go first, because insertUserToken skips any
                            // name already present and would otherwise keep stale values.
                            deleteUserTokenProfile();
                            String user = dialog.getUser();
                            insertUserToken("user", user);
                            String password = dialog.getPassword();
                            String cbClass = dialog.getCbClass();
                            String cbRef = dialog.getCbRef();
                            boolean useCb = dialog.isUseCb();
                            boolean useCbRef = dialog.isUseCbRef();
                            // Exactly one credential row follows the user row: useCb false gives
                            // password; useCb true with useCbRef false gives cbClass; both true
                            // gives cbRef. For example useCb=true, useCbRef=false leaves rows user
                            // and cbClass.
                            if (!useCb) {
                                insertUserToken("password", password);
                            } else {
                                if (!useCbRef) {
                                    insertUserToken("cbClass", cbClass);
                                } else {
                                    insertUserToken("cbRef", cbRef);
                                }
                            }
                        } else {
                            deleteUserTokenProfile();
                        }

                    }

                });
            }
            {
                // Label sits in the first two columns beside the table, which spans four grid rows
                // under it.
                Label userTokenAttrLabel = new Label(userTokenGroup, SWT.NONE);
                GridData userTokenAttrLabelLData = new GridData();
                userTokenAttrLabelLData.widthHint = 35;
                userTokenAttrLabelLData.heightHint = 18;
                userTokenAttrLabelLData.horizontalIndent = 30;
                userTokenAttrLabelLData.horizontalSpan = 2;
                userTokenAttrLabel.setLayoutData(userTokenAttrLabelLData);
                userTokenAttrLabel.setText("属性");
            }
            {
                // SWT.SINGLE allows one selected row, which the remove button's getSelectionIndex
                // relies on.
                userTokenTable = new Table(userTokenGroup, SWT.BORDER | SWT.SINGLE);
                userTokenTable.setHeaderVisible(true);
                GridData TableLData = new GridData();
                TableLData.heightHint = 108;
                TableLData.verticalSpan = 4;
                TableLData.horizontalSpan = 3;
                TableLData.horizontalIndent = -50;
                TableLData.verticalIndent = 10;
                TableLData.grabExcessHorizontalSpace = true;
                TableLData.horizontalAlignment = GridData.FILL;
                userTokenTable.setLayoutData(TableLData);
                userTokenTable.setLinesVisible(true);
                userTokenTable.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent evt) {
                        System.out.println("select");
                        // The remove button is enabled only while a row is selected; setSelection
                        // calls from the mouse handler below do not raise this event, since
                        // programmatic selection in SWT sends no selection notification.
                        if (userTokenTable.getSelection().length == 0) {
                            AttributeRemoveButton.setEnabled(false);
                        } else {
                            AttributeRemoveButton.setEnabled(true);
                        }
                    }
                });

                protectAttrEditor = new TableEditor(userTokenTable);
                protectAttrEditor.horizontalAlignment = SWT.LEFT;
                protectAttrEditor.grabHorizontal = true;
                // open an in-place editor on the clicked cell; the name column is read-only
                userTokenTable.addListener(SWT.MouseDown, new Listener() {
                    @Override
                    public void handleEvent(Event event) {
                        // Hit test: scans rows starting at the top visible one and checks each
                        // column's cell bounds against the click point, in table coordinates.
                        Rectangle clientArea = userTokenTable.getClientArea();
                        Point pt = new Point(event.x, event.y);
                        int index = userTokenTable.getTopIndex();
                        while (index < userTokenTable.getItemCount()) {
                            boolean visible = false;
                            // Declared final so the focus-out listener created below can write
                            // back into this same row.
                            final TableItem item = userTokenTable.getItem(index);
                            for (int i = 0; i < userTokenTable.getColumnCount(); i++) {
                                Rectangle rect = item.getBounds(i);
                                if (rect.contains(pt)) {
                                    userTokenTable.setSelection(item);
                                    final int column = i;
                                    // Only a first-column editor is disposed here; a live
                                    // second-column editor disposes itself when it loses focus to
                                    // the new one.
                                    if ((textItem1 != null) && !textItem1.isDisposed()) {
                                        textItem1.dispose();
                                    }
                                    // On focus loss the editor's text is copied into the cell and
                                    // the editor is disposed; column 0 reads the shared textItem1
                                    // field, column 1 reads the event's own widget.
                                    Listener textListener = new Listener() {
                                        @Override
                                        public void handleEvent(final Event e) {
                                            switch (e.type) {
                                                case SWT.FocusOut:
                                                    if (column == 0) {
                                                        item.setText(column, textItem1.getText());
                                                        textItem1.dispose();
                                                    } else if (column == 1) {
                                                        item.setText(column, ((Text) e.widget).getText());
                                                        e.widget.dispose();
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    };
                                    if (column == 0) {
                                        textItem1 = new Text(userTokenTable, SWT.FLAT);

                                        textItem1.addListener(SWT.FocusOut, textListener);

                                        // setEditor places the Text over the cell first; then it
                                        // is filled with the cell text, fully selected and focused
                                        // so typing replaces the value.
                                        protectAttrEditor.setEditor(textItem1, item, column);
                                        textItem1.setText(item.getText(i));
                                        textItem1.selectAll();
                                        textItem1.setFocus();
                                        // Column 0 shows the name without allowing edits, so
                                        // focus-out writes back the same text it was given.
                                        textItem1.setEditable(false);

                                    } else if (column == 1) {
                                        // Column 1 editor stays editable; its text becomes the
                                        // attribute value when focus leaves it.
                                        textItem2 = new Text(userTokenTable, SWT.FLAT);

                                        textItem2.addListener(SWT.FocusOut, textListener);

                                        protectAttrEditor.setEditor(textItem2, item, column);
                                        textItem2.setText(item.getText(i));
                                        textItem2.selectAll();
                                        textItem2.setFocus();
                                    }
                                    // A click inside a cell ends the scan after the editor is
                                    // open.
                                    return;
                                }
                                // A row counts as visible once any of its cells overlaps the
                                // client area.
                                if (!visible && rect.intersects(clientArea)) {
                                    visible = true;
                                }
                            }
                            // Stops at the first row lying wholly outside the client area, since
                            // rows after it cannot contain the click; a click below the last row
                            // just runs out of rows.
                            if (!visible) {
                                return;
                            }
                            index++;
                        }
                    }
                });

                // Column 0 holds the attribute name and column 1 its value; getUserTokenInfoFromUI
                // and the duplicate checks read them by these indexes.
                TableColumn AttrNameColumn = new TableColumn(userTokenTable, SWT.NONE);
                AttrNameColumn.setText("Attribute Name");
                AttrNameColumn.setWidth(173);

                TableColumn AttrValueColumn = new TableColumn(userTokenTable, SWT.NONE);
                AttrValueColumn.setText("Attritute Value");
                AttrValueColumn.setWidth(156);

            }
            {
                // The canvas has no layout, so the two buttons are placed with setBounds; 61 by 63
                // fits them: the second button at y=41 with height 22 ends exactly at 63.
                GridData canvas3LData = new GridData();
                canvas3LData.widthHint = 61;
                canvas3LData.heightHint = 63;
                canvas3LData.horizontalIndent = 10;
                canvas3LData.verticalIndent = 10;
                canvas3LData.horizontalAlignment = GridData.CENTER;
                canvas3 = new Canvas(userTokenGroup, SWT.NONE);
                canvas3.setLayoutData(canvas3LData);
            }
            {
                addAttributeButton = new Button(canvas3, SWT.PUSH | SWT.CENTER);
                addAttributeButton.setText("增加");
                addAttributeButton.setBounds(0, 5, 61, 22);
                addAttributeButton.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent evt) {

                        // 添加dialog
                        AttributeDialog dialog = new AttributeDialog(getShell(), SWT.NULL);
                        // Cancel leaves the table unchanged.
                        if (!(dialog.open() == Dialog.OK)) {
                            return;
                        }
                        System.out.println("pass");
                        String name = dialog.getName();
                        String value = dialog.getValue();
                        System.out.println("pass:" + name + value);
                        // Name match is exact and case-sensitive; a duplicate name is dropped
                        // silently, so the first row's value is kept.
                        TableItem[] items = userTokenTable.getItems();
                        for (TableItem item : items) {
                            if (item.getText(0).equals(name)) { // 属性名相同
                                return;
                            }
                        }
                        // New rows are appended at the end of the table.
                        TableItem item = new TableItem(userTokenTable, SWT.CHECK);
                        item.setText(new String[] { name, value });
                    }
                });

            }
            {
                AttributeRemoveButton = new Button(canvas3, SWT.PUSH | SWT.CENTER);
                AttributeRemoveButton.setText("删除");
                AttributeRemoveButton.setBounds(0, 41, 61, 22);
                AttributeRemoveButton.addSelectionListener(new SelectionAdapter() {
                    @Override
                    public void widgetSelected(SelectionEvent evt) {

                        // Removes the selected row by index; with no selection getSelectionIndex
                        // returns -1 and nothing is removed.
                        int selected = userTokenTable.getSelectionIndex();
                        if (selected >= 0) {
                            userTokenTable.remove(selected);
                        }

                    }
                });

            }
        }
    }

    private void initIntegrityTab() {

        // Same six-column equal-width grid as the other tabs; the signature group and the verify
        // group stack vertically in it.
        integrityCanvas = new Canvas(tabFolder1, SWT.CENTER | SWT.CHECK);
        GridLayout group2Layout = new GridLayout();
        group2Layout.makeColumnsEqualWidth = true;
        group2Layout.numColumns = 6;
        integrityCanvas.setLayout(group2Layout);
        integrityTab.setControl(integrityCanvas);
        {
            // Rows: confirm label (2) plus check (4); user label (2), text (2) and button (1)
            // leave one cell, so the callback label wraps; callback label (2), text (3) and ref
            // check (1); key identifier, canonical and algorithm rows use five cells each and
            // wrap; parts label (2), table (3, four rows) and button canvas (1).
            signGroup = new Group(integrityCanvas, SWT.NONE);
            GridLayout signGroupLayout = new GridLayout();
            signGroupLayout.makeColumnsEqualWidth = true;
            signGroupLayout.numColumns = 6;
            signGroup.setLayout(signGroupLayout);
            GridData signGroupLData = new GridData();
            signGroupLData.grabExcessHorizontalSpace = true;
            signGroupLData.horizontalAlignment = GridData.FILL;
            signGroupLData.horizontalSpan = 6;
            signGroupLData.heightHint = 252;
            signGroup.setLayoutData(signGroupLData);
            signGroup.setText("Signature");
            {
                {
                    Label signLabel = new Label(signGroup, SWT.NONE);
                    GridData signLabelLData = new GridData();
                    signLabelLData.horizontalSpan = 2;
                    signLabelLData.horizontalIndent = 30;
                    signLabel.setLayoutData(signLabelLData);
                    signLabel.setText("签名确认：");
                }

                {
                    // Read directly into SignatureInfo.setConfirm when saving.
                    signConfirmCheck = new Button(signGroup, SWT.CHECK | SWT.LEFT);
                    GridData signConfirmCheckLData = new GridData();
                    signConfirmCheckLData.horizontalSpan = 4;
                    signConfirmCheckLData.horizontalIndent = -50;
                    signConfirmCheckLData.grabExcessHorizontalSpace = true;
                    signConfirmCheck.setLayoutData(signConfirmCheckLData);
                    signConfirmCheck.setText("confirm");
                }
                {
                    Label userLabel = new Label(signGroup, SWT.NONE);
                    GridData userLabelLData = new GridData();
                    userLabelLData.horizontalSpan = 2;
                    userLabelLData.horizontalIndent = 30;
                    userLabel.setLayoutData(userLabelLData);
                    userLabel.setText("签名用户:");
                }
                {
                    GridData userTextLData = new GridData();
                    userTextLData.horizontalSpan = 2;
                    userTextLData.grabExcessHorizontalSpace = true;
                    userTextLData.horizontalIndent = -50;
                    userTextLData.heightHint = 12;
                    userTextLData.horizontalAlignment = GridData.FILL;
                    userText = new Text(signGroup, SWT.BORDER);
                    userText.setLayoutData(userTextLData);
                }
                {
                    // END alignment puts the button at the right edge of its single column.
                    userBrowseBtn = new Button(signGroup, SWT.PUSH | SWT.CENTER);
                    GridData userBrowseBtnLData = new GridData();
                    userBrowseBtnLData.horizontalAlignment = GridData.END;
                    userBrowseBtn.setLayoutData(userBrowseBtnLData);
                    userBrowseBtn.setText("用户参照");
                    userBrowseBtn.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent evt) {

                            WSPublishWizard wizard = (WSPublishWizard) page.getWizard();
                            KSConfig ks = wizard.getKsConfig();
                            // With no WSSecurityInfo in the model the click does nothing, because
                            // the key-store setting below comes from it.
                            WSSecurityInfo wss = wizard.getModel().getWSSecurityInfo();
                            if (wss == null) {
                                return;
                            }
                            KeyStoreSetting setting = wss.getKeyStore();
                            String signKs = setting.getSignKS();
                            // A null or empty signKS name falls back to the key store named
                            // default.
                            if (StringUtil.isEmptyOrNull(signKs)) {
                                signKs = "default";
                            }
                            // Looks the name up in the KSConfig map; the resulting CryptoInfo is
                            // handed to the key selection dialog.
                            CryptoInfo crypto = ks.getKsmap().get(signKs);
                            KSKeySelectionDialog dialog = new KSKeySelectionDialog(getShell(), SWT.NULL, crypto);
                            dialog.open();
                            if (dialog.getReturnCode() == Dialog.OK) {
                                // Only the selected key's alias is written into the field, not the
                                // key itself.
                                userText.setText(dialog.getSelectedKey().getAlias());
                            }

                        }
                    });
                }
                {
                    Label cbClassLabel = new Label(signGroup, SWT.NONE);
                    GridData cbClassLabelLData = new GridData();
                    cbClassLabelLData.horizontalSpan = 2;
                    cbClassLabelLData.horizontalIndent = 30;
                    cbClassLabel.setLayoutData(cbClassLabelLData);
                    cbClassLabel.setText("callback:");
                }
                {
                    GridData cbClassTextLData = new GridData();
                    cbClassTextLData.horizontalSpan = 3;
                    cbClassTextLData.horizontalIndent = -50;
                    cbClassTextLData.grabExcessHorizontalSpace = true;
                    cbClassTextLData.heightHint = 12;
                    cbClassTextLData.horizontalAlignment = GridData.FILL;
                    cbClassText = new Text(signGroup, SWT.BORDER);
                    cbClassText.setLayoutData(cbClassTextLData);
                }
                {
                    // When checked at save time, cbClassText is stored as the cbRef instead of the
                    // cbClass.
                    useSignCbRefCheck = new Button(signGroup, SWT.CHECK | SWT.LEFT);
                    GridData useSignCbRefCheckLData = new GridData();
                    useSignCbRefCheckLData.horizontalAlignment = GridData.CENTER;
                    useSignCbRefCheck.setLayoutData(useSignCbRefCheckLData);
                    useSignCbRefCheck.setText("使用引用");
                }
                {
                    integrityKeyIdentifierLabel = new Label(signGroup, SWT.NONE);
                    GridData integrityKeyIdentifierLabelLData = new GridData();
                    integrityKeyIdentifierLabelLData.horizontalSpan = 2;
                    integrityKeyIdentifierLabelLData.horizontalIndent = 30;
                    integrityKeyIdentifierLabel.setLayoutData(integrityKeyIdentifierLabelLData);
                    integrityKeyIdentifierLabel.setText("Key标识方式:");
                }
                {
                    GridData integrityKeyIdentifierComboLData = new GridData();
                    integrityKeyIdentifierComboLData.horizontalSpan = 3;
                    integrityKeyIdentifierComboLData.horizontalIndent = -50;
                    integrityKeyIdentifierComboLData.grabExcessHorizontalSpace = true;
                    integrityKeyIdentifierComboLData.heightHint = 16;
                    integrityKeyIdentifierComboLData.horizontalAlignment = GridData.FILL;
                    integrityKeyIdentifierCombo = new Combo(signGroup, SWT.NONE);
                    integrityKeyIdentifierCombo.setLayoutData(integrityKeyIdentifierComboLData);
                    // An empty first item allows no identifier; the text starts as IssuerSerial,
                    // and because the combo is editable any typed value is saved as well.
                    integrityKeyIdentifierCombo.setItems(new String[] { "", "DirectReference", "IssuerSerial" });
                    integrityKeyIdentifierCombo.setText("IssuerSerial");
                }
                {
                    Label canonicalAlgLabel = new Label(signGroup, SWT.NONE);
                    GridData canonicalAlgLabelLData = new GridData();
                    canonicalAlgLabelLData.horizontalSpan = 2;
                    canonicalAlgLabelLData.horizontalIndent = 30;
                    canonicalAlgLabel.setLayoutData(canonicalAlgLabelLData);
                    canonicalAlgLabel.setText("canonical:");
                }
                {
                    GridData canonicalAlgComboLData = new GridData();
                    canonicalAlgComboLData.grabExcessHorizontalSpace = true;
                    canonicalAlgComboLData.horizontalSpan = 3;
                    canonicalAlgComboLData.horizontalIndent = -50;
                    canonicalAlgComboLData.heightHint = 20;
                    canonicalAlgComboLData.horizontalAlignment = GridData.FILL;
                    canonicalAlgCombo = new Combo(signGroup, SWT.NONE);
                    canonicalAlgCombo.setLayoutData(canonicalAlgComboLData);
                    // Display names rather than identifiers: getIntegrityInfoFromUI converts the
                    // chosen name through WssConstants.getCanonicalAlgorithm; no default is set,
                    // so the text starts empty.
                    canonicalAlgCombo.setItems(new String[] { "", "Inclusive XML", "Inclusive XML With Comments",
                            "Exclusive XML", "Exclusive XML With Comments" });
                }
                {
                    integritySymAlgorithmLabel = new Label(signGroup, SWT.NONE);
                    GridData integritySymAlgorithmLabelLData = new GridData();
                    integritySymAlgorithmLabelLData.horizontalSpan = 2;
                    integritySymAlgorithmLabelLData.horizontalIndent = 30;
                    integritySymAlgorithmLabel.setLayoutData(integritySymAlgorithmLabelLData);
                    integritySymAlgorithmLabel.setText("算法:");
                }
                {
                    GridData integritySymAlgorithmComboLData = new GridData();
                    integritySymAlgorithmComboLData.horizontalSpan = 3;
                    integritySymAlgorithmComboLData.horizontalIndent = -50;
                    integritySymAlgorithmComboLData.grabExcessHorizontalSpace = true;
                    integritySymAlgorithmComboLData.heightHint = 16;
                    integritySymAlgorithmComboLData.horizontalAlignment = GridData.FILL;
                    integritySymAlgorithmCombo = new Combo(signGroup, SWT.NONE);
                    integritySymAlgorithmCombo.setLayoutData(integritySymAlgorithmComboLData);
                    // Signature algorithm identifiers are saved as trimmed text without any
                    // mapping; the RSA-SHA1 entry is the default.
                    integritySymAlgorithmCombo.setItems(new String[] { "", "http://www.w3.org/2000/09/xmldsig#dsa-sha1",
                            "http://www.w3.org/2000/09/xmldsig#rsa-sha1" });
                    integritySymAlgorithmCombo.setText("http://www.w3.org/2000/09/xmldsig#rsa-sha1");
                }
                {
                    label4 = new Label(signGroup, SWT.NONE);
                    GridData label4LData = new GridData();
                    label4LData.horizontalSpan = 2;
                    label4LData.horizontalIndent = 30;
                    label4.setLayoutData(label4LData);
                    label4.setText("签名元素：");
                }
                {
                    // Each row is one element to sign: namespace in column 0, local name in column
                    // 1.
                    signPartTable = new Table(signGroup, SWT.BORDER | SWT.SINGLE);
                    signPartTable.setHeaderVisible(true);
                    GridData table2LData = new GridData();
                    table2LData.heightHint = 72;
                    table2LData.grabExcessHorizontalSpace = true;
                    table2LData.horizontalSpan = 3;
                    table2LData.verticalSpan = 4;
                    table2LData.horizontalIndent = -50;
                    table2LData.horizontalAlignment = GridData.FILL;
                    signPartTable.setLayoutData(table2LData);
                    signPartTable.setLinesVisible(true);
                    // Same enable rule as the user-token table, applied to signPartRemove.
                    signPartTable.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent evt) {
                            System.out.println("select");
                            if (signPartTable.getSelection().length == 0) {
                                signPartRemove.setEnabled(false);
                            } else {
                                signPartRemove.setEnabled(true);
                            }
                        }
                    });

                    signPartEditor = new TableEditor(signPartTable);
                    signPartEditor.horizontalAlignment = SWT.LEFT;
                    signPartEditor.grabHorizontal = true;

                    // Same cell-editing handler as the user-token table, using signPartEditor and
                    // the shared textItem1 and textItem2 fields.
                    signPartTable.addListener(SWT.MouseDown, new Listener() {
                        @Override
                        public void handleEvent(Event event) {
                            Rectangle clientArea = signPartTable.getClientArea();
                            Point pt = new Point(event.x, event.y);
                            int index = signPartTable.getTopIndex();
                            while (index < signPartTable.getItemCount()) {
                                boolean visible = false;
                                final TableItem item = signPartTable.getItem(index);
                                for (int i = 0; i < signPartTable.getColumnCount(); i++) {
                                    Rectangle rect = item.getBounds(i);
                                    if (rect.contains(pt)) {
                                        signPartTable.setSelection(item);
                                        final int column = i;
                                        // A first-column editor still open on another table is
                                        // disposed here too, since textItem1 is shared across all
                                        // three tables.
                                        if ((textItem1 != null) && !textItem1.isDisposed()) {
                                            textItem1.dispose();
                                        }
                                        Listener textListener = new Listener() {
                                            @Override
                                            public void handleEvent(final Event e) {
                                                switch (e.type) {
                                                    case SWT.FocusOut:
                                                        if (column == 0) {
                                                            item.setText(column, textItem1.getText());
                                                            textItem1.dispose();
                                                        } else if (column == 1) {
                                                            item.setText(column, ((Text) e.widget).getText());
                                                            e.widget.dispose();
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        };
                                        if (column == 0) {
                                            textItem1 = new Text(signPartTable, SWT.FLAT);

                                            textItem1.addListener(SWT.FocusOut, textListener);

                                            signPartEditor.setEditor(textItem1, item, column);
                                            textItem1.setText(item.getText(i));
                                            textItem1.selectAll();
                                            textItem1.setFocus();
                                            // Namespace cells can be viewed but not changed in
                                            // place; only the local name column is editable.
                                            textItem1.setEditable(false);

                                        } else if (column == 1) {
                                            textItem2 = new Text(signPartTable, SWT.FLAT);

                                            textItem2.addListener(SWT.FocusOut, textListener);

                                            signPartEditor.setEditor(textItem2, item, column);
                                            textItem2.setText(item.getText(i));
                                            textItem2.selectAll();
                                            textItem2.setFocus();
                                        }
                                        return;
                                    }
                                    if (!visible && rect.intersects(clientArea)) {
                                        visible = true;
                                    }
                                }
                                if (!visible) {
                                    return;
                                }
                                index++;
                            }
                        }
                    });

                    {
                        // Both columns together become a QName per row when the signature info is
                        // saved.
                        tableColumn3 = new TableColumn(signPartTable, SWT.NONE);
                        tableColumn3.setText("Namespace");
                        tableColumn3.setWidth(218);
                    }
                    {
                        tableColumn4 = new TableColumn(signPartTable, SWT.NONE);
                        tableColumn4.setText("Local name");
                        tableColumn4.setWidth(165);
                    }
                }
                {
                    GridData canvas2LData = new GridData();
                    canvas2LData.horizontalAlignment = GridData.CENTER;
                    canvas2 = new Canvas(signGroup, SWT.NONE);
                    canvas2.setLayoutData(canvas2LData);
                }
                {
                    signPartAdd = new Button(canvas2, SWT.PUSH | SWT.CENTER);
                    signPartAdd.setText("增加");
                    // Absolute bounds inside canvas2: add at y=7 and remove at y=49, both 61 by
                    // 22.
                    signPartAdd.setBounds(0, 7, 61, 22);
                    signPartAdd.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent evt) {

                            // 添加dialog
                            QNameDialog dialog = new QNameDialog(getShell(), SWT.NULL);
                            // Cancel adds nothing.
                            if (!(dialog.open() == Dialog.OK)) {
                                return;
                            }
                            String namespace = dialog.getNamespace();
                            String local = dialog.getLocal();
                            TableItem[] items = signPartTable.getItems();
                            for (TableItem item : items) {
                                // A row counts as a duplicate only when both namespace and local
                                // name match; the same local name under another namespace is
                                // accepted.
                                if (item.getText(0).equals(namespace) && item.getText(1).equals(local)) { // 元素已存在
                                    return;
                                }
                            }
                            TableItem item = new TableItem(signPartTable, SWT.CHECK);
                            item.setText(new String[] { namespace, local });
                        }
                    });

                }
                {
                    signPartRemove = new Button(canvas2, SWT.PUSH | SWT.CENTER);
                    signPartRemove.setText("删除");
                    signPartRemove.setBounds(0, 49, 61, 22);
                    signPartRemove.addSelectionListener(new SelectionAdapter() {
                        @Override
                        public void widgetSelected(SelectionEvent evt) {

                            // Removes the selected row by index; -1 means no selection and nothing
                            // happens.
                            int selected = signPartTable.getSelectionIndex();
                            if (selected >= 0) {
                                signPartTable.remove(selected);
                            }

                        }
                    });

                }
            }
        }
        {
            // Holds only a confirm checkbox: label (2) plus check (1) uses half of the six-column
            // row.
            verifyGroup = new Group(integrityCanvas, SWT.NONE);
            GridLayout verifyGroupLayout = new GridLayout();
            verifyGroupLayout.numColumns = 6;
            verifyGroupLayout.makeColumnsEqualWidth = true;
            verifyGroup.setLayout(verifyGroupLayout);
            GridData verifyGroupLData = new GridData();
            verifyGroupLData.grabExcessHorizontalSpace = true;
            verifyGroupLData.horizontalSpan = 6;
            verifyGroupLData.horizontalAlignment = GridData.FILL;
            verifyGroupLData.heightHint = 30;
            verifyGroup.setLayoutData(verifyGroupLData);
            verifyGroup.setText("verify");
            {
                Label verifyLabel = new Label(verifyGroup, SWT.NONE);
                GridData verifyLabelLData = new GridData();
                verifyLabelLData.horizontalSpan = 2;
                verifyLabelLData.horizontalIndent = 30;
                verifyLabelLData.heightHint = 12;
                verifyLabel.setLayoutData(verifyLabelLData);
                verifyLabel.setText("校验确认：");
            }
            {
                // Saved into VerifyInfo.setConfirm, the only value verification carries.
                verifyConfirmCheck = new Button(verifyGroup, SWT.CHECK | SWT.LEFT);
                GridData verifyConfirmCheckLData = new GridData();
                verifyConfirmCheckLData.grabExcessHorizontalSpace = true;
                verifyConfirmCheckLData.horizontalIndent = -50;
                verifyConfirmCheck.setLayoutData(verifyConfirmCheckLData);
                verifyConfirmCheck.setText("confirm");
            }
        }
    }

    private void initConfidentialTab() {
        // The encryption group and the empty decrypt group stack vertically on this canvas.
        confidentialCanvas = new Canvas(tabFolder1, SWT.NONE);
        GridLayout group3Layout = new GridLayout();
        group3Layout.numColumns = 6;
        group3Layout.makeColumnsEqualWidth = true;
        confidentialCanvas.setLayout(group3Layout);
        confidentialTab.setControl(confidentialCanvas);
        // Rows: user label (2), text (3) and browse (1); callback label (2), text (2) and ref
        // check (1) use five cells; then three 2+3 rows for key identifier, key-transport
        // algorithm and symmetric algorithm; parts label (2), table (3, four rows) and button
        // canvas (1).
        encryptGroup = new Group(confidentialCanvas, SWT.NONE);
        GridLayout encryptGroupLayout = new GridLayout();
        encryptGroupLayout.makeColumnsEqualWidth = true;
        encryptGroupLayout.numColumns = 6;
        encryptGroup.setLayout(encryptGroupLayout);
        GridData encryptGroupLData = new GridData();
        encryptGroupLData.horizontalSpan = 6;
        encryptGroupLData.horizontalAlignment = GridData.FILL;
        encryptGroupLData.grabExcessHorizontalSpace = true;
        encryptGroupLData.heightHint = 240;
        encryptGroup.setLayoutData(encryptGroupLData);
        encryptGroup.setText("encrypt");
        {
            Label encryptUserLabel = new Label(encryptGroup, SWT.NONE);
            GridData encryptUserLabelLData = new GridData();
            encryptUserLabelLData.horizontalSpan = 2;
            encryptUserLabelLData.horizontalIndent = 30;
            encryptUserLabelLData.verticalIndent = 10;
            encryptUserLabel.setLayoutData(encryptUserLabelLData);
            encryptUserLabel.setText("加密用户:");
        }
        {
            GridData encryptUserTextLData = new GridData();
            encryptUserTextLData.horizontalSpan = 3;
            encryptUserTextLData.grabExcessHorizontalSpace = true;
            // Indents on this tab are -60 rather than the -50 used on the other tabs.
            encryptUserTextLData.horizontalIndent = -60;
            encryptUserTextLData.heightHint = 14;
            encryptUserTextLData.horizontalAlignment = GridData.FILL;
            encryptUserTextLData.verticalIndent = 10;
            encryptUserText = new Text(encryptGroup, SWT.BORDER);
            encryptUserText.setLayoutData(encryptUserTextLData);
        }
        {
            encryptUserBrowseBtn = new Button(encryptGroup, SWT.PUSH | SWT.CENTER);
            GridData encryptUserBrowseBtnLData = new GridData();
            encryptUserBrowseBtnLData.horizontalAlignment = GridData.CENTER;
            encryptUserBrowseBtnLData.verticalIndent = 10;
            encryptUserBrowseBtn.setLayoutData(encryptUserBrowseBtnLData);
            encryptUserBrowseBtn.setText("browse");
            encryptUserBrowseBtn.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent evt) {
                    
                    // Mirrors the signing browse flow but reads the encKS name, with the same
                    // fallback to the store named default and the same early return when the model
                    // has no WSSecurityInfo.
                    WSPublishWizard wizard = (WSPublishWizard) page.getWizard();
                    KSConfig ks = wizard.getKsConfig();
                    WSSecurityInfo wss = wizard.getModel().getWSSecurityInfo();
                    if (wss == null) {
                        return;
                    }
                    KeyStoreSetting setting = wss.getKeyStore();
                    String encKs = setting.getEncKS();
                    if (StringUtil.isEmptyOrNull(encKs)) {
                        encKs = "default";
                    }
                    CryptoInfo crypto = ks.getKsmap().get(encKs);
                    KSKeySelectionDialog dialog = new KSKeySelectionDialog(getShell(), SWT.NULL, crypto);
                    dialog.open();
                    if (dialog.getReturnCode() == Dialog.OK) {
                        // Only the chosen key's alias is stored in the field.
                        encryptUserText.setText(dialog.getSelectedKey().getAlias());
                    }
                    
                }
            });
        }
        {
            Label encryptCbClass = new Label(encryptGroup, SWT.NONE);
            GridData encryptCbClassLData = new GridData();
            encryptCbClassLData.horizontalSpan = 2;
            encryptCbClassLData.horizontalIndent = 30;
            encryptCbClassLData.verticalIndent = 5;
            encryptCbClass.setLayoutData(encryptCbClassLData);
            encryptCbClass.setText("用户回调类:");
        }
        {
            GridData encryptCbClassTextLData = new GridData();
            encryptCbClassTextLData.horizontalSpan = 2;
            encryptCbClassTextLData.grabExcessHorizontalSpace = true;
            encryptCbClassTextLData.horizontalIndent = -60;
            encryptCbClassTextLData.heightHint = 14;
            encryptCbClassTextLData.horizontalAlignment = GridData.FILL;
            encryptCbClassTextLData.verticalIndent = 5;
            encryptCbClassText = new Text(encryptGroup, SWT.BORDER);
            encryptCbClassText.setLayoutData(encryptCbClassTextLData);
        }
        {
            // When checked at save time, encryptCbClassText is stored as the cbRef instead of the
            // cbClass.
            encryptUseCbRefButton = new Button(encryptGroup, SWT.CHECK | SWT.LEFT);
            GridData encryptUseCbRefButtonLData = new GridData();
            encryptUseCbRefButtonLData.horizontalAlignment = GridData.CENTER;
            encryptUseCbRefButton.setLayoutData(encryptUseCbRefButtonLData);
            encryptUseCbRefButton.setText("使用引用");
        }
        {
            Label keyIdentifierLabel = new Label(encryptGroup, SWT.NONE);
            GridData keyIdentifierLabelLData = new GridData();
            keyIdentifierLabelLData.horizontalSpan = 2;
            keyIdentifierLabelLData.horizontalIndent = 30;
            keyIdentifierLabelLData.verticalIndent = 5;
            keyIdentifierLabel.setLayoutData(keyIdentifierLabelLData);
            keyIdentifierLabel.setText("Key标识方式:");
        }
        {
            GridData keyIdentifierComboLData = new GridData();
            keyIdentifierComboLData.horizontalSpan = 3;
            keyIdentifierComboLData.grabExcessHorizontalSpace = true;
            keyIdentifierComboLData.horizontalIndent = -60;
            keyIdentifierComboLData.heightHint = 20;
            keyIdentifierComboLData.horizontalAlignment = GridData.FILL;
            keyIdentifierComboLData.verticalIndent = 5;
            keyIdentifierCombo = new Combo(encryptGroup, SWT.NONE);
            keyIdentifierCombo.setLayoutData(keyIdentifierComboLData);
            // A wider set of identifier names than on the signing tab; IssuerSerial is again the
            // default text, and the value is saved trimmed without mapping.
            keyIdentifierCombo.setItems(new String[] { "", "DirectReference", "IssuerSerial", "X509KeyIdentifier",
                    "SKIKeyIdentifier", "EmbeddedKeyName", "Thumbprint" });
            keyIdentifierCombo.setText("IssuerSerial");
        }
        {
            Label keyTransportAlgorithmLabel = new Label(encryptGroup, SWT.NONE);
            GridData keyTransportAlgorithmLabelLData = new GridData();
            keyTransportAlgorithmLabelLData.horizontalSpan = 2;
            keyTransportAlgorithmLabelLData.horizontalIndent = 30;
            keyTransportAlgorithmLabelLData.verticalIndent = 5;
            keyTransportAlgorithmLabel.setLayoutData(keyTransportAlgorithmLabelLData);
            keyTransportAlgorithmLabel.setText("Key加密算法:");
        }
        {
            GridData keyTransportAlgorithmTextLData = new GridData();
            keyTransportAlgorithmTextLData.horizontalSpan = 3;
            keyTransportAlgorithmTextLData.heightHint = 14;
            keyTransportAlgorithmTextLData.grabExcessHorizontalSpace = true;
            keyTransportAlgorithmTextLData.horizontalIndent = -60;
            keyTransportAlgorithmTextLData.horizontalAlignment = GridData.FILL;
            keyTransportAlgorithmTextLData.verticalIndent = 5;
            keyTransportAlgorithmText = new Text(encryptGroup, SWT.BORDER);
            keyTransportAlgorithmText.setLayoutData(keyTransportAlgorithmTextLData);
            // Disabled, so the user cannot change RSA15 here; the text is mapped through
            // WssConstants when saving.
            keyTransportAlgorithmText.setText("RSA15");
            keyTransportAlgorithmText.setEnabled(false);
        }
        {
            Label symAlgorithmLabel = new Label(encryptGroup, SWT.NONE);
            GridData symAlgorithmLabelLData = new GridData();
            symAlgorithmLabelLData.horizontalSpan = 2;
            symAlgorithmLabelLData.horizontalIndent = 30;
            symAlgorithmLabelLData.verticalIndent = 5;
            symAlgorithmLabel.setLayoutData(symAlgorithmLabelLData);
            symAlgorithmLabel.setText("算法:");
        }
        {
            GridData symAlgorithmComboLData = new GridData();
            symAlgorithmComboLData.horizontalSpan = 3;
            symAlgorithmComboLData.grabExcessHorizontalSpace = true;
            symAlgorithmComboLData.horizontalIndent = -60;
            symAlgorithmComboLData.heightHint = 20;
            symAlgorithmComboLData.horizontalAlignment = GridData.FILL;
            symAlgorithmComboLData.verticalIndent = 5;
            symAlgorithmCombo = new Combo(encryptGroup, SWT.NONE);
            symAlgorithmCombo.setLayoutData(symAlgorithmComboLData);
            // Names such as AES_192 are converted through WssConstants.getSymAlgorithm when
            // saving; AES_128 is the default.
            symAlgorithmCombo.setItems(new String[] { "", "AES_128", "AES_192", "AES_256", "TRIPLE_DES" });
            symAlgorithmCombo.setText("AES_128");
        }
        {
            encryptPart = new Label(encryptGroup, SWT.NONE);
            GridData encryptPartLData = new GridData();
            encryptPartLData.horizontalSpan = 2;
            encryptPartLData.horizontalIndent = 30;
            // BEGINNING keeps the label at the top of the four grid rows the table spans.
            encryptPartLData.verticalAlignment = GridData.BEGINNING;
            encryptPartLData.verticalIndent = 10;
            encryptPart.setLayoutData(encryptPartLData);
            encryptPart.setText("加密元素：");
        }
        {
            // Each row is one element to encrypt: namespace in column 0, local name in column 1.
            encryptPartTable = new Table(encryptGroup, SWT.BORDER | SWT.SINGLE);
            encryptPartTable.setHeaderVisible(true);
            GridData table1LData = new GridData();
            table1LData.horizontalSpan = 3;
            table1LData.verticalSpan = 4;
            table1LData.heightHint = 55;
            table1LData.grabExcessHorizontalSpace = true;
            table1LData.horizontalIndent = -60;
            table1LData.horizontalAlignment = GridData.FILL;
            encryptPartTable.setLayoutData(table1LData);
            encryptPartTable.setLinesVisible(true);
            encryptPartTable.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent evt) {
                    if (encryptPartTable.getSelection().length == 0) {
                        encryptPartRemove.setEnabled(false);
                    } else {
                        encryptPartRemove.setEnabled(true);
                    }
                }
            });

            encryptPartEditor = new TableEditor(encryptPartTable);
            encryptPartEditor.horizontalAlignment = SWT.LEFT;
            encryptPartEditor.grabHorizontal = true;

            // Same cell-editing handler again, using encryptPartEditor and the shared editor
            // fields.
            encryptPartTable.addListener(SWT.MouseDown, new Listener() {
                @Override
                public void handleEvent(Event event) {
                    Rectangle clientArea = encryptPartTable.getClientArea();
                    Point pt = new Point(event.x, event.y);
                    int index = encryptPartTable.getTopIndex();
                    while (index < encryptPartTable.getItemCount()) {
                        boolean visible = false;
                        final TableItem item = encryptPartTable.getItem(index);
                        for (int i = 0; i < encryptPartTable.getColumnCount(); i++) {
                            Rectangle rect = item.getBounds(i);
                            if (rect.contains(pt)) {
                                encryptPartTable.setSelection(item);
                                final int column = i;
                                // Disposing here also closes a first-column editor left open on
                                // the other two tables.
                                if ((textItem1 != null) && !textItem1.isDisposed()) {
                                    textItem1.dispose();
                                }
                                Listener textListener = new Listener() {
                                    @Override
                                    public void handleEvent(final Event e) {
                                        switch (e.type) {
                                            case SWT.FocusOut:
                                                if (column == 0) {
                                                    item.setText(column, textItem1.getText());
                                                    textItem1.dispose();
                                                } else if (column == 1) {
                                                    item.setText(column, ((Text) e.widget).getText());
                                                    e.widget.dispose();
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };
                                if (column == 0) {
                                    textItem1 = new Text(encryptPartTable, SWT.FLAT);

                                    textItem1.addListener(SWT.FocusOut, textListener);

                                    encryptPartEditor.setEditor(textItem1, item, column);
                                    textItem1.setText(item.getText(i));
                                    textItem1.selectAll();
                                    textItem1.setFocus();
                                    textItem1.setEditable(false);

                                } else if (column == 1) {
                                    textItem2 = new Text(encryptPartTable, SWT.FLAT);

                                    textItem2.addListener(SWT.FocusOut, textListener);

                                    encryptPartEditor.setEditor(textItem2, item, column);
                                    textItem2.setText(item.getText(i));
                                    textItem2.selectAll();
                                    textItem2.setFocus();
                                }
                                return;
                            }
                            if (!visible && rect.intersects(clientArea)) {
                                visible = true;
                            }
                        }
                        if (!visible) {
                            return;
                        }
                        index++;
                    }
                }
            });

            {
                // Both columns together become a QName per row when the confidential info is
                // saved.
                tableColumn1 = new TableColumn(encryptPartTable, SWT.NONE);
                tableColumn1.setText("Namespace");
                tableColumn1.setWidth(181);
            }
            {
                tableColumn2 = new TableColumn(encryptPartTable, SWT.NONE);
                tableColumn2.setText("Local name");
                tableColumn2.setWidth(129);
            }

        }
        {
            GridData canvas1LData = new GridData();
            canvas1LData.horizontalAlignment = GridData.CENTER;
            canvas1 = new Canvas(encryptGroup, SWT.NONE);
            canvas1.setLayoutData(canvas1LData);
        }
        {
            // Created before the add button, but positions come from absolute bounds: add at y=19,
            // remove at y=53, so add still appears on top.
            encryptPartRemove = new Button(canvas1, SWT.PUSH | SWT.CENTER);
            encryptPartRemove.setText("删除");
            encryptPartRemove.setBounds(0, 53, 61, 22);
            encryptPartRemove.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent evt) {

                    // Removes the selected row by index; -1 means no selection and nothing
                    // happens.
                    int selected = encryptPartTable.getSelectionIndex();
                    if (selected >= 0) {
                        encryptPartTable.remove(selected);
                    }

                }
            });

        }
        {
            encryptPartAdd = new Button(canvas1, SWT.PUSH | SWT.CENTER);
            encryptPartAdd.setText("增加");
            encryptPartAdd.setBounds(0, 19, 61, 22);
            encryptPartAdd.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent evt) {

                    // 添加dialog
                    QNameDialog dialog = new QNameDialog(getShell(), SWT.NULL);
                    if (!(dialog.open() == Dialog.OK)) {
                        return;
                    }
                    // Namespace and local name come back from the dialog as entered; the pair
                    // check below is the only filter.
                    String namespace = dialog.getNamespace();
                    String local = dialog.getLocal();
                    TableItem[] items = encryptPartTable.getItems();
                    for (TableItem item : items) {
                        if (item.getText(0).equals(namespace) && item.getText(1).equals(local)) { // 元素已存在
                            return;
                        }
                    }
                    TableItem item = new TableItem(encryptPartTable, SWT.CHECK);
                    item.setText(new String[] { namespace, local });
                }
            });

        }
        {
            // Holds no controls; only its visibility changes, and the saved DecryptInfo is a new
            // object with nothing set on it.
            decGroup = new Group(confidentialCanvas, SWT.NONE);
            GridLayout decGroupLayout = new GridLayout();
            decGroupLayout.makeColumnsEqualWidth = true;
            decGroupLayout.numColumns = 6;
            decGroup.setLayout(decGroupLayout);
            GridData decGroupLData = new GridData();
            decGroupLData.heightHint = 59;
            decGroupLData.horizontalSpan = 6;
            decGroupLData.grabExcessHorizontalSpace = true;
            decGroupLData.horizontalAlignment = GridData.FILL;
            decGroup.setLayoutData(decGroupLData);
            decGroup.setText("decrypt");
        }

    }

    /**
     * Reads each tab into new info objects, attaches them to wss and then sets wss on the page
     * model. A null argument gets a fresh WSSecurityInfo; a given one is updated in place, so
     * parts not set here, such as its key-store setting, keep their values.
     */
    public void saveDataToModel(WSSecurityInfo wss) {
        if (wss == null) {
            wss = new WSSecurityInfo();
        }
        ProtectInfo prt = getProtectInfoFromUI();
        UserTokenInfo uti = getUserTokenInfoFromUI();
        IntegrityInfo itg = getIntegrityInfoFromUI();
        ConfidentialInfo cfdt = getConfidentialInfoFromUI();
        wss.setProtectInfo(prt);
        wss.setUserTokenInfo(uti);
        wss.setIntegrityInfo(itg);
        wss.setConfidentialInfo(cfdt);
        // The page model is updated even when the caller passed null.
        page.getModel().setWSSecurityInfo(wss);

    }

    /**
     * Profile text is copied as shown, even when it is not UsernameProfile; each row adds its name
     * and value to the attribute map in table order.
     */
    private UserTokenInfo getUserTokenInfoFromUI() {
        UserTokenInfo token = new UserTokenInfo();
        token.setProfile(userProfileCombo.getText());

        for (TableItem item : userTokenTable.getItems()) {
            token.getAttrMap().put(item.getText(0), item.getText(1));
        }
        return token;
    }

    /**
     * Values are trimmed; an empty field gives an empty string.
     */
    private ProtectInfo getProtectInfoFromUI() {
        ProtectInfo prt = new ProtectInfo();
        prt.setAuthenticator(authenticatorText.getText().trim());
        prt.setAuthority(authorityText.getText().trim());
        return prt;
    }

    private IntegrityInfo getIntegrityInfoFromUI() {
        IntegrityInfo itg = new IntegrityInfo();
        SignatureInfo sign = new SignatureInfo();
        sign.setUser(userText.getText().trim());
        // The flag is saved with exactly one of cbRef or cbClass, both read from cbClassText; the
        // other setter is not called.
        sign.setUseRefCb(useSignCbRefCheck.getSelection());
        if (useSignCbRefCheck.getSelection()) {
            sign.setCbRef(cbClassText.getText().trim());
        } else {
            sign.setCbClass(cbClassText.getText().trim());
        }

        sign.setConfirm(signConfirmCheck.getSelection());
        // Key identifier and algorithm are saved as trimmed text, while the canonical name is
        // converted through WssConstants, so Exclusive XML is looked up rather than stored as is.
        sign.setKeyIdentifier(integrityKeyIdentifierCombo.getText().trim());
        sign.setAlgorithm(integritySymAlgorithmCombo.getText().trim());
        sign.setCanonicalAlgorithm(WssConstants.getCanonicalAlgorithm(canonicalAlgCombo.getText().trim()));
        // One QName per table row, in table order, appended to the signature's part list.
        for (TableItem item : signPartTable.getItems()) {
            sign.getParts().add(new QName(item.getText(0), item.getText(1)));
        }
        VerifyInfo verify = new VerifyInfo();
        verify.setConfirm(verifyConfirmCheck.getSelection());
        itg.setSign(sign);
        itg.setVerify(verify);

        return itg;
    }

    private ConfidentialInfo getConfidentialInfoFromUI() {
        ConfidentialInfo cfdt = new ConfidentialInfo();
        EncryptInfo encrypt = new EncryptInfo();
        encrypt.setUser(encryptUserText.getText().trim());
        encrypt.setUseCbRef(encryptUseCbRefButton.getSelection());
        // The same check decides whether encryptCbClassText goes to cbRef or to cbClass.
        if (encryptUseCbRefButton.getSelection()) {
            encrypt.setCbRef(encryptCbClassText.getText().trim());
        } else {
            encrypt.setCbClass(encryptCbClassText.getText().trim());
        }
        encrypt.setKeyIdentifier(keyIdentifierCombo.getText().trim());
        encrypt.setKeyTransportAlgorithm(WssConstants.getkeyTransportAlgorithm(keyTransportAlgorithmText.getText()
                .trim()));
        encrypt.setSymAlgorithm(WssConstants.getSymAlgorithm(symAlgorithmCombo.getText().trim()));

        // One QName per row, in table order, appended to the encryption's part list.
        for (TableItem item : encryptPartTable.getItems()) {
            encrypt.getParts().add(new QName(item.getText(0), item.getText(1)));

        }
        // Decryption gets a new DecryptInfo with no values, matching the empty decrypt group.
        DecryptInfo decrypt = new DecryptInfo();
        cfdt.setEncrypt(encrypt);
        cfdt.setDecrypt(decrypt);
        return cfdt;
    }

    /**
     * Removes the row whose name in column 0 equals attr exactly, comparing against the items read
     * before any removal.
     */
    private void deleteAttrFromUserTokenTabel(String attr) {
        TableItem[] items = userTokenTable.getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].getText(0).equals(attr)) {
                userTokenTable.remove(i);
            }
        }

    }

    /**
     * Clears only the four rows the UsernameProfile dialog can insert; attributes added with the
     * add button under other names stay.
     */
    private void deleteUserTokenProfile() {

        deleteAttrFromUserTokenTabel("user");
        deleteAttrFromUserTokenTabel("password");
        deleteAttrFromUserTokenTabel("cbClass");
        deleteAttrFromUserTokenTabel("cbRef");
    }

    /**
     * Appends attr and value unless a row with that name exists, in which case the existing value
     * is kept; callers that must replace a value delete the row first, as the profile listener
     * does.
     */
    private void insertUserToken(String attr, String value) {
        for (TableItem item : userTokenTable.getItems()) {
            if (item.getText(0).equals(attr)) { // 属性名相同，则返回不保存
                return;
            }
        }
        TableItem item = new TableItem(userTokenTable, SWT.CHECK);
        item.setText(new String[] { attr, value });
    }

    /**
     * Shows each group according to its WssConfig flag. GridLayout still reserves space for hidden
     * groups because their GridData.exclude is never set, so hiding leaves gaps rather than
     * collapsing the tab.
     */
    public void displayByConfig(WssConfig cfg) {

        protectGroup.setVisible(cfg.isNeedProtect());
        userTokenGroup.setVisible(cfg.isNeedToken());
        signGroup.setVisible(cfg.isNeedSign());
        verifyGroup.setVisible(cfg.isNeedVerify());
        encryptGroup.setVisible(cfg.isNeedEncrypt());
        decGroup.setVisible(cfg.isNeedDecrypt());

    }

}
