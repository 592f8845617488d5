/*
 * Provides the component-settings page of the web-service publishing wizard, reading and writing
 * the NCComponent held in the WSPublishWizard's shared model. createControl builds a
 * CompBasicComposite, shows the component in it and wires its listeners. Changes to the attribute
 * check box, the component name or the interface list re-infer the service address from the first
 * interface, store it in the model's web-service extension and redraw the following ExtensionPage.
 * Adding an interface also infers the WSDL location. Moving on first saves the widgets into the
 * component, then requires an implementation and at least one interface. The priority box is
 * checked as an integer.
 */
package nc.uap.mde.wstools.wizards;

import nc.uap.mde.wstools.composite.CompBasicComposite;
import nc.uap.mde.wstools.composite.UIEnv;
import nc.uap.mde.wstools.model.WSPublishModel;
import nc.uap.mde.wstools.model.ncmodule.NCComponent;
import nc.uap.mde.wstools.util.InferUtil;
import nc.uap.mde.wstools.util.StringUtil;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;

/**
 * 组件逻辑配置Wizard页面
 * 
 * 
 */
public class ComponentPage extends WizardPage {
	private CompBasicComposite composite;
	/**
	 * 判断在文本框输入优先级时，是否是整数
	 */
	private IStatus status;

	/**
	 * 向导页面的构造函数
	 * 
	 * @param workbench
	 * @param selection
	 */
	public ComponentPage(IWorkbench workbench, IStructuredSelection selection) {
		super("page1");
		setTitle("publish web service");
		setDescription("component setting");
		status = new Status(IStatus.OK, "not_used", IStatus.OK, "", null);
	}

	/**
	 * 创建GUI控件
	 * 
	 * @param parent
	 *            向导页面的上级控件
	 */
	public void createControl(Composite parent) {
		UIEnv env = new UIEnv();
		env.setPage(this);

		composite = new CompBasicComposite(parent, SWT.NONE);
		// getComponent goes through the wizard's model, so this page must already belong to a
		// WSPublishWizard.
		composite.displayData(getComponent());
		setLogicListener(composite);
		setControl(composite);
	}

	/**
	 * 将页面控件设置为不可用状态
	 */
	public void initCompositeState() {
		// Clears the check box, then disables each direct child of the composite.
		composite.attrCheck.setSelection(false);

		for (Control c : composite.getChildren()) {
			c.setEnabled(false);
		}
	}

