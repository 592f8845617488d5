/*
 * Shows a modal SWT dialog that collects a user name, a password and CbClass settings, and hands
 * them back through getters once OK is pressed. open() builds the widgets on a six-column grid and
 * runs its own event loop until the shell is disposed. It returns 0 for OK, 1 for Cancel, or -1 if
 * the window is closed another way. One browse button fills the user field with a key alias from
 * the "default" entry of the KSConfig. The other fills the CbClass field with a component chosen
 * from the ModuleContainer for the given module.
 */
package nc.uap.mde.wstools.dialog;

import nc.uap.mde.wstools.core.ks.CryptoInfo;
import nc.uap.mde.wstools.core.ks.KSConfig;
import nc.uap.mde.wstools.core.ncmodule.ModuleContainer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class UserTokenDialog extends Dialog
{
  /**
   * Result of open(): 0 after OK, 1 after Cancel. It stays -1 if the shell is closed from its
   * title bar or an exception interrupts open().
   */
  private int returnCode = -1;

  private Shell dialogShell;
  private Label title;
  private Text userText;
  private Button cancleButton;
  private Button okButton;
  private Canvas canvas1;
  private Label passwordLabel;
  private Text passwordText;
  private Label userLabel;
  private Canvas titleCanvas;
  private Label sepLine;
  private Button useCbRefCheck;
  private Text cbClassText;
  private Label cbClassLabel;
  private Button usetButton;
  private Button useCbCheck;
  /**
   * These result fields are written only by the OK handler or the setters; open() never copies
   * them into the widgets, so preset values are not shown to the user.
   */
  private String user;
  private String password;
  private Button cbBrowseBtn;
  private boolean useCb;
  private String cbClass;
  private boolean useCbRef;
  private String cbRef;

  private ModuleContainer container;
  private String module;
  private KSConfig ksConfig;

  /**
   * The container and module are used only by the CbClass browse dialog, and ksc only by the user
   * browse button; a null ksc makes that button do nothing.
   */
  public UserTokenDialog(Shell parent, int style, ModuleContainer c, String module, KSConfig ksc)
  {
    super(parent, style);
    this.container = c;
    this.module = module;
    this.ksConfig = ksc;
  }

  /**
   * Blocks the caller until the dialog shell is disposed, then returns returnCode; any exception
   * while building or running the dialog is printed and the current code, usually -1, is returned.
   */
  public int open()
  {
    try
    {
      Shell parent = getParent();
      this.dialogShell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);

      GridLayout dialogShellLayout = new GridLayout();
      dialogShellLayout.makeColumnsEqualWidth = true;
      dialogShellLayout.numColumns = 6;
      this.dialogShell.setLayout(dialogShellLayout);
      this.dialogShell.layout();
      this.dialogShell.pack();
      // The fixed size replaces whatever size pack() computed, so the widgets below are laid out
      // inside a 482 by 310 shell.
      this.dialogShell.setSize(482, 310);
      GridData titleCanvasLData = new GridData();
      titleCanvasLData.heightHint = 47;
      titleCanvasLData.grabExcessHorizontalSpace = true;
      titleCanvasLData.horizontalSpan = 6;
      titleCanvasLData.widthHint = 451;
      this.titleCanvas = new Canvas(this.dialogShell, SWT.NONE);
      this.titleCanvas.setLayoutData(titleCanvasLData);
      this.title = new Label(this.titleCanvas, SWT.NONE);
      this.title.setText("设置UserToken:");
      this.title.setBounds(12, 12, 144, 23);
      this.sepLine = new Label(this.titleCanvas, SWT.SEPARATOR | SWT.HORIZONTAL);
      this.sepLine.setBounds(0, 41, 451, 8);

      this.userLabel = new Label(this.dialogShell, SWT.NONE);
      GridData userLabelLData = new GridData();
      userLabelLData.widthHint = 65;
      userLabelLData.heightHint = 12;
      // Row layout: label spans 2 columns, text 2, browse button 1, so 5 of the 6 equal columns
      // are used on this row.
      userLabelLData.horizontalSpan = 2;
      userLabelLData.verticalIndent = 10;
      userLabelLData.horizontalIndent = 20;
      this.userLabel.setLayoutData(userLabelLData);
      this.userLabel.setText("User:");

      GridData userTextLData = new GridData();
      userTextLData.horizontalSpan = 2;
      userTextLData.horizontalAlignment = GridData.FILL;
      userTextLData.verticalIndent = 10;
      // The negative indent pulls the text field 30 pixels left, into the space of the label
      // columns, to close the gap after the short label.
      userTextLData.horizontalIndent = -30;
      userTextLData.heightHint = 12;
      this.userText = new Text(this.dialogShell, SWT.BORDER);
      this.userText.setLayoutData(userTextLData);

      this.usetButton = new Button(this.dialogShell, SWT.PUSH | SWT.CENTER);
      GridData usetButtonLData = new GridData();
      usetButtonLData.verticalIndent = 10;
      usetButtonLData.horizontalAlignment = GridData.CENTER;
      this.usetButton.setLayoutData(usetButtonLData);
      this.usetButton.setText("browse");
      this.usetButton.addSelectionListener(new SelectionAdapter()
      {
        public void widgetSelected(SelectionEvent evt)
        {
          if (UserTokenDialog.this.ksConfig == null)
            return;
          // The lookup may return null, and that null is passed to the key dialog unchanged.
          CryptoInfo crypto = UserTokenDialog.this.ksConfig.getKsmap().get("default");
          if (crypto != null && crypto.getId() == null)
            crypto.setId("default"); // an id-less crypto is kept under "default"
          KSKeySelectionDialog dialog = new KSKeySelectionDialog(UserTokenDialog.this.dialogShell, SWT.NULL, crypto);
          dialog.open();
          // Only an OK result (0) from the key dialog changes the user field, and it is filled
          // with the selected key's alias rather than any typed name.
          if (dialog.getReturnCode() == 0)
            UserTokenDialog.this.userText.setText(dialog.getSelectedKey().getAlias());
        }
      });
      this.passwordLabel = new Label(this.dialogShell, SWT.NONE);

      GridData passwordLabelLData = new GridData();
      passwordLabelLData.horizontalSpan = 2;
      passwordLabelLData.verticalIndent = 10;
      passwordLabelLData.horizontalIndent = 20;
      this.passwordLabel.setLayoutData(passwordLabelLData);
      this.passwordLabel.setText("Password:");

      GridData passwordTextLData = new GridData();
      passwordTextLData.horizontalSpan = 3;
      passwordTextLData.horizontalAlignment = GridData.FILL;
      passwordTextLData.grabExcessHorizontalSpace = true;
      passwordTextLData.verticalIndent = 20;
      passwordTextLData.horizontalIndent = -30;
      passwordTextLData.heightHint = 12;
      this.passwordText = new Text(this.dialogShell, SWT.BORDER);
      this.passwordText.setLayoutData(passwordTextLData);

      this.useCbCheck = new Button(this.dialogShell, SWT.CHECK | SWT.LEFT);
      this.useCbCheck.setText("是否使用CallBack Handler");
      GridData useCbCheckLData = new GridData();
      useCbCheckLData.widthHint = 165;
      useCbCheckLData.heightHint = 16;
      useCbCheckLData.horizontalSpan = 6;
      useCbCheckLData.horizontalIndent = 20;
      useCbCheckLData.verticalIndent = 10;
      this.useCbCheck.setLayoutData(useCbCheckLData);
      this.useCbCheck.setBounds(5, 0, 165, 16);
      this.useCbCheck.addSelectionListener(new SelectionAdapter()
      {
        public void widgetSelected(SelectionEvent evt)
        {
          // Checking the box disables the password field and enables the CbClass field and the
          // reference checkbox; unchecking reverses these three. The password text is still read
          // on OK either way.
          if (UserTokenDialog.this.useCbCheck.getSelection())
          {
            UserTokenDialog.this.passwordText.setEnabled(false);
            UserTokenDialog.this.cbClassText.setEnabled(true);
            UserTokenDialog.this.useCbRefCheck.setEnabled(true);
          }
          else
          {
            UserTokenDialog.this.passwordText.setEnabled(true);
            UserTokenDialog.this.cbClassText.setEnabled(false);
            UserTokenDialog.this.useCbRefCheck.setEnabled(false);
          }
        }
      });
      this.cbClassLabel = new Label(this.dialogShell, SWT.NONE);

      GridData cbClassLabelLData = new GridData();
      cbClassLabelLData.horizontalIndent = 20;
      cbClassLabelLData.horizontalSpan = 2;
      this.cbClassLabel.setLayoutData(cbClassLabelLData);
      this.cbClassLabel.setText("CbClass:");

      GridData cbClassTextLData = new GridData();
      cbClassTextLData.grabExcessHorizontalSpace = true;
      cbClassTextLData.heightHint = 12;
      cbClassTextLData.horizontalIndent = -30;
      cbClassTextLData.horizontalAlignment = GridData.FILL;
      this.cbClassText = new Text(this.dialogShell, SWT.BORDER);
      this.cbClassText.setLayoutData(cbClassTextLData);
      this.cbClassText.setEnabled(false);

      // Starts disabled and is enabled only while the CbClass checkbox above is ticked.
      this.useCbRefCheck = new Button(this.dialogShell, SWT.CHECK | SWT.LEFT);

      GridData useCbRefCheckLData = new GridData();
      useCbRefCheckLData.horizontalAlignment = GridData.END;
      this.useCbRefCheck.setLayoutData(useCbRefCheckLData);
      this.useCbRefCheck.setText("组件引用");
      this.useCbRefCheck.setEnabled(false);
      this.useCbRefCheck.addSelectionListener(new SelectionAdapter()
      {
        public void widgetSelected(SelectionEvent evt)
        {
          // The CbClass browse button is enabled only while this reference checkbox is ticked.
          if (UserTokenDialog.this.useCbRefCheck.getSelection())
            UserTokenDialog.this.cbBrowseBtn.setEnabled(true);
          else
            UserTokenDialog.this.cbBrowseBtn.setEnabled(false);
        }
      });
      this.cbBrowseBtn = new Button(this.dialogShell, SWT.PUSH | SWT.CENTER);
      GridData cbBrowseBtnLData = new GridData();
      cbBrowseBtnLData.horizontalAlignment = GridData.END;
      this.cbBrowseBtn.setLayoutData(cbBrowseBtnLData);
      this.cbBrowseBtn.setText("browse");
      this.cbBrowseBtn.setEnabled(false);
      this.cbBrowseBtn.addSelectionListener(new SelectionAdapter()
      {
        public void widgetSelected(SelectionEvent evt)
        {
          UserTokenDialog.this.cbBrowseBtnWidgetSelected(evt);
        }
      });
      GridData canvas1LData = new GridData();
      canvas1LData.horizontalSpan = 6;
      canvas1LData.grabExcessHorizontalSpace = true;
      canvas1LData.horizontalAlignment = GridData.FILL;
      canvas1LData.heightHint = 79;
      this.canvas1 = new Canvas(this.dialogShell, SWT.NONE);
      this.canvas1.setLayoutData(canvas1LData);
      this.okButton = new Button(this.canvas1, SWT.PUSH | SWT.CENTER);
      this.okButton.setText("OK");
      this.okButton.setBounds(232, 23, 56, 21);
      this.okButton.addSelectionListener(new SelectionAdapter()
      {
        public void widgetSelected(SelectionEvent evt)
        {
          // An exactly empty user field makes OK do nothing and the dialog stays open; the check
          // runs on the untrimmed text.
          if (UserTokenDialog.this.userText.getText().equals(""))
            return;
          UserTokenDialog.this.password = UserTokenDialog.this.passwordText.getText().trim();
          UserTokenDialog.this.user = UserTokenDialog.this.userText.getText().trim();
          UserTokenDialog.this.useCb = UserTokenDialog.this.useCbCheck.getSelection();
          UserTokenDialog.this.useCbRef = UserTokenDialog.this.useCbRefCheck.getSelection();
          // The single CbClass text box feeds one of two fields: with the reference box ticked, "
          // a.b " is stored trimmed as cbRef "a.b", otherwise as cbClass. The other field keeps
          // its earlier value, possibly null or one set through a setter.
          if (UserTokenDialog.this.useCbRef)
            UserTokenDialog.this.cbRef = UserTokenDialog.this.cbClassText.getText().trim();
          else
            UserTokenDialog.this.cbClass = UserTokenDialog.this.cbClassText.getText().trim();
          // The code is set before the shell is disposed so the event loop in open() ends with 0
          // as its result.
          UserTokenDialog.this.returnCode = 0;
          UserTokenDialog.this.dialogShell.dispose();
        }
      });
      this.cancleButton = new Button(this.canvas1, SWT.PUSH | SWT.CENTER);
      this.cancleButton.setText("Cancle");
      this.cancleButton.setBounds(329, 23, 56, 21);
      this.cancleButton.addSelectionListener(new SelectionAdapter()
      {
        public void widgetSelected(SelectionEvent evt)
        {
          // Cancel leaves every result field untouched, so the getters still return their earlier
          // values.
          UserTokenDialog.this.returnCode = 1;
          UserTokenDialog.this.dialogShell.dispose();
        }
      });
      // Places the dialog 100 pixels right of and below the parent's origin, converted to display
      // coordinates.
      this.dialogShell.setLocation(getParent().toDisplay(100, 100));
      this.dialogShell.open();
      Display display = this.dialogShell.getDisplay();
      // The loop runs until a button handler disposes the shell; the returnCode check also ends
      // the loop if a code of 0 or 1 is set while the shell is still open.
      while (!this.dialogShell.isDisposed())
      {
        if ((this.returnCode == 0) || (this.returnCode == 1)) {
          this.dialogShell.dispose(); break;
        }
        if (!display.readAndDispatch())
          display.sleep(); 
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return this.returnCode;
  }

  /**
   * Holds the trimmed CbClass text only when OK was pressed with the reference box unticked.
   */
  public String getCbClass() {
    return this.cbClass;
  }

  public void setCbClass(String cbClass) {
    this.cbClass = cbClass;
  }

  /**
   * Holds the trimmed CbClass text only when OK was pressed with the reference box ticked.
   */
  public String getCbRef() {
    return this.cbRef;
  }

  public void setCbRef(String cbRef) {
    this.cbRef = cbRef;
  }

  /**
   * Trimmed password text, captured on OK even when the password field was disabled.
   */
  public String getPassword() {
    return this.password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * Whether the CbClass checkbox was ticked when OK was pressed.
   */
  public boolean isUseCb() {
    return this.useCb;
  }

  public void setUseCb(boolean useCb) {
    this.useCb = useCb;
  }

  /**
   * Whether the reference checkbox was ticked on OK; this decides if the CbClass text went into
   * cbRef or cbClass.
   */
  public boolean isUseCbRef() {
    return this.useCbRef;
  }

  public void setUseCbRef(boolean useCbRef) {
    this.useCbRef = useCbRef;
  }

  /**
   * Trimmed user text from OK; it may be a key alias filled in by the browse button.
   */
  public String getUser() {
    return this.user;
  }

  public void setUser(String user) {
    this.user = user;
  }

  /**
   * Opens the component picker over this dialog's shell for the stored container and module. On a
   * 0 result it overwrites the CbClass text, which OK then saves as cbRef because this button is
   * enabled only while the reference box is ticked.
   */
  private void cbBrowseBtnWidgetSelected(SelectionEvent evt) {
    ComponentSelectionDialog dialog = new ComponentSelectionDialog(this.dialogShell, SWT.NULL, this.container, this.module);

    dialog.open();

    if (dialog.getReturnCode() == 0)
      this.cbClassText.setText(dialog.getSelectedComponent());
  }
}
