/*
 * Provides a wizard page that edits a WSDLGenModel through a WSDLGenComposite and passes the model
 * to WSDLGenWizard on finish. The constructor pre-fills the model from a selected Java file before
 * any control exists. createControl then builds the composite around that model, and completeness
 * and saving are delegated to it.
 */
package nc.uap.mde.wstools.wizards;

import nc.uap.mde.wstools.composite.WSDLGenComposite;
import nc.uap.mde.wstools.model.WSDLGenModel;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;

public class WSDLGenPage extends WizardPage {

    WSDLGenComposite composite;
    public IStatus status;

    /**
     * Created with the page and handed to the composite in createControl; setModel affects what
     * the composite edits only if it is called before then.
     */
    private WSDLGenModel model = new WSDLGenModel();

    public WSDLGenPage(IWorkbench workbench, IStructuredSelection selection) {
        super("page1");
        setTitle("WSDL Generation");
        setDescription("generate wsdl through java endpoint interface");
        status = new Status(IStatus.OK, "not_used", 0, "", null);
        if (selection == null) {
            return;
        }
        if (selection.isEmpty())
            return;
        Object obj = selection.getFirstElement();
        if (obj instanceof IResource) {
            IResource res = (IResource) obj;
            // A selection that does not adapt to IFile leaves element null, and the model stays
            // unfilled.
            IFile element = res.getAdapter(IFile.class);
            try {
                ICompilationUnit cu = element == null ? null : JavaCore.createCompilationUnitFrom(element);
                if (cu == null || cu.getAllTypes().length == 0)
                    return;
                // Only the unit's first type becomes the source: a file declaring com.x.Hello and
                // then a helper type yields com.x.Hello. Output goes to the project's ws folder on
                // disk, with cascade switched on.
                model.setSource(cu.getAllTypes()[0].getFullyQualifiedName());
                model
                    .setSavePath(res.getProject().getLocation().toString() + "/ws");
                model.setCascade(true);
            } catch (JavaModelException e) {
                e.printStackTrace();
            }
        }
    }

    public void createControl(Composite parent) {
        composite = new WSDLGenComposite(parent, SWT.NONE, model, this);
        setControl(composite);
    }

    public void applyToStatusLine(IStatus status) {
        String message = status.getMessage();
        if (message.length() == 0)
            message = null;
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

    public boolean isPageComplete() {
        // composite is set only in createControl, so this must not be asked before the control
        // exists.
        return composite.isComplete();
    }

    public void saveDataToModel() {
        WSDLGenWizard wizard = (WSDLGenWizard) getWizard();
        composite.saveDataToModel();
        // Replaces the wizard's own model with this page's model, which is the one execuseGenTask
        // reads.
        wizard.model = model;
    }

    public WSDLGenModel getModel() {
        return model;
    }

    public void setModel(WSDLGenModel model) {
        this.model = model;
    }
}
