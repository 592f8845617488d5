/*
 * Holds the security-policy page of the publish wizard, built on a WsspComposite that reaches this
 * page through a UIEnv. saveDataToModel hands the whole shared WSPublishModel to the composite.
 * When the user moves forward, getNextPage first saves this page if it is the current page. It
 * then has the following WssPage refresh its display from the updated model.
 */
package nc.uap.mde.wstools.wizards;

import nc.uap.mde.wstools.composite.UIEnv;
import nc.uap.mde.wstools.composite.WsspComposite;
import nc.uap.mde.wstools.model.WSPublishModel;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;

/**
 * ws服务安全策略配置页面
 */
public class WssPolicyPage extends WizardPage {

	/**
	 * ws服务配置的面板
	 */
	WsspComposite composite;

	/**
	 * 当前页顶部信息提示行
	 */
	public IStatus status;

	/**
	 * <p>
	 * 功能描述：构造方法
	 * </p>
	 * 
	 * @param workbench
	 * @param selection
	 */
	public WssPolicyPage(IWorkbench workbench, IStructuredSelection selection) {
		// 调用上级构造方法
		super("page1");
		// 设置页标题
		setTitle("publish web service");
		// 设置描述信息
		setDescription("publish web service through java endpoint interface");
		// 初始化当前页顶部信息提示行
		status = new Status(Status.OK, "not_used", 0, "", null);

	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		UIEnv env = new UIEnv();
		env.setPage(this);
		// The composite exists only after this runs, which saveDataToModel and getNextPage rely
		// on.
		composite = new WsspComposite(parent, SWT.NONE, env);
		// 设置当前画面
		setControl(composite);
	}

	/**
	 * 在Page上和状态栏显示信息
	 * 
	 * @param status
	 *            外部传入的状态信息
	 */
	public void applyToStatusLine(IStatus status) {
		// 取得消息信息
		String message = status.getMessage();
		// 消息信息为空的场合
		if (message.length() == 0) {
			// 消息信息为空
			message = null;
		}
		// Uses the same severity mapping as WssPage: non-error severities clear the error, and
		// anything else shows the text as an error.
		switch (status.getSeverity()) {
		case IStatus.OK:
			// 首先清空error message
			setErrorMessage(null);
			// 设置提示消息
			setMessage(message);
			break;
		case IStatus.WARNING:
			// 首先清空error message
			setErrorMessage(null);
			// 设置警告消息
			setMessage(message, WizardPage.WARNING);
			break;
		case IStatus.INFO:
			// 首先清空error message
			setErrorMessage(null);
			// 设置提示消息
			setMessage(message, WizardPage.INFORMATION);
			break;
		default:
			// 设置错误信息
			setErrorMessage(message);
			// 清空提示信息
			setMessage(null);
			break;
		}
	}

	/**
	 * 取得向导所选资源所属的项目
	 */
	public IProject getProject() {
		WSPublishWizard wizard = (WSPublishWizard) getWizard();
		return wizard.getIProject();
	}

	/**
	 * 取得向导的值对象
	 */
	public WSPublishModel getModel() {
		WSPublishWizard wizard = (WSPublishWizard) getWizard();
		return wizard.getModel();
	}

	public void saveDataToModel() {
		composite.saveDataToModel(getModel());
	}

	@Override
	public IWizardPage getNextPage() {
		// The cast relies on the wizard adding WssPage directly after this page.
		WssPage wss = (WssPage) super.getNextPage();
		WSPublishWizard wizard = (WSPublishWizard) getWizard();
		// The container also calls getNextPage to update its buttons, so values are saved only
		// while this page is actually showing.
		if(this == wizard.getContainer().getCurrentPage()){
			saveDataToModel();
		}
		// 按最新的配置刷新安全配置页面的显示
		wss.onEnterPage();
		return wss;
	}

}
