/*
 * Runs a one-page new-wizard that takes its starting values from the first selected workspace
 * resource and runs a generation model in a background job. init builds the page with a source
 * folder and a WSDL location derived from the selection. performFinish has the page write into the
 * model and then schedules the job. The job calls execuseGenTask on a worker thread, which swaps
 * in the project's class loader around model.generate and refreshes the project; the result text
 * is then shown in a dialog posted back to the display thread. The model is not created here and
 * must be supplied through setModel before finish.
 */
package nc.uap.mde.wstools.wizards;

import java.io.File;

import nc.bs.logging.Log;
import nc.uap.mde.wstools.model.Model;
import nc.uap.mde.wstools.util.ClassTool;
import nc.uap.mde.wstools.util.CoreUtility;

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

public class IntfGenWizard extends Wizard implements INewWizard {
	private IntfGenPage page;
	protected IWorkbench workbench;
	protected IStructuredSelection selection;
	private Model model;
	private static Log log = Log.getInstance(IntfGenWizard.class);

	@Override
	public void addPages() {
		addPage(page);
	}

	@Override
	public boolean canFinish() {
		return page.isPageComplete();
	}

	/**
	 * The workbench calls this before addPages, so page already exists when addPages and canFinish
	 * use it.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
		page = new IntfGenPage(getSrcDir(), getWsdlUri());
	}

	/**
	 * Returns the project's on-disk location plus /src, such as C:/ws/proj/src, but only when that
	 * folder exists. It returns null when the folder is missing, the selection is empty or the
	 * first element is not a resource.
	 */
	private String getSrcDir() {
		if (selection == null)
			return null;
		if (selection.isEmpty())
			return null;
		Object obj = selection.getFirstElement();
		if (obj instanceof IResource) {
			IResource res = (IResource) obj;
			String projectPath = res.getProject().getLocation().toString();
			String src = projectPath + "/src";
			File file = new File(src);
			if (file.exists() && file.isDirectory()) {
				return projectPath + "/src";
			}
		}
		return null;
	}

	private String getWsdlUri() {
		if (selection == null)
			return null;
		if (selection.isEmpty())
			return null;
		Object obj = selection.getFirstElement();
		if (obj instanceof IResource) {
			IResource res = (IResource) obj;
			String container = res.getProject().getFullPath().toString()
					+ "/ws";
			String resPath = res.getFullPath().toString();
			// Resources under the project's ws folder give a path relative to that folder: with
			// project /proj, /proj/ws/a/x.wsdl yields /a/x.wsdl, and the ws folder itself yields
			// an empty string. The added slash keeps a sibling such as /proj/wsx from matching.
			if (resPath.equals(container) || resPath.startsWith(container + "/")) {
				return resPath.substring(container.length());
			} else {
				// Otherwise the absolute disk path of the resource is used, e.g.
				// "C:/ws/proj/x.wsdl".
				return res.getLocation().toString();
			}
		}
		return null;
	}

	@Override
	public boolean performFinish() {
		// The page must write its fields into the model before the job starts, since the job reads
		// only the model.
		page.saveDataToModel();
		Job job = new Job("执行") {
			@Override
			public IStatus run(final IProgressMonitor monitor) {
				monitor.beginTask("开始执行任务...", IProgressMonitor.UNKNOWN);
				final String rMsg = execuseGenTask();
				// Dialogs must open on the display thread, so the result is posted there, and the
				// temporary shell is disposed once the dialog closes.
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
		// generate with the project's classes visible through the context class loader
		ClassLoader loader = ClassTool.getURLClassLoader(getIProject());
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(loader);
		try {
			Object result = model.generate();
			returnMsg.append(result);
			returnMsg.append("\nGenerate task execused successfully!");
			CoreUtility.refreshProject(getIProject());
		} catch (Exception e) {
			log.error(e);
			returnMsg.append(e.getMessage());
		} finally {
			// Restoring in finally gives the worker thread back its previous loader even when
			// generation throws.
			Thread.currentThread().setContextClassLoader(old);
		}
		if (returnMsg.toString().length() <= 0)
			returnMsg.append("unknown error occors!");
		return returnMsg.toString();
	}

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

	public Model getModel() {
		return model;
	}

	public void setModel(Model model) {
		this.model = model;
	}
}
