/*
 * Holds the wizard's last page, where web-service security settings are edited in a WssComposite.
 * It works on the WSSecurityInfo inside the wizard's shared WSPublishModel: onEnterPage shows its
 * config, falling back to a default config, and saveDataToModel writes the widget values back.
 * applyToStatusLine maps an IStatus severity to the page's message area. The page always reports
 * itself complete.
 */
package nc.uap.mde.wstools.wizards;

import nc.uap.mde.wstools.composite.WssComposite;
import nc.uap.mde.wstools.model.WSPublishModel;
import nc.uap.mde.wstools.model.wss.WSSecurityInfo;
import nc.uap.mde.wstools.model.wss.WssConfig;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;

/**
 * ws服务安全信息配置页面
 */
public class WssPage extends WizardPage {

	/**
	 * ws服务配置的面板
	 */
	WssComposite composite;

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
	public WssPage(IWorkbench workbench, IStructuredSelection selection) {
		// 调用上级构造方法
		super("page1");
		// 设置页标题
		setTitle("publish web service");
		// 设置描述信息
		setDescription("set the security information for service");
		// 初始化当前页顶部信息提示行
		status = new Status(Status.OK, "not_used", 0, "", null);

	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		// The composite exists only after this runs, so onEnterPage and saveDataToModel need
		// createControl to have been called.
		composite = new WssComposite(parent, SWT.NONE, this);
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
		// OK, WARNING and INFO clear any error and show a message of the matching kind. Any other
		// severity, such as ERROR, shows the text as an error and clears the message. An empty
		// text becomes null, so nothing is shown.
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
	 * @see org.eclipse.jface.wizard.IWizardPage#isPageComplete()
	 */
	public boolean isPageComplete() {

		// Always complete, so this page never blocks Finish; the wizard's canFinish decides.
		return true;
	}

	/**
	 * Called by WssPolicyPage.getNextPage, so the display follows the policy that was just saved.
	 */
	public void onEnterPage() {
		WssConfig cfg = getWssConfig();
		composite.displayByConfig(cfg);
	}

	private WssConfig getWssConfig() {
		WSSecurityInfo wss = getModel().getWSSecurityInfo();
		if (wss == null) {
			wss = new WSSecurityInfo();
		}
		WssConfig config = wss.getConfig();
		// 为空时使用默认配置
		if (config == null) {
			// A missing WSSecurityInfo or config falls back to WssConfig.Def_Config. The temporary
			// WSSecurityInfo is not stored in the model.
			config = WssConfig.Def_Config;
		}
		return config;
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
		// Writes into the model's current WSSecurityInfo object as it is held at this moment.
		composite.saveDataToModel(getModel().getWSSecurityInfo());
	}
}
