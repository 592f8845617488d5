/*
 * Drives WSDL generation from a Java endpoint interface: one WSDLGenPage collects the settings,
 * and finish runs the generator in a background job. init narrows the selection to resources, and
 * addPages builds the page from it. performFinish has the page copy its model into this wizard
 * before scheduling the job. The job calls execuseGenTask, which loads the interface with the
 * project's class loader, fills a GenEnv and runs WSDLGenerator; the result text is then shown in
 * a dialog on the display thread.
 */
package nc.uap.mde.wstools.wizards;

import nc.bs.logging.Log;
import nc.uap.mde.wstools.model.WSDLGenModel;
import nc.uap.mde.wstools.util.ClassTool;
import nc.uap.mde.wstools.util.CoreUtility;
import nc.uap.ws.gen.core.GenEnv;
import nc.uap.ws.gen.generator.WSDLGenerator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class WSDLGenWizard extends Wizard implements INewWizard {

    WSDLGenPage wsdlGenPage;
    /**
     * The page's saveDataToModel replaces this, so the instance made by the constructor is not the
     * one used on finish.
     */
    WSDLGenModel model;

    protected IStructuredSelection selection;
    protected boolean completed = false;
    protected IWorkbench workbench;
    protected static Log log = Log.getInstance(WSDLGenWizard.class);

    public WSDLGenWizard() {
        model = new WSDLGenModel();
    }

    public void addPages() {
        // Uses workbench and selection, so init must have run before this.
        wsdlGenPage = new WSDLGenPage(workbench, selection);
        addPage(wsdlGenPage);
    }

    public void init(IWorkbench workbench, IStructuredSelection selection) {
        this.workbench = workbench;
        this.selection = CoreUtility.toResourceSelection(selection);
    }

    public boolean canFinish() {
        // wsdlGenPage exists only after addPages.
        return wsdlGenPage.isPageComplete();
    }

    public boolean performFinish() {
        wsdlGenPage.saveDataToModel();
        Job job = new Job("执行") {
            @Override
            public IStatus run(final IProgressMonitor monitor) {
                monitor.beginTask("开始执行任务...", IProgressMonitor.UNKNOWN);
                final String rMsg = execuseGenTask();
                workbench.getDisplay().asyncExec(new Runnable() {
                    public void run() {
                        Shell shell = new Shell(workbench.getDisplay());
                        try {
                            MessageDialog.openInformation(shell, "generate result", rMsg);
                        } finally {
                            shell.dispose();
                        }
                    }
                });
                if (monitor.isCanceled()) {
                    monitor.done();
                    return Status.CANCEL_STATUS;
                }
                monitor.done();
                return Status.OK_STATUS;
            }
        };
        job.addJobChangeListener(new JobChangeAdapter() {
            @Override
            public void done(IJobChangeEvent event) {
                if (event.getResult().getCode() == IStatus.CANCEL) {
                    event.getJob().cancel();
                }
            }
        });
        job.setUser(true);
        job.setPriority(Job.SHORT);
        job.schedule();
        return true;
    }

    public String execuseGenTask() {
        StringBuilder returnMsg = new StringBuilder();
        // load the endpoint interface through the project's class loader
        ClassLoader loader = ClassTool.getURLClassLoader(getIProject());
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(loader);
        GenEnv env = new GenEnv();
        try {
            // The class named by source, e.g. com.x.Hello, is loaded through the project loader.
            // If that loader cannot see it, loadClass throws and the catch below handles it.
            Class sei = loader.loadClass(model.getSource());
            // The env, passed whole to generate, carries the output folder and the interface class
            // under these keys, along with the cascade and force flags.
            env.setProperty("sei2wsdl.basedir", model.getSavePath());
            env.saveObject("sei2wsdl.sei", sei);
            env.setCascade(model.isCascade());
            env.setForce(model.isForce());
            WSDLGenerator generator = new WSDLGenerator();
            generator.generate(env);
            // The generator's retMsg comes first, with no separator before the success text.
            returnMsg.append(env.getProperty("retMsg"));
            returnMsg.append("Generate task execused successfully!");
            // Reached only after generation returned without throwing.
            CoreUtility.createSourceDir(getIProject(), "ws");
        } catch (Exception e) {
            // On failure the generator's retMsg is reported when set, otherwise the exception
            // message. The exception itself is logged.
            if (env.getProperty("retMsg") != null)
                returnMsg.append(env.getProperty("retMsg"));
            else if (e.getMessage() != null)
                returnMsg.append(e.getMessage());
            log.error(e);
        } finally {
            Thread.currentThread().setContextClassLoader(old);
        }
        // This is reached with an empty message when generation failed and left neither a retMsg
        // nor an exception message.
        if (returnMsg.toString().length() <= 0)
            returnMsg.append("unknown error occors!");
        return returnMsg.toString();
    }

    /**
     * Returns null for an empty selection or when the first element is not a resource.
     */
    private IProject getIProject() {
        if (selection == null)
            return null;
        if (selection.isEmpty())
            return null;
        Object obj = selection.getFirstElement();
        if (obj instanceof IResource) {
            IResource res = (IResource) obj;
            return res.getProject();
        }
        return null;
    }
}
