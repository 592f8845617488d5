/*
 * Shows and edits the web-service extension of the component being published, using the
 * WSPublishWizard's shared model. createControl renders the model in a WsExtensionComposite, and
 * ComponentPage calls reflashPage to redraw it after inferring a new address or WSDL location. The
 * page counts as complete, and allows moving on, only when the component's first extension has
 * both a non-empty address and a non-empty WSDL location.
 */
package nc.uap.mde.wstools.wizards;

import java.util.List;

import nc.uap.mde.wstools.composite.UIEnv;
import nc.uap.mde.wstools.composite.WsExtensionComposite;
import nc.uap.mde.wstools.model.WSPublishModel;
import nc.uap.mde.wstools.model.ncmodule.Extension;
import nc.uap.mde.wstools.model.ncmodule.NCComponent;
import nc.uap.mde.wstools.model.ncmodule.WsExtension;
import nc.uap.mde.wstools.util.StringUtil;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;

/**
 * 发布组件的Extension属性配置界面
 * 
 * 
 */
public class ExtensionPage extends WizardPage {
	private WsExtensionComposite composite;
	/**
	 * 文本框校验信息状态
	 */
	public IStatus status;

	public ExtensionPage(IWorkbench workbench, IStructuredSelection selection) {
		super("page1");
		setTitle("publish web service");
		setDescription("publish web service through java endpoint interface");
		status = new Status(IStatus.OK, "not_used", IStatus.OK, "", null);
	}

	/**
	 * 创建GUI
	 * @param parent
	 */
	public void createControl(Composite parent) {
		UIEnv env = new UIEnv();
		env.setPage(this);

		// The UIEnv carrying this page is handed to the composite.
		composite = new WsExtensionComposite(parent, SWT.NONE, env);
		composite.displayData(getModel());
		setControl(composite);
	}

	public boolean isPageComplete() {
		NCComponent component = getModel().getComponent();
		List<Extension> exts = component.getExtensions();
		// With no extensions at all the page is incomplete.
		if (exts.size() < 1)
			return false;
		// Only the first extension is checked, and it must be a WsExtension; a set address with an
		// empty WSDL location still gives false.
		WsExtension ext = (WsExtension) exts.get(0);

		if (!StringUtil.isEmptyOrNull(ext.getAddress())) {
			if (StringUtil.isEmptyOrNull(ext.getWsdlLocation())) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	public boolean canFlipToNextPage() {
		return isPageComplete();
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
	
	public void reflashPage() {
		// Redraws the whole model; needs createControl to have run first.
		composite.displayData(getModel());
	}
		
	public IProject getProject(){
		WSPublishWizard wizard = (WSPublishWizard) getWizard();
		// The wizard must be a WSPublishWizard; the project comes from it.
		return wizard.getIProject();
	}
	
	public WSPublishModel getModel(){
		WSPublishWizard wizard = (WSPublishWizard) getWizard();
		return wizard.getModel();
	}
	
	public void saveDataToModel(){
		// Writes the composite's fields into the shared model.
		composite.saveDataToModel(getModel());
	}
}
