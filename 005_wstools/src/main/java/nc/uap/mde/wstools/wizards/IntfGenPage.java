/*
 * Hosts the single page of the interface-generation wizard, which produces Java interfaces from a
 * WSDL. The constructor stores the source directory and the WSDL URI it is given. IntfGenComposite
 * is built with this page, owns the widgets and the Model, and decides whether the page is
 * complete. saveDataToModel has the composite save its data and then passes the composite's model
 * to the IntfGenWizard.
 */
package nc.uap.mde.wstools.wizards;

import nc.uap.mde.wstools.composite.IntfGenComposite;
import nc.uap.mde.wstools.model.Model;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * 向导界面：页面配置
 * 
 * 
 */
public class IntfGenPage extends WizardPage {
	private IntfGenComposite composite;



	private String projectPath;
	/** srcDir,Wsdl的生成的java文件的目录 */
	private String srcDir;
	private String wsdlUri;

	public IStatus status;

	/**
	 * srcDir and wsdlUri are stored as given, and the setters can change them later.
	 */
	protected IntfGenPage(String srcDir, String wsdlUri) {
		super("page1");
		setTitle("Interface Generation");
		setDescription("generate interface through Wsdl");
		this.srcDir = srcDir;
		this.wsdlUri = wsdlUri;
		status = new Status(IStatus.OK, "not_used", IStatus.OK, "", null);
	}

	public void createControl(Composite parent) {

		composite = new IntfGenComposite(parent, SWT.NONE, this);
		setControl(composite);
	}

	/**
	 * An empty message becomes null so the message area clears; ERROR and any other unlisted
	 * severity show as the error message.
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

	public boolean isPageComplete() {
		// Needs createControl to have run, since composite is only set there.
		return composite.isComplete();
	}

	/**
	 * 保存页面数据到Model
	 */
	public void saveDataToModel() {
		IntfGenWizard wizard = (IntfGenWizard) getWizard();
		composite.saveDataToModel();
		
		// The composite saves first, so the wizard receives a model that holds the current input.
		wizard.setModel(composite.getModel());
	}

	public Model getModel() {
		// Reads the model from the composite, so createControl must have run.
		return composite.getModel();
	}
	public String getProjectPath() {
		return projectPath;
	}

	public String getSrcDir() {
		return srcDir;
	}

	public void setSrcDir(String srcDir) {
		this.srcDir = srcDir;
	}

	public String getWsdlUri() {
		return wsdlUri;
	}

	public void setWsdlUri(String wsdlUri) {
		this.wsdlUri = wsdlUri;
	}

}