	/**
	 * 设置页面的监听器
	 * 
	 * @param composite
	 */
	public void setLogicListener(final CompBasicComposite composite) {
		composite.attrCheck.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				// Nothing is inferred until the interface list has at least one entry.
				if (composite.intfList.getItemCount() == 0) {
					return;
				}
				String first = composite.intfList.getItem(0);
				String wsAddress = "";
				// When checked, the component name is passed into the address inference; when
				// unchecked, null is passed. Both paths store the address and redraw the next
				// page.
				if (composite.attrCheck.getSelection()) {
					wsAddress = InferUtil.inferWSAddressFromSEI(first,
							composite.compNameText.getText());
					getModel().getWSExtension().setAddress(wsAddress);
					reflashExtensionPage();
				} else {
					wsAddress = InferUtil.inferWSAddressFromSEI(first, null);
					getModel().getWSExtension().setAddress(wsAddress);
					reflashExtensionPage();
				}
			}
		});

		composite.compNameText.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent evt) {
				if (composite.intfList.getItemCount() == 0) {
					return;
				}
				String first = composite.intfList.getItem(0);
				String name = null;
				// Follows the check box: when it is unchecked the name text is ignored, and an
				// empty name is passed as "".
				if (composite.attrCheck.getSelection()) {
					name = composite.compNameText.getText();
				}
				String wsAddress = InferUtil.inferWSAddressFromSEI(first,
						name);
				getModel().getWSExtension().setAddress(wsAddress);
				reflashExtensionPage();
			}
		});

		composite.implText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent evt) {
				// updateButtons makes the wizard ask canFlipToNextPage again, which saves and
				// validates the component.
				getWizard().getContainer().updateButtons();
			}
		});

		composite.addIntfButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				// The address and WSDL location are inferred only once the list holds at least one
				// interface; the WSDL location is set only here.
				if (composite.intfList.getItemCount() > 0) {
					// 初始化发布组件对象model的ext
					String first = composite.intfList.getItem(0);
					String name = null;
					if (composite.attrCheck.getSelection()) {
						name = composite.compNameText.getText();
					}
					String wsAddress = InferUtil.inferWSAddressFromSEI(first,
							name);
					getModel().getWSExtension().setAddress(wsAddress);
					String wsdlLocation = InferUtil
							.inferWsdlLocationFromSEI(first);
					getModel().getWSExtension().setWsdlLocation(wsdlLocation);
					reflashExtensionPage();
				}
				// Buttons are refreshed even when the list is still empty, so the Next state
				// follows the new count.
				getWizard().getContainer().updateButtons();
			}
		});

		composite.intfRemoveButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				getWizard().getContainer().updateButtons();
			}
		});

		composite.priorityText.addModifyListener(new ModifyListener() {
			// 为优先级文本框设置监听
			public void modifyText(ModifyEvent evt) {
				// The status is reset to OK first, so a fixed value clears an earlier error; blank
				// text is accepted.
				status = new Status(IStatus.OK, "not_used", IStatus.OK, "",
						null);
				applyToStatusLine(status);

				if (composite.priorityText.getText().trim().equals("")) {
					return;
				}

				try {
					// "12" passes, while "1a" and out-of-range values such as "2147483648" throw
					// and produce the error.
					Integer.parseInt(composite.priorityText.getText().trim());
				} catch (Exception e) {
					// Only the ERROR severity matters to applyToStatusLine; the code argument is
					// not read there.
					status = new Status(IStatus.ERROR, "not_used", IStatus.OK,
							"priority must be int type", null);
					applyToStatusLine(status);
				}
			}
		});
	}

	/**
	 * 获取视图对象对应的模型对象
	 * 
	 * @return
	 */
	public NCComponent getComponent() {
		return getModel().getComponent();
	}

	/**
	 * 完成页面的数据校验，只有校验通过了，才能跳转至下一页面
	 */
	public boolean canFlipToNextPage() {
		// Each time the wizard asks, the widgets are first written into the component, so a button
		// refresh also saves the page.
		saveDataToModel();
		return isComplete();
	}

	/**
	 * 完成校验任务
	 */
	public boolean isComplete() {
		boolean c = true;
		NCComponent component = getModel().getComponent();
		// An empty or null implementation, or an empty interface list, makes the page incomplete;
		// both must be present.
		if (StringUtil.isEmptyOrNull(component.getImplementation())) {
			c = false;
		}

		if (component.getIntfList().size() < 1) {
			c = false;
		}
		return c;
	}

	public void saveDataToModel() {
		// Writes the widget values into the component object held by the shared model.
		composite.saveDataToModle(getModel().getComponent());
	}

	/**
	 * An empty message becomes null so the message area clears; any severity other than OK,
	 * WARNING or INFO is shown as the error message.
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

	/**
	 * 刷新扩展属性页面,当这个页面发生变化时，页面的数据将变化
	 */
	public void reflashExtensionPage() {
		// Requires the next page to be an ExtensionPage whose control has already been created.
		ExtensionPage ep = (ExtensionPage) super.getNextPage();
		ep.reflashPage();
	}

	/**
	 * 获取WSPublishModel
	 * 
	 * @return
	 */
	public WSPublishModel getModel() {
		// The wizard must be a WSPublishWizard; both pages share its single model.
		WSPublishWizard wizard = (WSPublishWizard) getWizard();

		return wizard.getModel();
	}
}
