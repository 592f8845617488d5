/*
 * Builds the single page of the Java-bean-from-XSD wizard and pre-fills a BeanGenModel from the
 * resource selected in the workbench. The constructor works out the output source directory and
 * the schema path from the selection. createControl hands that model to a BeanGenComposite, which
 * owns the input widgets and decides whether the page is complete. Before the wizard reads the
 * model, saveDataToModel must run: it has the composite save its data, then assigns this page's
 * model object to the BeanGenWizard's model field.
 */
package nc.uap.mde.wstools.wizards;

import java.io.File;

import nc.uap.mde.wstools.composite.BeanGenComposite;
import nc.uap.mde.wstools.model.BeanGenModel;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;

/**
 * 工具界面：页面配置
 * 
 * 
 */
public class BeanGenPage extends WizardPage {
	BeanGenComposite composite;
	public IStatus status;
	/**
	 * Created eagerly so the constructor can fill it before any widget exists.
	 */
	private BeanGenModel model = new BeanGenModel();
	/** 获取项目URL路径 */
	private String projectPath;

	public BeanGenPage(IWorkbench workbench, IStructuredSelection selection) {
		super("page1");
		setTitle("Java Bean Generation");
		setDescription("generate java Bean through xsd schema");
		status = new Status(IStatus.OK, "not_used", IStatus.OK, "", null);
		status = new Status(IStatus.OK, "not_used", IStatus.OK, "", null);
		// Only the first selected element is used, and only if it is an IResource; otherwise the
		// model keeps its defaults and projectPath stays null.
		if (selection != null && !selection.isEmpty()) {
			Object obj = selection.getFirstElement();
			if (obj instanceof IResource ) {
				IResource res = (IResource) obj;
				//获取选中的项目路径
				projectPath = res.getProject().getLocation().toString();
				// 设置java bean 产生的位置--这里默认设置项目的src文件路径
				String src = projectPath + "/src";
				File file = new File(src);
				// The output directory is preset only when <project>/src exists as a folder, e.g.
				// project at D:/work/P gives D:/work/P/src.
				if(file.exists() && file.isDirectory()){
					model.setSrcDir(projectPath + "/src");

				}
				//设置xsd文件路径
				//设置设置的路径是选中文件来获取，选中文件处于项目的哪里就获取其相对路径，若果是ws目录，就获取其相对于/ws目录的相对路径，否者获取其项目的在磁盘上的绝度路径
				String container = res.getProject().getFullPath().toString() + "/ws";
				String resPath = res.getFullPath().toString();
				// Workspace paths are compared: for resPath "/P/ws/a/x.xsd" and container "/P/ws"
				// the schema path becomes "/a/x.xsd". The trailing "/" keeps "/P/wsdl/x.xsd" from
				// matching, and selecting the ws folder itself gives "".
				if (resPath.equals(container) || resPath.startsWith(container + "/")) {
					String xsdpath = resPath.substring(container.length());
					model.setXsdPath(xsdpath);
				} else {
					// Otherwise the absolute disk path of the resource is used, e.g.
					// "D:/work/P/x.xsd".
					String xsdpath = res.getLocation().toString();
					model.setXsdPath(xsdpath);
				}
			}
		}
	
	}

	public void createControl(Composite parent) {

		// The composite receives both the pre-filled model and this page.
		composite = new BeanGenComposite(parent, SWT.NONE,model, this);
		System.out.println("here");
		setControl(composite);
	}

	/**
	 * An empty message is turned into null so the message area is cleared; any severity other than
	 * OK, WARNING or INFO, such as ERROR, is shown as the error message. status.getMessage() must
	 * not be null.
	 */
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
	@Override
	public boolean isPageComplete() {
		// Needs createControl to have run, since composite is only set there.
		return composite.isComplete();
	}
	
	/**
	 * 保存页面数据到Model
	 */
	public void saveDataToModel(){
		// The page must be hosted by a BeanGenWizard for this cast to hold.
		BeanGenWizard wizard = (BeanGenWizard) getWizard();
		composite.saveDataToModel();
		// Runs after the composite has saved, so the wizard receives a model that already holds
		// the page's current input.
		wizard.model = model;
		
	}
	
	public BeanGenModel getModel() {
		return model;
	}

	public void setModel(BeanGenModel model) {
		this.model = model;
	}

	/**
	 * Null when no resource was selected.
	 */
	public String getProjectPath() {
		return projectPath;
	}
}
