/*
 * Builds the body of a wizard page for generating beans from an XSD, and validates the chosen
 * source folder as it changes. The XSD path is read-only and the source folder is editable or
 * picked with a directory dialog. Each edit of the source folder sets an error or OK status on the
 * owning page and updates canFinish, which isComplete returns. saveDataToModel then copies the
 * trimmed paths and the two checkbox states back into the page's model.
 */
package nc.uap.mde.wstools.composite;

import java.io.File;

import nc.uap.mde.wstools.model.BeanGenModel;
import nc.uap.mde.wstools.wizards.BeanGenPage;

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

/**
 * Needs a page whose getModel() is non-null while the constructor runs, because initGUI reads the
 * initial paths from it.
 */
public class BeanGenComposite extends Composite{

	BeanGenPage page;
	private Label lineLabel;
	private Label srcLabel;
	public static Group modeGroup;
	public Label modeLabel;
	public Button forceButton;
	public Button cascadeButton;
	private Button srcBrowseButton;
	private Text srcText;
	private Text xsdText;
	private Label xsdLabel;
	/**
	 * Starts true and is changed only by the source folder listener, so an untouched page reports
	 * complete.
	 */
	private boolean canFinish = true;
		
	public BeanGenComposite(Composite parent, int style,BeanGenModel model, BeanGenPage page) {
		super(parent, style);
		this.page=page;
		initGUI(model);
	}
	/**
	 * Six equal-width columns: row one is a label plus the XSD field spanning 5 (1+5=6), and row
	 * two is a label, the source field spanning 4 and the browse button (1+4+1=6).
	 */
	private void initGUI(BeanGenModel model) {
		try {
			GridLayout thisLayout = new GridLayout();
			thisLayout.makeColumnsEqualWidth = true;
			thisLayout.numColumns = 6;
			this.setLayout(thisLayout);
			this.setSize(576, 175);
			{
				xsdLabel = new Label(this, SWT.NONE);
				xsdLabel.setText("XSD Path:");
			}
			{
				GridData xsdTextLData = new GridData();
				xsdTextLData.horizontalSpan = 5;
				xsdTextLData.grabExcessHorizontalSpace = true;
				xsdTextLData.widthHint = 335;
				xsdTextLData.heightHint = 12;
				// Read-only, so the XSD path can only come from the model, where a null path is
				// shown as an empty field.
				xsdText = new Text(this, SWT.BORDER);
				xsdText.setLayoutData(xsdTextLData);
				xsdText.setEditable(false);				
				xsdText.setText(page.getModel().getXsdPath()==null?"":page.getModel().getXsdPath());
			}
			
			{
				srcLabel = new Label(this, SWT.NONE);
				srcLabel.setText("Source Folder:");
			}
			{
				GridData srcTextLData1 = new GridData();
				srcTextLData1.grabExcessHorizontalSpace = true;
				srcTextLData1.horizontalAlignment = GridData.FILL;
				srcTextLData1.horizontalSpan = 4;
				srcText = new Text(this, SWT.BORDER);
				// The text is set before the listener is attached, so this initial value is not
				// validated.
				srcText.setText(page.getModel().getSrcDir()==null?"":page.getModel().getSrcDir());
				srcText.setLayoutData(srcTextLData1);
				// validate the source folder on every edit and report the result on the status line
				srcText.addModifyListener(new ModifyListener() {
					
					public void modifyText(ModifyEvent evt){
						// Resets to OK before checking, so a status left over from an earlier
						// failed check is cleared once the path becomes valid.
						page.status = new Status(IStatus.OK, "not_used", 0, "", null);
						canFinish = true;
						page.applyToStatusLine(page.status);
						// This test uses the untrimmed text, so only a truly empty field hits this
						// branch and returns early.
						if(srcText.getText().equals("")){
							page.status = new Status(IStatus.ERROR, "not_used", 0, "Source Folder could not be null", null);
							page.applyToStatusLine(page.status);
							canFinish=false;
							page.getWizard().getContainer().updateButtons();
							return;
						}
						// Trimmed before the file checks, so "  /src  " is tested as "/src".
						String src = srcText.getText().trim();
						File file = new File(src);
						if(!file.exists()){
							page.status = new Status(IStatus.ERROR, "not_used", 0, "Source Folder not exist", null);
							canFinish=false;
							page.applyToStatusLine(page.status);
						}else if(!file.isDirectory()){
							page.status = new Status(IStatus.ERROR, "not_used", 0, src+"is not a Source Folder", null);
							canFinish=false;
							page.applyToStatusLine(page.status);
						}
						// Runs on every path except the empty case, which refreshes the buttons
						// itself, so the wizard sees the new canFinish after each edit.
						page.getWizard().getContainer().updateButtons();
					}
				});	
			}
			{
				srcBrowseButton = new Button(this, SWT.PUSH | SWT.CENTER);
				GridData srcBrowseButtonLData = new GridData();
				srcBrowseButtonLData.horizontalAlignment = GridData.CENTER;
				srcBrowseButton.setLayoutData(srcBrowseButtonLData);
				srcBrowseButton.setText("browse..");
				srcBrowseButton.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						// The dialog opens at the project path; a cancel returns null and leaves
						// the field unchanged, while a chosen folder goes through setText, which
						// fires the validation listener.
						DirectoryDialog dialog = new DirectoryDialog(getShell(),SWT.SAVE);
						dialog.setText("源文件夹");
						dialog.setMessage("选择源文件夹");
						dialog.setFilterPath(page.getProjectPath());
						String res = dialog.open();
						if(res != null){
							srcText.setText(res);
						}
					}
				});
			}
			{
				GridData lineLabelLData1 = new GridData();
				lineLabelLData1.grabExcessHorizontalSpace = true;
				lineLabelLData1.horizontalSpan = 6;
				lineLabelLData1.horizontalAlignment = GridData.FILL;
				lineLabelLData1.verticalSpan = 2;
				lineLabelLData1.heightHint = 11;
				lineLabel = new Label(this, SWT.HORIZONTAL | SWT.SEPARATOR | SWT.SHADOW_NONE);
				lineLabel.setLayoutData(lineLabelLData1);
			}
			{
				// Inside the group, the label and cascade box each span 2 of the 6 columns and
				// force takes 1, leaving one column empty.
				modeGroup = new Group(this, SWT.NONE);
				GridLayout group1Layout = new GridLayout();
				group1Layout.numColumns = 6;
				group1Layout.makeColumnsEqualWidth = true;
				modeGroup.setLayout(group1Layout);
				GridData group1LData = new GridData();
				group1LData.verticalAlignment = GridData.FILL;
				group1LData.horizontalAlignment = GridData.FILL;
				group1LData.grabExcessHorizontalSpace = true;
				group1LData.horizontalSpan = 6;
				modeGroup.setLayoutData(group1LData);
				modeGroup.setText("Generate Settions");
				{
					modeLabel = new Label(modeGroup, SWT.NONE);
					GridData modeLabelLData = new GridData();
					modeLabelLData.verticalAlignment = GridData.FILL;
					modeLabelLData.horizontalSpan = 2;
					modeLabelLData.verticalSpan = 2;
					modeLabel.setLayoutData(modeLabelLData);
					modeLabel.setText("Generate Mode:");
				}
				{
					cascadeButton = new Button(modeGroup, SWT.CHECK | SWT.LEFT);
					cascadeButton.setText("cascade");
					GridData cascadeButtonLData = new GridData();
					cascadeButtonLData.horizontalSpan = 2;
					cascadeButtonLData.verticalSpan = 2;
					cascadeButton.setLayoutData(cascadeButtonLData);
					cascadeButton.setSelection(true);
					// Checked and disabled, so the user cannot clear it and it is saved as true
					// unless other code changes it.
					cascadeButton.setEnabled(false);
					cascadeButton.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
						}
					});
				}
				{
					forceButton = new Button(modeGroup, SWT.CHECK | SWT.LEFT);
					forceButton.setText("force");
					GridData forceButtonLData = new GridData();
					forceButtonLData.widthHint = 56;
					forceButtonLData.heightHint = 16;
					forceButtonLData.verticalSpan = 2;
					forceButton.setLayoutData(forceButtonLData);
					// Checked by default, so force is saved as true unless the user clears it.
					forceButton.setSelection(true);
					forceButton.addSelectionListener(new SelectionAdapter(){
					    public void widgetSelected(SelectionEvent evt){
					    }
					});
				}
			}
			layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Call only while the widgets exist. Both paths are trimmed before storing, matching the trim
	 * used in validation.
	 */
	public void saveDataToModel(){
		page.getModel().setCascade(cascadeButton.getSelection());
		page.getModel().setForce(forceButton.getSelection());
		page.getModel().setXsdPath(xsdText.getText().trim());
		page.getModel().setSrcDir(srcText.getText().trim());
	}
	/**
	 * Reflects only the last source folder check, not the XSD path.
	 */
	public boolean isComplete(){
		return canFinish;
	};
}
