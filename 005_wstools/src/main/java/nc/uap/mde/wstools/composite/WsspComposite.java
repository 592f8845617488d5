/*
 * Builds an SWT panel for the web-service publishing wizard where the user picks WS-Security
 * options with six check boxes and either keeps a default key store setting or enters four key
 * store names (decrypt, verify, encrypt, sign). Construction lays out the option group, the Select
 * All / Deselect All buttons and the key store group in that order, then disables the key store
 * fields because the default check starts selected. The default check enables or disables all four
 * text fields and browse buttons together. The browse buttons and the config link reach the wizard
 * through env, so those handlers need the three-argument constructor. saveDataToModel copies the
 * widget state into a WSPublishModel.
 */
package nc.uap.mde.wstools.composite;

import javax.swing.JFrame;

import nc.bs.framework.tool.config.wssecurity.WSSecurityConfigPanel;
import nc.uap.mde.wstools.dialog.KsSelectionDialog;
import nc.uap.mde.wstools.model.WSPublishModel;
import nc.uap.mde.wstools.model.wss.KeyStoreSetting;
import nc.uap.mde.wstools.model.wss.WSSecurityInfo;
import nc.uap.mde.wstools.model.wss.WssConfig;
import nc.uap.mde.wstools.util.CoreUtility;
import nc.uap.mde.wstools.wizards.WSPublishWizard;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

public class WsspComposite extends Composite {
	private Button needTokenCheck;
	private Button needDftKSCheck; //use default keyStore setting
	
	private Button needEncryptCheck;
	private Button needDecryptCheck;
	private Button needSignCheck;   
	private Button needVerifyCheck;   
	private Button needProtectCheck;
	
	/**
	 * Index 0 is the decrypt browse button, 1 verify, 2 encrypt, 3 sign; setKsConfigEnable
	 * switches them with the text fields.
	 */
	private Button[] browseBtn = new Button[4];
	private Text signKsText;
	private Text encKsText;
	private Text verifyKsText;
	private Text decKsText;
	/**
	 * Source of the wizard page used by the browse and config-link handlers; it stays null when
	 * the two-argument constructor is used.
	 */
	private UIEnv env;

	/**
	 * Leaves env null, so the browse buttons and the config link cannot reach the wizard from a
	 * panel built this way.
	 */
	public WsspComposite(Composite parent, int style) {
		super(parent, style);
		initGUI();
	}

	public WsspComposite(Composite parent,int style,UIEnv env){
		super(parent, style);
		this.env = env;
		initGUI();
	}	
	/**
	* Initializes the GUI.
	*/
	private void initGUI() {
		// The order matters: initUIState calls setKsConfigEnable, which touches the text fields
		// and browse buttons created in initKSGroupUI, so it must run last. Any exception is
		// printed and swallowed, which can leave the panel partly built.
		try {
			GridLayout thisLayout = new GridLayout();
			// Six columns: the option group spans five columns and four rows, the two push buttons
			// take the sixth column beside it, and the key store group spans all six.
			thisLayout.numColumns = 6;
			setLayout(thisLayout);
			this.setSize(724, 454);
			
			initSettingGroupUI();
			initControlBtnUI();
			initKSGroupUI();			
			initUIState();
			layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initUIState(){
		// Repeats the selection made when the check was created, so the disabled fields below
		// always match a selected default.
		needDftKSCheck.setSelection(true);
		setKsConfigEnable(false);
	}
	
	/**
	 * Both buttons change only the six security checks; the default key store check and the key
	 * store fields are untouched.
	 */
	private void initControlBtnUI(){
		Button selectAll = new Button(this, SWT.PUSH | SWT.CENTER);
		GridData selectAllLData = new GridData();
		selectAllLData.verticalAlignment = GridData.BEGINNING;
		selectAllLData.verticalIndent = 40;
		selectAllLData.grabExcessHorizontalSpace = true;
		selectAllLData.widthHint = 84;
		selectAllLData.heightHint = 22;
		selectAllLData.horizontalIndent = 10;
		selectAll.setLayoutData(selectAllLData);
		selectAll.setText("Select All");
		// Anonymous listener that ticks all six option checks at once.
		selectAll.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				needTokenCheck.setSelection(true);
				needEncryptCheck.setSelection(true);
				needDecryptCheck.setSelection(true);
				needSignCheck.setSelection(true);
				needVerifyCheck.setSelection(true);
				needProtectCheck.setSelection(true);				
			}
		});
		
