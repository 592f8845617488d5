/*
 * Provides a wizard page where the user types or browses for a .upm file name, which is later
 * written into the publish model. The text field's modify listener and the browse button both
 * rebuild status, whose message joins the wizard's publish directory and the name, and
 * applyToStatusLine shows it in the page header. The page is complete whenever the name is
 * non-empty, and that also gates the Next button. The accessors cast getWizard() to
 * WSPublishWizard, so the page works only inside that wizard.
 */
package nc.uap.mde.wstools.wizards;

import nc.uap.mde.wstools.model.WSPublishModel;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;

public class UpmFileSelectPage extends WizardPage {

    private Text upmText;

    /**
     * Holds the last status shown; its message is the full path, e.g. publish directory /pub/dir
     * and name a.upm give /pub/dir/a.upm.
     */
    public IStatus status;

    public UpmFileSelectPage(IWorkbench workbench, IStructuredSelection selection) {
        super("page0");
        setTitle("publish web service");
        setDescription("select or create upm file");
        status = new Status(IStatus.OK, "not_used", 0, "", null);
    }

    public void createControl(Composite parent) {

        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout thisLayout = new GridLayout();
        thisLayout.makeColumnsEqualWidth = true;
        // Six equal columns hold the label (one), the text field (spanning four) and the browse
        // button (one) on a single row.
        thisLayout.numColumns = 6;
        composite.setLayout(thisLayout);
        initUI(composite);
        composite.layout();
        setControl(composite);
        // The wizard does not read the flag set here, because isPageComplete is overridden to look
        // at the text field instead.
        setPageComplete(true);
        parent.setSize(700, 100);

    }

    private void initUI(final Composite composite) {
        Label upmLabel = new Label(composite, SWT.NONE);
        GridData upmLabelLData = new GridData();
        upmLabelLData.horizontalIndent = 30;
        upmLabelLData.verticalIndent = 30;
        upmLabel.setLayoutData(upmLabelLData);
        upmLabel.setText("Upm file name:");

        GridData upmTextLData = new GridData();
        upmTextLData.horizontalSpan = 4;
        upmTextLData.horizontalAlignment = GridData.FILL;
        upmTextLData.heightHint = 14;
        upmTextLData.grabExcessHorizontalSpace = true;
        upmTextLData.verticalIndent = 30;
        upmText = new Text(composite, SWT.BORDER);
        upmText.setLayoutData(upmTextLData);
        upmText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent evt) {
                status = new Status(IStatus.OK, "not_used", 0,
                    getWSPublishWizard().getPublishDir() + "/" + upmText.getText(), null);
                applyToStatusLine(status);
                // Refreshing the buttons makes the wizard ask isPageComplete and canFlipToNextPage
                // again after each edit.
                getWizard().getContainer().updateButtons();
            }
        });
        Button upmButton = new Button(composite, SWT.PUSH | SWT.CENTER);
        GridData upmButtonLData = new GridData();
        upmButtonLData.horizontalIndent = 10;
        upmButtonLData.verticalIndent = 30;
        upmButton.setLayoutData(upmButtonLData);
        upmButton.setText("browse..");
        upmButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent evt) {

                FileDialog fileselect = new FileDialog(composite.getShell(), SWT.SINGLE);
                fileselect.setFilterExtensions(new String[] {
                    "*.upm"
                });
                // The dialog opens in the publish directory and lists only .upm files.
                fileselect.setFilterPath(getWSPublishWizard().getPublishDir());
                String url = "";
                url = fileselect.open();
                // dialog was cancelled
                if (url == null) {
                    return;
                }
                // Keeps only the file name: "C:\p\a.upm" or "/p/a.upm" gives "a.upm".
                // setText also fires the modify listener.
                upmText.setText(new java.io.File(url).getName());
                status = new Status(IStatus.OK, "not_used", 0,
                    getWSPublishWizard().getPublishDir() + "/" + upmText.getText(), null);
                applyToStatusLine(status);

            }
        });

    }

    public boolean isPageComplete() {
        // Any non-empty text counts, even spaces; the name is not checked against the disk.
        return !upmText.getText().equals("");
    }

    public boolean canFlipToNextPage() {
        return isPageComplete();
    }

    /**
     * An empty message becomes null so the header message is cleared rather than set to blank
     * text. OK, WARNING and INFO show as normal messages with the matching icon, and any other
     * severity, such as ERROR, shows as an error message and clears the normal one.
     */
    public void applyToStatusLine(IStatus status) {
        String message = status.getMessage();
        if (message.length() == 0) {
            message = null;
        }
        switch (status.getSeverity()) {
            case IStatus.OK:
                setErrorMessage(null);
                setMessage(message);
                break;
            case IStatus.WARNING:
                setErrorMessage(null);
                setMessage(message, WizardPage.WARNING);
                break;
            case IStatus.INFO:
                setErrorMessage(null);
                setMessage(message, WizardPage.INFORMATION);
                break;
            default:
                setErrorMessage(message);
                setMessage(null);
                break;
        }
    }

    public IProject getProject() {
        WSPublishWizard wizard = (WSPublishWizard) getWizard();
        return wizard.getIProject();
    }

    public WSPublishModel getModel() {
        WSPublishWizard wizard = (WSPublishWizard) getWizard();
        return wizard.getModel();
    }

    public WSPublishWizard getWSPublishWizard() {
        WSPublishWizard wizard = (WSPublishWizard) getWizard();
        return wizard;
    }

    /**
     * Stores only the file name, not the full path shown in the status line; if storing throws,
     * the model keeps its previous name.
     */
    public void saveDataToModel() {
        try {
            getModel().setUpmName(upmText.getText());
        } catch (Exception e) {
            // ignored
        }
    }
}
