/*
 * Form for WSDL generation showing a read-only SEI taken from the model, a save location with a
 * Use Default Location checkbox and browse button, and cascade and force checkboxes. The checkbox
 * locks or unlocks the location text and browse button, and restores the default path when
 * rechecked. Each edit to the location writes it into the page's model, validates it as a
 * directory and posts a Status to the page before refreshing the wizard buttons. saveDataToModel
 * copies all values into page.getModel().
 */
package nc.uap.mde.wstools.composite;

import java.io.File;

import nc.uap.mde.wstools.model.WSDLGenModel;
import nc.uap.mde.wstools.wizards.WSDLGenPage;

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

public class WSDLGenComposite extends Composite {
	WSDLGenPage page;
	/**
	 * Save path from the model at construction; typed text equal to it causes the folder to be
	 * created, and rechecking the checkbox restores it.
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

	public WSDLGenComposite(Composite parent, int style, WSDLGenModel model,
			WSDLGenPage page) {
		super(parent, style);
		// Runs before page and defaultLocation are assigned; this works because the listeners that
		// read them fire only on later edits, and locationText gets its initial text before its
		// listener is attached.
		initGUI(model);
		this.page = page;
		this.defaultLocation = model.getSavePath();

	}

	private void initGUI(WSDLGenModel model) {
		try {
			GridLayout thisLayout = new GridLayout();
			thisLayout.makeColumnsEqualWidth = true;
			thisLayout.numColumns = 6;
			this.setLayout(thisLayout);
			this.setSize(452, 128);
			{
				seiLabel = new Label(this, SWT.NULL);
				seiLabel.setText("SEI:");
				GridData seiTextLData = new GridData();
				seiTextLData.heightHint = 14;
				// Label (1) plus SEI text (span 4) use 5 of 6 columns; the checkbox below spans 6,
				// so GridLayout starts it on a new row.
				seiTextLData.horizontalSpan = 4;
				seiTextLData.horizontalAlignment = GridData.FILL;
				seiTextLData.grabExcessHorizontalSpace = true;
				seiText = new Text(this, SWT.BORDER);
				seiText.setLayoutData(seiTextLData);
				seiText.setEditable(false);
				seiText.setText(model.getSource() == null ? "" : model
						.getSource());
			}
			{
				locationButton = new Button(this, SWT.CHECK | SWT.LEFT);
				GridData locationButtonLData = new GridData();
				locationButtonLData.horizontalAlignment = GridData.FILL;
				locationButtonLData.horizontalSpan = 6;
				locationButtonLData.verticalAlignment = GridData.END;
				locationButton.setLayoutData(locationButtonLData);
				locationButton.setText("Use Default Location");
				locationButton.setSelection(true);
				locationButton.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						locationButtonWidgetSelected(evt);
					}
				});
			}
			{
				locationLabel = new Label(this, SWT.NULL);
				locationLabel.setText("Location:");
			}
			{
				GridData locationTextLData = new GridData();
				locationTextLData.horizontalSpan = 4;
				locationTextLData.horizontalAlignment = GridData.FILL;
				locationTextLData.grabExcessHorizontalSpace = true;
				locationText = new Text(this, SWT.BORDER);
				locationText.setLayoutData(locationTextLData);
				// Starts non-editable because the checkbox starts checked.
				locationText.setEditable(!locationButton.getSelection());
				locationText.setText(model.getSavePath() == null ? ""
						: model.getSavePath());
				locationText.addModifyListener(new ModifyListener() {

					@Override
					public void modifyText(ModifyEvent evt) {
						// The raw, untrimmed text is stored on every edit; saveDataToModel later
						// overwrites it with the trimmed value.
						page.getModel().setSavePath(
								locationText.getText());
						if (!isLocationValid(locationText.getText().trim())) {
							page.status = new Status(
									IStatus.ERROR,
									"not_used", 0, "Dir not exist", null);
							page.applyToStatusLine(page.status);
						} else {
							page.status = new Status(
									IStatus.OK,
									"not_used", 0, "", null);
							page.applyToStatusLine(page.status);
						}
						page.getWizard().getContainer().updateButtons();
					}

					private boolean isLocationValid(String string) {
						File dir = new File(string);
						// Only the default location is created on demand; mkdir creates just the
						// last folder, so for a default of /ws/out it succeeds only if /ws exists,
						// otherwise isDirectory is false and the Dir not exist error is posted.
						if (string.equals(defaultLocation)) {
							dir.mkdir();
						}
						// Empty text becomes new File(""), which is not a directory, so clearing
						// the field also posts the error.
						return dir.isDirectory();
					}

				});
			}
			{
				locationBrowseButton = new Button(this, SWT.PUSH | SWT.CENTER);
				GridData locationBrowseButtonLData = new GridData();
				locationBrowseButtonLData.horizontalAlignment = GridData.END;
				locationBrowseButton.setLayoutData(locationBrowseButtonLData);
				locationBrowseButton.setText("browse..");
				// Enabled only while the default-location checkbox is unchecked.
				locationBrowseButton
						.setEnabled(!locationButton.getSelection());
				locationBrowseButton.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(final SelectionEvent evt) {
						DirectoryDialog dialog = new DirectoryDialog(
								WSDLGenComposite.this.getShell(), SWT.SAVE);
						dialog.setText("保存文件");
						dialog.setMessage("选择保存文件的路径");
						String res = dialog.open();
						// null when the dialog was cancelled
						if (res != null) {
							locationText.setText(res);
						}
					}
				});
			}
			{
				group1 = new Group(this, SWT.NULL);
				GridLayout group1Layout = new GridLayout();
				group1Layout.makeColumnsEqualWidth = true;
				group1Layout.numColumns = 6;
				// Label, cascade and force take 2 + 2 + 1 of the 6 columns, each 2 rows tall, with
				// 8 pixels between columns.
				group1Layout.horizontalSpacing = 8;
				group1.setLayout(group1Layout);
				GridData group1LData = new GridData();
				group1LData.verticalAlignment = GridData.FILL;
				group1LData.horizontalSpan = 6;
				group1LData.horizontalAlignment = GridData.FILL;
				group1LData.grabExcessHorizontalSpace = true;
				group1.setLayoutData(group1LData);
				group1.setText("Generate Settions");
				{
					modeLabel = new Label(group1, SWT.NULL);
					GridData modeLabelLData = new GridData();
					modeLabelLData.horizontalSpan = 2;
					modeLabelLData.verticalSpan = 2;
					modeLabelLData.verticalAlignment = GridData.FILL;
					modeLabel.setLayoutData(modeLabelLData);
					modeLabel.setText("Generate Mode:");
				}
				{
					cascadeButton = new Button(group1, SWT.CHECK | SWT.LEFT);
					cascadeButton.setText("cascade");
					GridData cascadeButtonLData = new GridData();
					cascadeButtonLData.horizontalSpan = 2;
					cascadeButtonLData.verticalSpan = 2;
					cascadeButton.setLayoutData(cascadeButtonLData);
					cascadeButton.setSelection(true);
				}
				{
					forceButton = new Button(group1, SWT.CHECK | SWT.LEFT);
					GridData forceButtonLData = new GridData();
					forceButtonLData.widthHint = 56;
					forceButtonLData.heightHint = 16;
					forceButtonLData.verticalSpan = 2;
					forceButton.setLayoutData(forceButtonLData);
					forceButton.setText("force");
					forceButton.setSelection(true);
				}
			}
			this.layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void locationButtonWidgetSelected(SelectionEvent evt) {
		if (locationButton.getSelection()) {
			locationText.setEditable(false);
			locationBrowseButton.setEnabled(false);
			// setText fires the modify listener, so restoring the default also stores it in the
			// model and revalidates it, creating the folder if needed.
			locationText.setText(defaultLocation == null ? "" : defaultLocation);
		} else {
			// Unchecking keeps the current text and only unlocks editing.
			locationText.setEditable(true);
			locationBrowseButton.setEnabled(true);
		}
	}

	public boolean isComplete() {
		// Only checks for non-empty text; an invalid directory shows an error on the status line
		// but does not make this return false.
		if (locationText.getText() == null || locationText.getText().equals(""))
			return false;

		return true;

	}

	public void saveDataToModel() {
		page.getModel().setSource(seiText.getText());
		// The save path is trimmed here, while the SEI is copied as shown.
		page.getModel().setSavePath(locationText.getText().trim());
		page.getModel().setCascade(cascadeButton.getSelection());
		page.getModel().setForce(forceButton.getSelection());
	}

}
