/*
 * Builds the SWT form of a generation wizard page: a read-only SEI field, a save-location field
 * with a default-location checkbox and directory browser, and cascade and force checkboxes. Each
 * edit to the location text writes the raw path into the page's model, sets an error or OK status
 * on the page's status line, and asks the wizard container to refresh its buttons. The checkbox
 * states and the trimmed texts reach the model only when saveDataToModel is called.
 */
package nc.uap.mde.wstools.composite;

import java.io.File;

import nc.uap.mde.wstools.model.XSDGenModel;
import nc.uap.mde.wstools.wizards.XSDGenPage;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class XSDGenComposite extends Composite {

	/**
	 * Wizard page whose model and status line the handlers update; the constructor assigns it
	 * after initGUI, and handlers read it only on later user events.
	 */
	XSDGenPage page;
	
	/**
	 * Model save path captured at construction; it is restored when the default checkbox is
	 * rechecked, and it is the only path isLocationValid will create.
	 */
	public String defaultLocation;

	public Label seiLabel;

	public Label modeLabel;

	public Button locationBrowseButton;
	
	public static Group group1;

	public Button forceButton;

	public Text locationText;

	public Label locationLabel;

	public Button locationButton;

	public Button cascadeButton;

	private Text seiText;

	public XSDGenComposite(Composite parent, int style, XSDGenModel model,
			XSDGenPage page) {
		super(parent, style);
		initGUI(model);
		this.page = page;
		this.defaultLocation = model.getSavePath();
	}

	private void initGUI(XSDGenModel model) {
		try {
			GridLayout thisLayout = new GridLayout();
			thisLayout.makeColumnsEqualWidth = true;
			// With six equal columns, row one holds label (1) plus text (4) = 5 cells, so the
			// span-6 checkbox cannot fit in the last cell and wraps; row two is label, text and
			// browse = 6.
			thisLayout.numColumns = 6;
			this.setLayout(thisLayout);
			this.setSize(452, 128);
			seiLabel = new Label(this, SWT.NULL);
			seiLabel.setText("SEI:");
			GridData seiTextLData = new GridData();
			seiTextLData.heightHint = 14;
			seiTextLData.horizontalSpan = 4;
			seiTextLData.horizontalAlignment = GridData.FILL;
			seiTextLData.grabExcessHorizontalSpace = true;
			seiText = new Text(this, SWT.BORDER);
			seiText.setLayoutData(seiTextLData);
			seiText.setEditable(false);
			// A null source is shown as an empty field.
			seiText.setText(model.getSource()==null? "" : model.getSource());
			locationButton = new Button(this, SWT.CHECK | SWT.LEFT);
			GridData locationButtonLData = new GridData();
			locationButtonLData.horizontalAlignment = GridData.FILL;
			locationButtonLData.horizontalSpan = 6;
			locationButtonLData.verticalAlignment = GridData.END;
			locationButton.setLayoutData(locationButtonLData);
			locationButton.setText("Use Default Location");
			// Starts checked, so the text below is made read-only and the browse button disabled
			// from this state.
			locationButton.setSelection(true);
			locationButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent evt) {
					locationButtonWidgetSelected(evt);
				}
			});
			locationLabel = new Label(this, SWT.NULL);
			locationLabel.setText("Location:");
			GridData locationTextLData = new GridData();
			locationTextLData.horizontalSpan = 4;
			locationTextLData.horizontalAlignment = GridData.FILL;
			locationTextLData.grabExcessHorizontalSpace = true;
			locationText = new Text(this, SWT.BORDER);
			locationText.setLayoutData(locationTextLData);
			locationText.setEditable(!locationButton.getSelection());
			locationText.setText(model.getSavePath()==null?"":model.getSavePath());
			// Registered after the initial setText, so the starting value is not validated or
			// written back during construction.
			locationText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent evt) {
					// The model gets the untrimmed text on every edit, while validation checks the
					// trimmed text; saveDataToModel later overwrites this with the trimmed value.
					page.getModel().setSavePath(locationText.getText());
					if(!isLocationValid(locationText.getText().trim())){
						page.status = new Status(IStatus.ERROR, "not_used", 0, "Dir not exist", null);
						page.applyToStatusLine(page.status);
					}else{
						page.status = new Status(IStatus.OK, "not_used", 0, "", null);
						page.applyToStatusLine(page.status);
					}
					// Refreshes the wizard's buttons after each status change.
					page.getWizard().getContainer().updateButtons();
				}
				// The default location is created on demand; any other path must already exist.
				private boolean isLocationValid(String text) {
					File file = new File(text);
					if(text.equals(defaultLocation)){
						// File.mkdir creates only the last directory, so a default path whose
						// parent is missing still fails the isDirectory check.
						file.mkdir();
					}
					return file.isDirectory();
				}
			});
			locationBrowseButton = new Button(this, SWT.PUSH | SWT.CENTER);
			GridData locationBrowseButtonLData = new GridData();
			locationBrowseButtonLData.horizontalAlignment = GridData.END;
			locationBrowseButton.setLayoutData(locationBrowseButtonLData);
			locationBrowseButton.setText("browse..");
			locationBrowseButton.setEnabled(!locationButton.getSelection());
			locationBrowseButton.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent evt) {
					DirectoryDialog dialog = new DirectoryDialog(
							XSDGenComposite.this.getShell(),
							SWT.SAVE);
					dialog.setText("保存文件");
					dialog.setMessage("选择保存文件的路径");
					// Null means the dialog was cancelled and the text stays unchanged; a chosen
					// path goes through setText, which fires the modify listener, so it is
					// validated and stored like a typed path.
					String res = dialog.open();
					if (res != null) {
						locationText.setText(res);
					}
				}
			});
			group1 = new Group(this, SWT.NONE);
			GridLayout group1Layout = new GridLayout();
			group1Layout.makeColumnsEqualWidth = true;
			// Inside the group, the mode label (2), cascade (2) and force (1) fill 5 of the 6
			// columns.
			group1Layout.numColumns = 6;
			group1Layout.horizontalSpacing = 8;
			group1.setLayout(group1Layout);
			GridData group1LData = new GridData();
			group1LData.verticalAlignment = GridData.FILL;
			group1LData.horizontalSpan = 6;
			group1LData.horizontalAlignment = GridData.FILL;
			group1LData.grabExcessHorizontalSpace = true;
			group1.setLayoutData(group1LData);
			group1.setText("Generate Settions");
			modeLabel = new Label(group1, SWT.NULL);
			GridData modeLabelLData = new GridData();
			modeLabelLData.horizontalSpan = 2;
			modeLabelLData.verticalSpan = 2;
			modeLabelLData.verticalAlignment = GridData.FILL;
			modeLabel.setLayoutData(modeLabelLData);
			modeLabel.setText("Generate Mode:");
			cascadeButton = new Button(group1, SWT.CHECK | SWT.LEFT);
			cascadeButton.setText("cascade");
			GridData cascadeButtonLData = new GridData();
			cascadeButtonLData.horizontalSpan = 2;
			cascadeButtonLData.verticalSpan = 2;
			cascadeButton.setLayoutData(cascadeButtonLData);
			cascadeButton.setSelection(true);
			forceButton = new Button(group1, SWT.CHECK | SWT.LEFT);
			GridData forceButtonLData = new GridData();
			forceButtonLData.widthHint = 56;
			forceButtonLData.heightHint = 16;
			forceButtonLData.verticalSpan = 2;
			forceButton.setLayoutData(forceButtonLData);
			forceButton.setText("force");
			forceButton.setSelection(true);
			this.layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rechecking restores defaultLocation through setText, which runs the modify listener and may
	 * create that directory; unchecking keeps the current text and only unlocks editing and
	 * browsing.
	 */
	private void locationButtonWidgetSelected(SelectionEvent evt) {
		if (locationButton.getSelection()) {
			locationText.setEditable(false);
			locationBrowseButton.setEnabled(false);
			locationText.setText(defaultLocation == null ? "" : defaultLocation);
		} else {
			locationText.setEditable(true);
			locationBrowseButton.setEnabled(true);
		}
	}

	/**
	 * Copies all four values into the page's model, trimming texts, so " /out/xsd " is stored as
	 * "/out/xsd"; it reads page, so it must run after construction.
	 */
	public void saveDataToModel()
	{
		page.getModel().setCascade(cascadeButton.getSelection());
		page.getModel().setForce(forceButton.getSelection());
		page.getModel().setSavePath(locationText.getText().trim());
		page.getModel().setSource(seiText.getText().trim());
	}
}