		Button deselectAllButton = new Button(this, SWT.PUSH | SWT.CENTER);
		GridData deselectAllButtonLData = new GridData();
		deselectAllButtonLData.verticalIndent = 20;
		deselectAllButtonLData.horizontalIndent = 10;
		deselectAllButton.setLayoutData(deselectAllButtonLData);
		deselectAllButton.setText("Deselect All");
		// Anonymous listener that clears all six option checks at once.
		deselectAllButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				needTokenCheck.setSelection(false);
				needEncryptCheck.setSelection(false);
				needDecryptCheck.setSelection(false);
				needSignCheck.setSelection(false);
				needVerifyCheck.setSelection(false);
				needProtectCheck.setSelection(false);	
			}
		});
	}
	private void initSettingGroupUI(){
		Group g = new Group(this, SWT.NONE);
		GridLayout group1Layout = new GridLayout();
		group1Layout.makeColumnsEqualWidth = true;
		g.setLayout(group1Layout);
		GridData group1LData = new GridData();
		group1LData.horizontalIndent = 40;
		group1LData.verticalIndent = 10;
		group1LData.horizontalSpan = 5;
		group1LData.heightHint = 213;
		group1LData.verticalSpan = 4;
		group1LData.widthHint = 505;
		g.setLayoutData(group1LData);
		g.setText("请选择Web Service的安全配置选项：");
		
		// Of the six option checks, only this one starts selected.
		needProtectCheck = new Button(g, SWT.CHECK | SWT.LEFT);
		GridData needProtectCheckLData = new GridData();
		needProtectCheckLData.horizontalIndent = 40;
		needProtectCheckLData.verticalIndent = 20;
		needProtectCheck.setLayoutData(needProtectCheckLData);
		needProtectCheck.setText("是否要求认证授权");
		needProtectCheck.setSelection(true);
		
		needSignCheck = new Button(g, SWT.CHECK | SWT.LEFT);
		GridData needSignLData = new GridData();
		needSignLData.horizontalIndent = 40;
		needSignLData.verticalIndent = 10;
		needSignCheck.setLayoutData(needSignLData);
		needSignCheck.setText("是否要求输出签名");
		
		needVerifyCheck = new Button(g, SWT.CHECK | SWT.LEFT);
		GridData needVerifyCheckLData = new GridData();
		needVerifyCheckLData.horizontalIndent = 40;
		needVerifyCheckLData.verticalIndent = 10;
		needVerifyCheck.setLayoutData(needVerifyCheckLData);
		needVerifyCheck.setText("是否要求输入签名");
		
		needDecryptCheck = new Button(g, SWT.CHECK | SWT.LEFT);
		GridData needDecryptLData = new GridData();
		needDecryptLData.horizontalIndent = 40;
		needDecryptLData.verticalIndent = 10;
		needDecryptCheck.setLayoutData(needDecryptLData);
		needDecryptCheck.setText("是否要求输入加密");
		
		needEncryptCheck = new Button(g, SWT.CHECK | SWT.LEFT);
		GridData needEncryptCheckLData = new GridData();
		needEncryptCheckLData.horizontalIndent = 40;
		needEncryptCheckLData.verticalIndent = 10;
		needEncryptCheck.setLayoutData(needEncryptCheckLData);
		needEncryptCheck.setText("是否要求输出加密");
		
		needTokenCheck = new Button(g, SWT.CHECK | SWT.LEFT);
		GridData needTokenLData = new GridData();
		needTokenLData.horizontalIndent = 40;
		needTokenLData.verticalIndent = 10;		
		needTokenCheck.setLayoutData(needTokenLData);
		needTokenCheck.setText("是否要求输出Token");
	}
		
	
	private void initKSGroupUI(){	

		// Five equal columns: each key store row is a label, a text spanning three columns and a
		// browse button.
		Group ksGroup = new Group(this, SWT.NONE);
		GridLayout ksGroupLayout = new GridLayout();
		ksGroupLayout.numColumns = 5;
		ksGroupLayout.horizontalSpacing = 0;
		ksGroupLayout.makeColumnsEqualWidth = true;
		ksGroup.setLayout(ksGroupLayout);
		GridData ksGroupLData = new GridData();
		ksGroupLData.heightHint = 164;
		ksGroupLData.horizontalIndent = 40;
		ksGroupLData.horizontalSpan = 6;
		ksGroupLData.verticalIndent = 10;
		ksGroupLData.widthHint = 602;
		ksGroup.setLayoutData(ksGroupLData);
		ksGroup.setText("key Store");
		

		/************* use default keyStore ***************/		
		needDftKSCheck = new Button(ksGroup, SWT.CHECK | SWT.LEFT);
		GridData dftKSCheckLData = new GridData();
		dftKSCheckLData.horizontalSpan = 2;
		dftKSCheckLData.horizontalIndent = 20;
		dftKSCheckLData.grabExcessHorizontalSpace = true;
		needDftKSCheck.setLayoutData(dftKSCheckLData);
		needDftKSCheck.setText("使作默认的Key Store 配置");
		needDftKSCheck.setSelection(true);
		// A ticked default disables the custom key store widgets, and an unticked one enables them
		// for input.
		needDftKSCheck.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				if( needDftKSCheck.getSelection())
					setKsConfigEnable(false);
				else
					setKsConfigEnable(true);
			}
		});

		/************* config keyStore setting ***************/
		Link configKsLink = new Link( ksGroup, SWT.NONE);
		GridData configKsLinkLData = new GridData();
		configKsLinkLData.horizontalSpan = 3;
		configKsLinkLData.grabExcessHorizontalSpace = true;
		configKsLink.setLayoutData(configKsLinkLData);
		// The href value is not read; selecting the anchor simply calls
		// configKsLinkWidgetSelected.
		configKsLink.setText("<a href=\"config key store setting\">config key store setting</a>" );
		configKsLink.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				configKsLinkWidgetSelected( evt);
			}
		});
		
		Label decKsLabel = new Label(ksGroup, SWT.NONE);
		GridData decKsLabelLData = new GridData();
		decKsLabelLData.widthHint = 82;
		decKsLabelLData.heightHint = 16;
		decKsLabel.setLayoutData(decKsLabelLData);
		decKsLabel.setText("解密KeyStore:");
		
		GridData decKsTextLData = new GridData();
		decKsTextLData.horizontalSpan = 3;
		decKsTextLData.heightHint = 13;
		decKsTextLData.grabExcessHorizontalSpace = true;
		decKsTextLData.widthHint = 387;
		decKsText = new Text(ksGroup, SWT.BORDER);
		decKsText.setLayoutData(decKsTextLData);
		// Starts disabled to match the selected default check; setKsConfigEnable re-enables it.
		decKsText.setEnabled(false);
		
		browseBtn[0] = new Button(ksGroup, SWT.PUSH | SWT.CENTER);
		GridData browseBtnLData = new GridData();
		browseBtnLData.horizontalAlignment = GridData.CENTER;
		browseBtnLData.widthHint = 60;
		browseBtnLData.heightHint = 22;
		browseBtn[0].setLayoutData(browseBtnLData);
		browseBtn[0].setText("查找");
		// Each browse button passes its own text field, so the chosen key store lands in the
		// matching row.
		browseBtn[0].addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				browseBtnWidgetSelected(evt,decKsText);
			}
		});
		
		Label verifyKsLabel = new Label(ksGroup, SWT.NONE);
		GridData verifyKsLabelLData = new GridData();
		verifyKsLabelLData.widthHint = 94;
		verifyKsLabelLData.heightHint = 16;
		verifyKsLabel.setLayoutData(verifyKsLabelLData);
		verifyKsLabel.setText("验签KeyStore");
		
		GridData verifyKsTextLData = new GridData();
		verifyKsTextLData.horizontalSpan = 3;
		verifyKsTextLData.heightHint = 13;
		verifyKsTextLData.grabExcessHorizontalSpace = true;
		verifyKsTextLData.widthHint = 387;
		verifyKsText = new Text(ksGroup, SWT.BORDER);
		verifyKsText.setLayoutData(verifyKsTextLData);
		verifyKsText.setEnabled(false);
		
		browseBtn[1] = new Button(ksGroup, SWT.PUSH | SWT.CENTER);
		GridData button1LData = new GridData();
		button1LData.widthHint = 60;
		button1LData.heightHint = 22;
		button1LData.horizontalAlignment = GridData.CENTER;
		browseBtn[1].setLayoutData(button1LData);
		browseBtn[1].setText("查找");
		browseBtn[1].addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				browseBtnWidgetSelected(evt,verifyKsText);
			}
		});
		
		Label encKsLabel = new Label(ksGroup, SWT.NONE);
		GridData attrValueLabelLData = new GridData();
		attrValueLabelLData.widthHint = 82;
		attrValueLabelLData.heightHint = 16;
		encKsLabel.setLayoutData(attrValueLabelLData);
		encKsLabel.setText("加密KeyStore");
		
		GridData attrValueTextLData = new GridData();
		attrValueTextLData.horizontalSpan = 3;
		attrValueTextLData.heightHint = 13;
		attrValueTextLData.grabExcessHorizontalSpace = true;
		attrValueTextLData.widthHint = 387;
		encKsText = new Text(ksGroup, SWT.BORDER);
		encKsText.setLayoutData(attrValueTextLData);
		encKsText.setEnabled(false);
		
		browseBtn[2] = new Button(ksGroup, SWT.PUSH | SWT.CENTER);
		GridData button1LData1 = new GridData();
		button1LData1.widthHint = 60;
		button1LData1.heightHint = 22;
		button1LData1.horizontalAlignment = GridData.CENTER;
		browseBtn[2].setLayoutData(button1LData1);
		browseBtn[2].setText("查找");
		browseBtn[2].addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				browseBtnWidgetSelected(evt,encKsText);
			}
		});
		
		Label signKsLabel = new Label(ksGroup, SWT.NONE);
		GridData attrNameLabelLData = new GridData();
		attrNameLabelLData.widthHint = 84;
		attrNameLabelLData.heightHint = 16;
		signKsLabel.setLayoutData(attrNameLabelLData);
		signKsLabel.setText("签名KeyStore:");
		
		GridData attrNameTextLData = new GridData();
		attrNameTextLData.horizontalSpan = 3;
		attrNameTextLData.heightHint = 13;
		attrNameTextLData.grabExcessHorizontalSpace = true;
		attrNameTextLData.widthHint = 387;
		signKsText = new Text(ksGroup, SWT.BORDER);
		signKsText.setLayoutData(attrNameTextLData);
		signKsText.setEnabled(false);
		
		browseBtn[3] = new Button(ksGroup, SWT.PUSH | SWT.CENTER);
		GridData button2LData = new GridData();
		button2LData.widthHint = 60;
		button2LData.heightHint = 22;
		button2LData.horizontalAlignment = GridData.CENTER;
		browseBtn[3].setLayoutData(button2LData);
		browseBtn[3].setText("查找");
		
		browseBtn[3].addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				browseBtnWidgetSelected(evt,signKsText);
			}
		});
	}
	
	/**
	 * update model, config web service
	 * @param model
	 */
	public void saveDataToModel(WSPublishModel model){	
		WSSecurityInfo wss = model.getWSSecurityInfo();
		if( wss == null ){
			wss = new WSSecurityInfo();
			model.setWSSecurityInfo( wss);
		}
		// Every field of the new config comes straight from the current check selections; no older
		// model value survives.
		WssConfig config = new WssConfig();
		config.setNeedDecrypt( needDecryptCheck.getSelection());
		config.setNeedEncrypt( needEncryptCheck.getSelection());
		config.setNeedProtect( needProtectCheck.getSelection());
		config.setNeedSign( needSignCheck.getSelection());
		config.setNeedToken( needTokenCheck.getSelection());
		config.setNeedVerify( needVerifyCheck.getSelection());		
		wss.setConfig( config);
		
		// With the default checked, the shared Default_KS setting is stored and anything typed in
		// the four fields is ignored.
		if(needDftKSCheck.getSelection()){
			wss.setKeyStore( KeyStoreSetting.Default_KS);
		}
		else{
			// Text is trimmed, so a field left blank yields an empty string rather than null.
			KeyStoreSetting ks = new KeyStoreSetting();
			ks.setSignKS( signKsText.getText().trim());
			ks.setEncKS( encKsText.getText().trim());
			ks.setVerifyKS( verifyKsText.getText().trim());
			ks.setDecKS( decKsText.getText().trim());
			wss.setKeyStore( ks);
		}
		// The same config instance is stored both on the security info and directly on the model.
		model.setWssConfig( config);		
	}
	

	/** set key store config items enable */
	private void setKsConfigEnable(boolean flag){
		decKsText.setEnabled( flag );
		verifyKsText.setEnabled( flag );
		encKsText.setEnabled( flag );
		signKsText.setEnabled( flag );
		for (int i = 0; i < browseBtn.length; i++) {
			browseBtn[i].setEnabled( flag );			
		}
	}
	
	/**
	 * Casts the wizard to WSPublishWizard, so the handler works only inside that wizard.
	 */
	private void browseBtnWidgetSelected(SelectionEvent evt,Text text) {
		
		WSPublishWizard wizard = (WSPublishWizard)
				env.getPage().getWizard();
		// The key store list is reloaded on each click, so entries added through the config panel
		// appear the next time a browse dialog opens.
		KsSelectionDialog dialog = new KsSelectionDialog(getShell(),SWT.NONE,wizard.reLoadKeyStoreConfig());
	
		dialog.open();
		// return code 0: dialog confirmed
		if(dialog.getReturnCode() == 0){
			// On cancel the code skips this branch, so the text field keeps its previous value.
			String key = dialog.getSelectedKS();
			text.setText(key);
		}
	}
		
	//open key store config panel
	private void configKsLinkWidgetSelected(SelectionEvent evt) {
		JFrame frame = new JFrame();
		// Closing the frame disposes it without ending the JVM that hosts the wizard.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		WSPublishWizard wizard = (WSPublishWizard)
				env.getPage().getWizard();
		// nc.home is set for the whole JVM before the panel is constructed, and stays set after
		// the frame closes; the value comes from the wizard's project.
		System.setProperty("nc.home", CoreUtility.getNC_HOME(wizard.getIProject()));
		// Places the frame at screen position 400,250 with a size of 560 by 550 pixels.
		frame.setBounds(400, 250, 560, 550);
		frame.setContentPane( new WSSecurityConfigPanel());
		frame.setVisible(true);
		// The result is discarded here; the browse handler reloads the config again for its own
		// dialog.
		wizard.reLoadKeyStoreConfig();
	}
}
