/*
 * Runs the XSD-to-Java-bean wizard. init stores the workbench and selection, addPages builds one
 * BeanGenPage from them, and canFinish follows that page's completeness. performFinish copies the
 * page input into the model and schedules a background job. That job calls execuseGenTask, which
 * loads the schema and generates one bean per named schema type under a class loader built for the
 * selected project, then returns a text report that is shown in a dialog on the UI thread. The
 * project of the selected resource supplies both that class loader and the refresh target.
 */
package nc.uap.mde.wstools.wizards;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import nc.uap.mde.wstools.model.BeanGenModel;
import nc.uap.mde.wstools.util.ClassTool;
import nc.uap.mde.wstools.util.CoreUtility;
import nc.uap.ws.gen.core.GenEnv;
import nc.uap.ws.gen.core.TypeMapping;
import nc.uap.ws.gen.generator.BeanGenerator;
import nc.uap.ws.resolver.FwURIResolver;
import nc.uap.ws.schema.SchemaRepo;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.apache.ws.commons.schema.XmlSchemaObjectTable;
import org.apache.xml.resolver.Resolver;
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

/**
 * 工具的向导
 * 
 * 
 */
public class BeanGenWizard extends Wizard implements INewWizard {
	
	BeanGenPage beanGenPage;
	
	/**
	 * Replaced by the page's model object when BeanGenPage.saveDataToModel runs.
	 */
	BeanGenModel model = new BeanGenModel();
	/** The selection */
	protected IStructuredSelection selection;
	/** completed indicates that the operation is complete */
	protected boolean completed = false;

	/** The workbench */
	protected IWorkbench workbench;
	
	@Override
	public void addPages() {
		beanGenPage = new BeanGenPage(workbench, selection);
		addPage(beanGenPage);
	}
	
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.selection = selection;
	}
	
	public boolean canFinish() {
		// Relies on addPages having created the page.
		return beanGenPage.isPageComplete();
	}
	
	@Override
	// Job 中运行wizard完成
	public boolean performFinish() {
		// Runs on the calling thread before the job is scheduled; the job itself only reads the
		// model.
		beanGenPage.saveDataToModel();
		Job job = new Job("执行") {

			public IStatus run(IProgressMonitor monitor) {
				// A total of -1 (IProgressMonitor.UNKNOWN) shows progress with no known amount of
				// work.
				monitor.beginTask("开始执行任务...", -1);

				final String rMsg = execuseGenTask();

				// The job runs off the UI thread, so the dialog is queued onto the display thread;
				// the temporary Shell is disposed even if opening the dialog throws.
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

				// Cancellation is only looked at after generation has finished and the dialog has
				// been queued.
				if (monitor.isCanceled()) {
					monitor.done();
					return Status.CANCEL_STATUS;
				} else {
					monitor.done();
					return Status.OK_STATUS;
				}
			}
		};

		// cancel job if its result is cancel
		job.addJobChangeListener(new JobChangeAdapter() {
			public void done(IJobChangeEvent event) {
				if (event.getResult().getCode() == IStatus.CANCEL) {
					event.getJob().cancel();
				}
			}
		});
		// Marks the job as user-started, so the workbench shows its progress to the user.
		job.setUser(true);
		job.setPriority(Job.SHORT);
		job.schedule();

		// Return true to indicate the finish was successful
		return true;
	}

	/**
	 * 执行生成任务
	 */
	public String execuseGenTask() {
		StringBuilder returnMsg = new StringBuilder();
		
		// The project's class loader becomes the thread's context loader for the whole generation;
		// the finally block restores the previous one on success and on failure.
		ClassLoader loader = ClassTool.getURLClassLoader(getIProject());
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(loader);
		GenEnv env = new GenEnv();
		try {
			env.setProperty("xsd2java.srcdir", model.getSrcDir());
			env.setProperty("xsd2java.xsdpath", model.getXsdPath());

			// One BeanGenerator run is made per type name, reusing the same env; each run's
			// "retMsg" property is appended to the report in type order.
			List<QName> names = includedTypeQnames(model.getXsdPath());
			for (QName n : names) {
				env.saveObject("xsd2java.typeqname", n);
				env.setCascade(false);
				env.setForce(model.isForce());

				BeanGenerator generator = new BeanGenerator();
				generator.generate(env);
				returnMsg.append(env.getProperty("retMsg"));
			}
			returnMsg.append("Generate task execused successfully!");
			CoreUtility.refreshProject(getIProject());
		} catch (Exception e) {
			// On failure the exception follows the messages of the types already generated: no
			// success line and no project refresh.
			returnMsg.append(e.toString());
		} finally {
			Thread.currentThread().setContextClassLoader(old);
		}
		// Falls back to a fixed text when nothing was appended to the report.
		if (returnMsg.toString().length() <= 0) {
			returnMsg.append("unknown error occors!");
		}
		return returnMsg.toString();
	}
	
	/**
	 * Collects the type names from every schema the repository holds after loading xsdPath; with a
	 * null path nothing is loaded.
	 */
	private List<QName> includedTypeQnames(String xsdPath) {
		List<QName> names = new ArrayList<QName>();
		SchemaRepo schemaRepo = new SchemaRepo(new XmlSchemaCollection(),
				new FwURIResolver(new Resolver()));
		if (xsdPath != null) {
			schemaRepo.loadSchema(xsdPath);
		}
		XmlSchema[] schemas = schemaRepo.getXmlSchemas();
		for (XmlSchema s : schemas) { // 每个xsd文件
			System.out.println(s);
			boolean flag = true;
			// A schema is skipped when its target namespace equals the namespace of any entry in
			// TypeMapping.basicTypeMap.
			for (QName n : TypeMapping.basicTypeMap.values()) {
				if (s.getTargetNamespace().equals(n.getNamespaceURI())) {
					flag = false;
				}
			}
			// Every named schema type of a schema that was not skipped is added, so the result can
			// hold types from several schemas.
			if (flag) {// 命名空间不是原始数据类型，找出其下的所有schema类型
				XmlSchemaObjectTable table = s.getSchemaTypes();
				Iterator it = table.getNames();
				while (it.hasNext()) {
					QName name = (QName) it.next();
					names.add(name);
				}
			}
		}
		return names;
	}

	/**
	 * Returns the project of the first selected element when it is an IResource, and null
	 * otherwise; the result is used for the class loader and for the refresh.
	 */
	private IProject getIProject(){
		if (selection != null && !selection.isEmpty()) {
			Object obj = selection.getFirstElement();
			if (obj instanceof IResource ) {
				IResource res = (IResource) obj;
				return res.getProject();
			}
		}
		return null;
	}
}
