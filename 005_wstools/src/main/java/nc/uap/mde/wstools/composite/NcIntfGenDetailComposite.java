/*
 * Detail panel that collects a WSDL path, a source folder and cascade and force flags for
 * interface generation, on the base class's six-column grid. The constructor stores the page and
 * model, then builds the widgets with initial text read from the model. Modify listeners on the
 * two text fields post an OK or error Status to the page and refresh the wizard buttons; the
 * source listener also sets canFinish, which isComplete combines with non-empty checks.
 * saveDataToModel copies the trimmed texts and checkbox states back into the same model object.
 */
package nc.uap.mde.wstools.composite;

import java.io.File;

import nc.uap.mde.wstools.model.IntfGenModel;
import nc.uap.mde.wstools.wizards.IntfGenPage;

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

public class NcIntfGenDetailComposite extends IntfGenDetailComposite {

	private Label wsdlUriLabel;
	/**
	 * Static, so it refers to the group built by the most recently constructed instance.
	 */
	public static Group group1;
	public Label modeLabel;
	private Text srcText;
	private Button srcBrowseButton;
	private Label srcDirLabel;
	public Button forceButton;
	public Button cascadeButton;
	private Text wsdlUriText;
	/**
	 * Result of the last source-folder validation; starts true, so text prefilled from the model
	 * counts as valid until the field is edited.
	 */
	private boolean canFinish = true;
	private IntfGenPage page;
	private IntfGenModel model;

	public NcIntfGenDetailComposite(Composite parent, int style,
			IntfGenPage page, IntfGenModel model) {
		super(parent, style);
		this.page = page;
		this.model = model;
		// Called here rather than from the base constructor because the init methods read page and
		// model, which are only assigned at this point.
		initDetailUI();
		this.layout();
	}

