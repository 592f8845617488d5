package nc.uap.mde.wstools.wizards;

import nc.uap.mde.wstools.composite.XSDGenComposite;
import nc.uap.mde.wstools.model.XSDGenModel;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;

/**
 * 根据pojo生成XSD的页面
 */
public class XSDGenPage extends WizardPage {

	/**
	 * XSD生成配置的面板
	 */
	XSDGenComposite composite;

	/**
	 * 当前页顶部信息提示行
	 */
	public IStatus status;

	/**
	 * XSD生成信息的值对象
	 */
	private XSDGenModel model = new XSDGenModel();


	/**
	 * <p>
	 * 功能描述：构造方法
	 * </p>
	 * 
	 * @param workbench
	 * @param selection
	 */
	public XSDGenPage(IWorkbench workbench, IStructuredSelection selection) {
		// 调用上级构造方法
		super("page1");

		// 设置页标题
		setTitle("XSD Generation");
		// 设置描述信息
		setDescription("generate xsd through pojo");
		// 初始化当前页顶部信息提示行
		status = new Status(Status.OK, "not_used", 0, "", null);
		// The model is filled in advance from the first selected element: the source is the first
		// type's qualified name, and the save path is the project's file-system location plus "/ws".
		if((selection != null) && !selection.isEmpty()){
			// 当前资源
			Object obj = selection.getFirstElement();
			
			// 资源类型是IResource的场合
			if (obj instanceof IResource) {
				// 将资源转型为IResource对象
				IResource res = (IResource) obj;
				// 将资源转型为IFile对象
				IFile element = res.getAdapter(IFile.class);
				ICompilationUnit cu;
				try {
					cu = (element == null) ? null : JavaCore.createCompilationUnitFrom(element);
					if (cu != null && cu.getAllTypes().length > 0) {
						model.setSource(cu.getAllTypes()[0].getFullyQualifiedName());
						
						model.setSavePath(cu.getJavaProject().getProject().getLocation().toString()+"/ws");
					}
				} catch (JavaModelException e) {
					// On failure the model's source and save path stay unset.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {
		
		// The composite edits this same model instance, so its changes show through getModel.
		composite = new XSDGenComposite(parent, SWT.NONE, model,this);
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
		// The page is complete only when the location field is non-empty. The composite must
		// already exist, so this holds only after createControl.
		if(composite.locationText.getText()!=null && !composite.locationText.getText().isEmpty()){
			return true;
		}
		return false;
	}

	public void saveDataToModel() {
		// The composite writes into the model first; only then is the model handed to the wizard.
		XSDGenWizard wizard =(XSDGenWizard) getWizard();
		composite.saveDataToModel();
		wizard.setModel(model);
	}

	public XSDGenModel getModel() {
		return model;
	}

	public void setModel(XSDGenModel model) {
		this.model = model;
	}

}
