/*
 * An Eclipse new-wizard that collects settings on a single page and then generates XSD from a Java
 * class in a background job. init stores the workbench and a resource-converted selection, which
 * addPages then passes to the page, so init must run first. performFinish copies page values into
 * the shared model and schedules a job that calls execuseGenTask. The result message is shown on
 * the UI thread.
 */
package nc.uap.mde.wstools.wizards;

import nc.uap.mde.wstools.model.XSDGenModel;
import nc.uap.mde.wstools.util.ClassTool;
import nc.uap.mde.wstools.util.CoreUtility;
import nc.uap.ws.gen.core.GenEnv;
import nc.uap.ws.gen.generator.XSDGenerator;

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

public class XSDGenWizard extends Wizard implements INewWizard {

	private XSDGenPage xsdGenPage;

	private XSDGenModel model;

	protected IStructuredSelection selection;

	protected boolean completed = false;

	protected IWorkbench workbench;

	public XSDGenWizard() {
		model = new XSDGenModel();
	}

	// 增加向导页面
	public void addPages() {
		xsdGenPage = new XSDGenPage(workbench, selection);
		addPage(xsdGenPage);
	}

	// 初始化向导
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = CoreUtility.toResourceSelection(selection);

	}

	// 重写canFinish方法
	public boolean canFinish() {
		// Relies on addPages having already created the page.
		return xsdGenPage.isPageComplete();
	}

	// 重写performFinish方法
	public boolean performFinish() {
		// manually set model
		xsdGenPage.saveDataToModel();

		// Generation runs in this job, off the UI thread, so the wizard does not block while it
		// works.
		Job job = new Job("执行") {
			public IStatus run(IProgressMonitor monitor) {
				monitor.beginTask("开始执行任务...", IProgressMonitor.UNKNOWN);

				final String rMsg = execuseGenTask();

				// Dialogs must open on the display thread, so the message is posted there with
				// asyncExec.
				workbench.getDisplay().asyncExec(new Runnable() {
					public void run() {
						MessageDialog.openInformation(
								workbench.getDisplay().getActiveShell(), "generate result",
								rMsg);
					}
				});

                // Cancellation is checked only after generation has finished and the dialog has
                // been queued.
                if (monitor.isCanceled()) {
                    monitor.done();
                    return Status.CANCEL_STATUS;
                }

    			monitor.done();
    	        return Status.OK_STATUS;
			}
		};
		job.addJobChangeListener(new JobChangeAdapter() {
			public void done(IJobChangeEvent event) {
				if (event.getResult().getCode()==IStatus.CANCEL) {
					event.getJob().cancel();
				}

			}
		});
		job.setUser(true);
		job.setPriority(Job.SHORT);
		job.schedule();

		// Returns at once, so the wizard closes before generation finishes.
		return true;
	}

	public String execuseGenTask() {
		StringBuilder returnMsg = new StringBuilder();
		// The loader is built for the project of the first selected resource.
		ClassLoader loader = ClassTool.getURLClassLoader(getIProject());
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		// Swapping the thread's context loader lets the generator see the project's classes, and
		// the finally block restores the previous loader.
		Thread.currentThread().setContextClassLoader(loader);
		GenEnv env = new GenEnv();
		try {

			Class bean = loader.loadClass(model.getSource());
			env.setProperty("java2xsd.basedir", model.getSavePath());
			env.saveObject("java2xsd.bean", bean);
			env.setCascade(model.isCascade());
			env.setForce(model.isForce());
			XSDGenerator generator = new XSDGenerator();
			generator.generate(env);
			returnMsg.append(env.getProperty("retMsg"));
			returnMsg.append("Generate task execused successfully!");
			CoreUtility.createSourceDir(getIProject(), "ws");
		} catch (Exception e) {
			// On failure, the generator's own retMsg is preferred over the exception text.
			if (env.getProperty("retMsg") != null)
				returnMsg.append(env.getProperty("retMsg"));
			else
				returnMsg.append(e.toString());

		} finally {
			Thread.currentThread().setContextClassLoader(old);
		}

		// If no text was gathered at all, a generic message is returned instead.
		if (returnMsg.toString().length() > 0)
			return returnMsg.toString();
		else
			return "unknown error occors!";
	}

	/**
	 * Returns null when the selection is null or empty, or when its first element is not an
	 * IResource.
	 */
	private IProject getIProject() {
		if (selection != null && !selection.isEmpty()) {
			Object obj = selection.getFirstElement();
			if (obj instanceof IResource) {
				IResource res = (IResource) obj;
				return res.getProject();
			}
		}

		return null;
	}

	public XSDGenModel getModel() {
		return model;
	}

	public void setModel(XSDGenModel model) {
		this.model = model;
	}

}