	@Override
	protected void initDetailUI() {
		// Creation order fixes grid placement: label (1 column) and WSDL text (span 5) fill row
		// one; label, source text (span 4) and browse button (1) fill row two; the group spans all
		// 6 columns of row three.
		try {
			initWsdlUriLabel();
			initWsdlUriText();
			initSrcDirLabel();
			initSrcText();
			initSrcBrowseButton();
			initGroup();
			this.layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initWsdlUriLabel() {
		wsdlUriLabel = new Label(this, SWT.NULL);
		GridData wsdlLocationTextLData = new GridData();
		wsdlLocationTextLData.widthHint = 67;
		wsdlLocationTextLData.heightHint = 12;
		wsdlUriLabel.setLayoutData(wsdlLocationTextLData);
		wsdlUriLabel.setText("WSDL Path:");
	}

	private void initWsdlUriText() {
		GridData wsdlTextLData = new GridData();
		wsdlTextLData.grabExcessHorizontalSpace = true;
		wsdlTextLData.horizontalSpan = 5;
		wsdlTextLData.widthHint = 308;
		wsdlTextLData.heightHint = 12;
		wsdlUriText = new Text(this, SWT.BORDER);
		// Set before the listener is attached, so the prefilled value raises no status change.
		wsdlUriText.setText(model.getWsdlUri() == null ? "" : model
				.getWsdlUri());
		wsdlUriText.setLayoutData(wsdlTextLData);
		wsdlUriText.setEditable(false);
		wsdlUriText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent evt) {
				// Clears any earlier message first so only the outcome of the current check
				// remains.
				page.status = new Status(IStatus.OK, "not_used", 0, "", null);
				page.applyToStatusLine(page.status);
				if (wsdlUriText.getText().equals("")) {
					page.status = new Status(IStatus.ERROR, "not_used", 0,
							"wsdl Path could not be null", null);
					page.applyToStatusLine(page.status);
				} else {
					page.getWizard().getContainer().updateButtons();
				}
			}
		});
	}

	private void initSrcDirLabel() {
		srcDirLabel = new Label(this, SWT.NULL);
		srcDirLabel.setText("Source Folder:");
	}

	private void initSrcText() {
		GridData srcTextLData = new GridData();
		srcTextLData.grabExcessHorizontalSpace = true;
		srcTextLData.horizontalSpan = 4;
		srcTextLData.heightHint = 12;
		srcTextLData.horizontalAlignment = GridData.FILL;
		srcText = new Text(this, SWT.BORDER);
		srcText.setText(model.getSrcDir() == null ? "" : model.getSrcDir());
		srcText.setLayoutData(srcTextLData);
		srcText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent evt) {
				page.status = new Status(IStatus.OK, "not_used", 0, "", null);
				// Reset on every edit and lowered again only by a failing check below.
				canFinish = true;
				page.applyToStatusLine(page.status);
				if (srcText.getText().equals("")) {
					page.status = new Status(IStatus.ERROR, "not_used", 0,
							"Source Folder could not be null", null);
					page.applyToStatusLine(page.status);
					canFinish = false;
					// The wizard buttons are refreshed before returning for empty input.
					page.getWizard().getContainer().updateButtons();
					return;
				} else {
					// Checked after trimming, so a path typed with a trailing space is tested
					// without it; an existing plain file fails the directory check and posts the
					// not-a-folder error.
					String src = srcText.getText().trim();
					File file = new File(src);
					if (!file.exists()) {
						page.status = new Status(IStatus.ERROR, "not_used", 0,
								"Source Folder not exist", null);
						canFinish = false;
						page.applyToStatusLine(page.status);
					} else if (!file.isDirectory()) {
						page.status = new Status(IStatus.ERROR, "not_used", 0, src
								+ "is not a Source Folder", null);
						canFinish = false;
						page.applyToStatusLine(page.status);
					}
				}
				// Reached by the non-empty branches so the Finish state follows the new canFinish.
				page.getWizard().getContainer().updateButtons();

			}
		});
	}

	private void initSrcBrowseButton() {
		srcBrowseButton = new Button(this, SWT.PUSH | SWT.CENTER);
		GridData srcBrowseButtonLData = new GridData();
		srcBrowseButtonLData.horizontalAlignment = GridData.CENTER;
		srcBrowseButton.setLayoutData(srcBrowseButtonLData);
		srcBrowseButton.setText("browse..");
		srcBrowseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent evt) {
				DirectoryDialog dialog = new DirectoryDialog(
						NcIntfGenDetailComposite.this.getShell(), SWT.SAVE);
				dialog.setText("源文件夹");
				dialog.setMessage("选择源文件夹");
				// Opens at the page's project path; setting srcText afterwards fires the modify
				// listener, so a chosen folder is validated like typed text.
				dialog.setFilterPath(page.getProjectPath());
				String res = dialog.open();
				// null when the dialog was cancelled
				if (res != null) {
					srcText.setText(res);
				}
			}
		});
	}

	private void initGroup() {
		group1 = new Group(this, SWT.NULL);
		GridLayout group1Layout = new GridLayout();
		group1Layout.numColumns = 6;
		group1Layout.makeColumnsEqualWidth = true;
		group1.setLayout(group1Layout);
		GridData group1LData = new GridData();
		group1LData.verticalAlignment = GridData.FILL;
		group1LData.horizontalAlignment = GridData.FILL;
		group1LData.horizontalSpan = 6;
		group1LData.grabExcessHorizontalSpace = true;
		group1.setLayoutData(group1LData);
		group1.setText("Generate Settions");

		modeLabel = new Label(group1, SWT.NULL);
		GridData modeLabelLData = new GridData();
		modeLabelLData.verticalAlignment = GridData.FILL;
		// Mode label spans 2 columns, cascade 2 and force 1, so the row uses 5 of the group's 6
		// columns; all three span 2 rows.
		modeLabelLData.horizontalSpan = 2;
		modeLabelLData.verticalSpan = 2;
		modeLabel.setLayoutData(modeLabelLData);
		modeLabel.setText("Generate Mode:");

		cascadeButton = new Button(group1, SWT.CHECK | SWT.LEFT);
		cascadeButton.setText("cascade");
		GridData cascadeButtonLData = new GridData();
		cascadeButtonLData.horizontalSpan = 2;
		cascadeButtonLData.verticalSpan = 2;
		cascadeButton.setLayoutData(cascadeButtonLData);
		// Both checkboxes start checked; their listeners do nothing, and their state is read only
		// by saveDataToModel.
		cascadeButton.setSelection(true);
		cascadeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent evt) {
			}
		});

		forceButton = new Button(group1, SWT.CHECK | SWT.LEFT);
		GridData forceButtonLData = new GridData();
		forceButtonLData.widthHint = 56;
		forceButtonLData.heightHint = 16;
		forceButtonLData.verticalSpan = 2;
		forceButton.setLayoutData(forceButtonLData);
		forceButton.setText("force");

		forceButton.setSelection(true);
		forceButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent evt) {
			}
		});
	}

	@Override
	protected boolean isComplete() {
		// Both texts are checked trimmed, so whitespace-only input counts as empty even while
		// canFinish is true.
		if (srcText.getText().trim().equals(""))
			return false;

		if (wsdlUriText.getText().trim().equals(""))
			return false;
		return canFinish;
	}

	@Override
	public void saveDataToModel() {
		// Falls back to a new model so the setters below have a target; otherwise this is the
		// model given to the constructor, which callers read through getModel.
		if (model == null)
			model = new IntfGenModel();
		model.setSrcDir(srcText.getText().trim());
		model.setWsdlUri(wsdlUriText.getText().trim());
		model.setCascade(cascadeButton.getSelection());
		model.setForce(forceButton.getSelection());
	}

	@Override
	public IntfGenModel getModel() {
		return model;
	}

	public void setModel(IntfGenModel model) {
		this.model = model;
	}

}
