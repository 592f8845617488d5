/*
 * Drives a five-page wizard that publishes the selected Java interface or class as a web service.
 * init converts the selection to resources and seeds a shared WSPublishModel from the first type
 * in the selected compilation unit. Each page later writes its settings back into that model
 * through saveDataToModel. canFinish checks the model's required fields. performFinish schedules a
 * background job: it can generate WSDL under the project's ws folder, writes the component into a
 * upm file under META-INF, refreshes the project, and shows the combined result on the UI thread.
 * The project, module name, module container and keystore config all come from the first selected
 * resource; the last three are cached in fields.
 */
package nc.uap.mde.wstools.wizards;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import nc.uap.mde.wstools.core.ks.KSConfig;
import nc.uap.mde.wstools.core.ncmodule.ModuleContainer;
import nc.uap.mde.wstools.core.ncmodule.ModuleFileManager;
import nc.uap.mde.wstools.model.WSPublishModel;
import nc.uap.mde.wstools.model.ncmodule.NCComponent;
import nc.uap.mde.wstools.model.ncmodule.WsExtension;
import nc.uap.mde.wstools.util.ClassTool;
import nc.uap.mde.wstools.util.CoreUtility;
import nc.uap.mde.wstools.util.InferUtil;
import nc.uap.mde.wstools.util.StringUtil;
import nc.uap.ws.gen.core.GenEnv;
import nc.uap.ws.gen.generator.WSDLGenerator;
import nc.uap.ws.log.Loggers;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

/**
 * Publish WebService Wizard页定义
 */
public class WSPublishWizard extends Wizard implements INewWizard {

	/**
	 * 选择upm的Page
	 */
	private UpmFileSelectPage upmPage;
	/**
	 * component详细信息设置的Page
	 */
	private ComponentPage componentPage;
	/**
	 * ws扩展信息的Page
	 */
	private ExtensionPage extensionPage;
	/**
	 * ws安全策略的Page
	 */
	private WssPolicyPage wsspPage;
	/**
	 * ws安全配置的Page
	 */
	private WssPage wssPage;
	
	/**
	 * Set by getMouduleContainer on the first successful load and reused after that; it stays null
	 * while loading keeps failing.
	 */
	private ModuleContainer moduleContainer = null;

	/**
	 * Module name that getModule fills once from the project.
	 */
	private String module;

	/**
	 * ws发布信息的值对象
	 */
	private WSPublishModel model;

	/**
	 * Keystore configuration. getKsConfig loads it lazily, reLoadKeyStoreConfig replaces it on
	 * every call, and setKsConfig can inject one.
	 */
	private KSConfig ksConfig = null;

	/**
	 * 当前Context的已选中资源
	 */
	protected IStructuredSelection selection;

	/**
	 * Eclipse Workbench
	 */
	protected IWorkbench workbench;
	
	private static final Logger LOG = Loggers.getLogger(WSPublishWizard.class);

	/**
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	@Override
	public void addPages() {
		// 初始化选择upm的Page
		upmPage = new UpmFileSelectPage(workbench, selection);
		// Pages are navigated in the order they are added. WssPolicyPage.getNextPage casts the
		// page after it to WssPage, so wssPage must stay directly after wsspPage.
		addPage(upmPage);
		// 初始化ws组件信息的Page
		componentPage = new ComponentPage(workbench, selection);
		addPage(componentPage);
		// 初始化ws扩展信息的Page
		extensionPage = new ExtensionPage(workbench, selection);
		addPage(extensionPage);
		// 初始化ws安全策略的Page
		wsspPage = new WssPolicyPage(workbench, selection);
		addPage(wsspPage);
		// 初始化ws安全配置的Page
		wssPage = new WssPage(workbench, selection);
		addPage(wssPage);
		
	}

	/**
	 * 保存workbench和选中资源，并初始化值对象
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// getCompilationUnit, getIProject and getWsDir only act when the first selected element is
		// an IResource, so the selection is converted before initModel runs.
		this.selection = CoreUtility.toResourceSelection(selection);
		this.workbench = workbench;
		// Must come after the selection is stored, because initModel and getCompilationUnit read
		// the field this.selection, not the parameter.
		initModel();
	}

	/**
	 * <p>
	 * 功能描述：获取当前选中资源对应的Compilation Unit
	 * </p>
	 * 
	 * @param sel
	 * @return
	 */
	private ICompilationUnit getCompilationUnit(IStructuredSelection sel) {
		// 初始化Compilation unit对象
		ICompilationUnit cu = null;
		// 如果当前选中资源不为空则获取对应的java cu
		if ((selection != null) && !selection.isEmpty()) {
			// 当前资源
			Object obj = selection.getFirstElement();
			// 资源类型是IResource的场合
			if (obj instanceof IResource) {
				// 将资源转型为IResource对象
				IResource res = (IResource) obj;
				// 将资源转型为IFile对象
				IFile element = res.getAdapter(IFile.class);
				// 创建Compilation unit
				cu = JavaCore.createCompilationUnitFrom(element);
			}
		}
		// 返回对应的Compilation unit
		return cu;
	}

	/**
	 * <p>
	 * 功能描述：初始化WSPublishModel及NCComponent和WsExtension
	 * </p>
	 */
	private void initModel() {
		// 初始化WSPublishModel对象
		model = new WSPublishModel();
		// 初始化NCComponent对象
		NCComponent component = new NCComponent();
		// 初始化WsExtension对象
		WsExtension ext = new WsExtension();
		// 获取当前选中的Java类
		ICompilationUnit cu = this.getCompilationUnit(this.selection);
		// 未选中Java类的场合直接返回
		if (cu == null) {
			// This return happens before the try, so the finally block does not run and the model
			// gets no component here.
			return;
		}
		try {
			// A unit with no types returns from inside the try, so the finally block still
			// attaches the empty extension and component. Only the first declared type is used: an
			// interface adds an interface entry plus an inferred address and WSDL location, and a
			// class only sets the implementation.
			if (cu.getAllTypes().length == 0) {
				return;
			}
			// 如果当前选中的是interface的场合
			if (cu.getAllTypes()[0].isInterface()) {
				// 获取java interface的FQName
				String c = cu.getAllTypes()[0].getFullyQualifiedName();
				// 设置NCComponent的interface
				component.getIntfList().add(c);
				// 如果interface参数不为空的场合
				if (!StringUtil.isEmptyOrNull(c)) {
					// 推测出对应的WS地址，并设置WebService地址
					String wsAddress = InferUtil.inferWSAddressFromSEI(c,component.getName());
					// The name passed here is whatever the new NCComponent holds at this point,
					// since nothing above sets it.
					ext.setAddress(wsAddress);
					// 推测出对应的wsdl的Location，并设置wdsl地址
					String wsdlLocation = InferUtil.inferWsdlLocationFromSEI(c);
					ext.setWsdlLocation(wsdlLocation);
				}
			} else {
				// 当前选中的为java实现类
				// 获取java实现类的名字
				String c = cu.getAllTypes()[0].getFullyQualifiedName();
				// 设置NCComponent的实现类
				component.setImplementation(c);
			}
		} catch (JavaModelException e) {
			// A Java model failure is only logged, and the finally block still stores what was
			// collected so far.
			LOG.log(Level.WARNING,e.getMessage());
		} finally {
			// 添加ws扩展
			component.getExtensions().add(ext);
			// 设置NCComponent对象
			model.setComponent(component);
		}
	}

	/**
	 * @see org.eclipse.jface.wizard.IWizard#canFinish()
	 */
	@Override
	public boolean canFinish() {
		// 将各画面上配置的信息写入值对象
		saveDataToModel();
		// 判断向导是否可以执行完成
		// 主要是重要设置信息的判断
		// 判断upm文件名是否已设置
		if (StringUtil.isEmptyOrNull(model.getUpmName())) {
			// saveDataToModel above runs on every enablement check, so these tests see the pages'
			// current values. Finish is enabled only when all of these are present: a upm name, an
			// implementation, at least one interface, and a WS extension with both an address and
			// a WSDL location.
			return false;
		}
		
		// 获取NC组件信息
		NCComponent c = model.getComponent();
		// NC组件信息为空的场合
		if (c == null) {
			return false;
		}
		// 实现类为空的场合
		if (StringUtil.isEmptyOrNull(c.getImplementation())) {
			return false;
		}
		// 需发布的interface为空的场合
		if (c.getIntfList().size() < 1) {
			return false;
		}
		// ws服务扩展信息为空的场合
		if (c.getWsExtension() == null) {
			return false;
		}
		// 获取ws服务地址
		if (StringUtil.isEmptyOrNull(c.getWsExtension().getAddress())) {
			return false;
		}
		// 获取ws的wsdl服务地址
		if (StringUtil.isEmptyOrNull(c.getWsExtension().getWsdlLocation())) {
			return false;
		}
		return true;
	}

	/**
	 * <p>
	 * 功能描述：将各画面上配置的信息写入值对象
	 * </p>
	 */
	public void saveDataToModel() {
		// 设置选择upm的Page的值
		upmPage.saveDataToModel();
		// 设置组件详细信息的Page的值
		componentPage.saveDataToModel();
		// 设置ws扩展信息的Page的值
		extensionPage.saveDataToModel();
		// 设置ws安全策略的Page的值
		wsspPage.saveDataToModel();
		// 设置ws安全配置的Page的值
		wssPage.saveDataToModel();
	}

	/**
	 * @see org.eclipse.jface.wizard.IWizard#performFinish()
	 */
	@Override
	public boolean performFinish() {
		
		// Page values are copied into the model on the UI thread before the job starts, because
		// the job reads the model on a worker thread.
		saveDataToModel();
	
		Job job = new PublishJob("执行");
		job.addJobChangeListener(new JobChangeAdapter() {
			public void done(IJobChangeEvent event) {
				// A CANCEL result returned by run leads to cancel() being called on the finished
				// job.
				if (event.getResult().getCode() == Status.CANCEL_STATUS
						.getCode()) {
					event.getJob().cancel();
				}
			}
		});
		// A user job shows its progress to the user, and SHORT priority lets it run ahead of
		// longer background jobs.
		job.setUser(true);
		job.setPriority(Job.SHORT);
		job.schedule();
		// Returns right away, so the wizard closes while publishing continues and the results show
		// later in a dialog.
		return true;
	}
	/**
	 * Worker job that runs WSDL generation and then publishing, checking for cancellation between
	 * the stages.
	 */
	private class PublishJob extends Job{

		public PublishJob(String name) {
			super(name);
		}

		@Override
		public IStatus run(IProgressMonitor monitor) {
			monitor.beginTask("开始发布Web Service...", IProgressMonitor.UNKNOWN);
			// 是否需要重新生成wsdl
			StringBuilder retMsg = new StringBuilder();
			if (model.isCreateWSDL()) {
				// Runs only when the model's create-WSDL flag is set; its message and a newline
				// start the result text.
				retMsg.append(execuseGenerateWsdlTask()+"\n");
			}
			// Cancellation is only checked between stages, so a stage that is already running
			// finishes first.
			if (monitor.isCanceled()) {
				monitor.done();
				return Status.CANCEL_STATUS;
			}
			// 执行ws部署task
			retMsg.append(execusePublishTask());
			if (monitor.isCanceled()) {
				monitor.done();
				return Status.CANCEL_STATUS;
			}
			// 刷新当前工程
			CoreUtility.refreshProject(getIProject());
			// Copied into a final local so the UI runnable can capture it.
			final String rMsg = retMsg.toString();
			//异步显示
			Display display = workbench.getDisplay();
			// Dialogs must open on the display thread, so the message is posted there
			// asynchronously from the worker.
			display.asyncExec(new Runnable(){

				@Override
				public void run() {
					// A temporary shell parents the dialog and is disposed after the dialog
					// closes, even if opening it throws.
					Shell shell = new Shell(workbench.getDisplay());
					try {
						MessageDialog.openInformation(shell,"generate result",rMsg);
					} finally {
						shell.dispose();
					}
				}});
			monitor.done();
			return Status.OK_STATUS;
		}
		
	}

	/**
	 * <p>
	 * 功能描述：执行生成wsdl文件的Task
	 * </p>
	 */
	private String execuseGenerateWsdlTask() {
		StringBuilder returnMsg = new StringBuilder();
		
		// The project's class loader becomes the context loader for the generator. The finally
		// block restores the old one, including on the early return and on failure.
		ClassLoader loader = ClassTool.getURLClassLoader(getIProject());
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(loader);
		GenEnv env = new GenEnv();
		try {
			// 取得NCCompontent.
			NCComponent comp = model.getComponent();
			if (comp == null) {
				// With no component this returns null rather than a message.
				return null;
			}
			// 取得serviceInterface.
			Class sei = loader.loadClass(comp.getFirstInterface());
			// 判断没有seinterface的场合
			if (!sei.isInterface()) {
				// Only an interface can be the service endpoint. A class fails here, and the
				// exception text becomes the result.
				throw new RuntimeException(sei.getName()
						+ " is not interface");
			}
			// wsdl生成路径
			env.setProperty("sei2wsdl.basedir", getWsDir());
			// serviceInterface
			env.saveObject("sei2wsdl.sei", sei);
			// 相关wsdl的统一生成
			env.setCascade(true);
			// 无论wsdl是否存在都强制生成
			env.setForce(true);
			// The generator reads the base directory and the SEI from env, cascades to related
			// WSDLs, overwrites existing files, and reports back through the retMsg property.
			WSDLGenerator generator = new WSDLGenerator();
			generator.generate(env);
			returnMsg.append(env.getProperty("retMsg"));
			returnMsg.append("Generate task execused successfully!");
			// 创建ws源码目录
			CoreUtility.createSourceDir(getIProject(), "ws");
		} catch (Exception e) {
			// On failure, the generator's own retMsg is preferred over the exception text.
			if (env.getProperty("retMsg") != null)
				returnMsg.append(env.getProperty("retMsg"));
			else
				returnMsg.append(e.toString());
			LOG.log(Level.WARNING,e.getMessage());
		} finally {
			Thread.currentThread().setContextClassLoader(old);
		}
		// Covers a failure whose retMsg is an empty string, which would otherwise give an empty
		// message.
		if(returnMsg.toString().length()<=0){
			returnMsg.append("unknown error occors!");
		}
		return returnMsg.toString();
	}

	/**
	 * The "ws" folder under the project's file-system location, e.g. "D:/work/proj/ws".
	 * Returns null when the first selected element is not a resource.
	 */
	private String getWsDir() {
		if ((selection != null) && !selection.isEmpty()) {
			// 当前资源
			Object obj = selection.getFirstElement();
			// 资源类型是IResource的场合
			if (obj instanceof IResource) {
				// 将资源转型为IResource对象
				IResource res = (IResource) obj;
				return res.getProject().getLocation().toString()+"/ws";
			}
		}
		return null;
	}

	/**
	 * <p>
	 * 功能描述：执行ws部署的Task
	 * </p>
	 */
	private String execusePublishTask() {
		// 单一的NCcomponent
		NCComponent component = model.getComponent();
		// If the container reports a conflict for this module and component, nothing is written
		// and the duplicate message is returned.
		ModuleContainer mc = getMouduleContainer();
		if(mc!=null && mc.componentInterrupt(getModule(), component)){
			return "component:"+component.getIdentifer()+" already exist!";
		}
		// 部署的目录
		String publishDir = getPublishDir();
		String upmName = model.getUpmName();
		// A name with no dot gets the extension added, e.g. "demo" becomes "demo.upm", while
		// "demo.xml" is kept as it is.
		if (upmName.lastIndexOf(".") < 0) {
			upmName = upmName + ".upm";
		}
		// The component is appended to the upm file inside the project's META-INF directory.
		ModuleFileManager deployer = new ModuleFileManager(new File(publishDir,
				upmName));
		deployer.addConfig(component);
		return "publish successfully!";
	}
	
	/**
	 * Uses the location of the project's "ws" folder resource, unlike getWsDir, which builds
	 * the path from the project's location.
	 */
	public String getWSDir(){
		//wsdl生成的目录
		String dir = null;
		IFile file = getIProject().getFile("ws");
		// getFile returns a handle whether or not the folder exists, so this is only a computed
		// path.
		dir = file.getLocation() == null ? null : file.getLocation().toString();
		// 如果获取的路径为空
		if (dir == null) {
			// The fallback drops the first character of the URI path, e.g. "/D:/work/proj" becomes
			// "D:/work/proj/ws".
			dir = getIProject().getLocationURI().getPath().substring(1) + "/ws";
		}
		return dir;
	}
	
	/**
	 * Resolves the META-INF folder that holds the upm file, in the same way getWSDir resolves ws.
	 */
	public String getPublishDir(){
		// 部署的目录
		String dir = null;
		IFile file = getIProject().getFile("META-INF");
		dir = file.getLocation() == null ? null : file.getLocation().toString();
		// 如果获取的路径为空
		if (dir == null) {
			dir = getIProject().getLocationURI().getPath().substring(1)
					+ "/META-INF";
		}
		return dir;
	}

	/**
	 * Returns the project of the first selected element when that element is an IResource, and
	 * null otherwise.
	 */
	public IProject getIProject() {
		// 如果当前选中资源不为空的场合将此资源的所属项目信息取出
		if ((selection != null) && !selection.isEmpty()) {
			// 当前资源
			Object obj = selection.getFirstElement();

			// 资源类型是IResource的场合
			if (obj instanceof IResource) {
				// 将资源转型为IResource对象
				IResource res = (IResource) obj;
				// 获取对应的项目信息
				return res.getProject();
			}
		}
		return null;
	}
	
	/**
	 * Always builds a new KSConfig from NC_HOME and caches it, unlike getKsConfig, which reuses
	 * the cached one. The dialogs only inform the user; loading still goes ahead after them.
	 */
	public KSConfig reLoadKeyStoreConfig() {
		// 取得当前选择资源对应的项目信息
		IProject project = getIProject();
		if (project == null) {
			LOG.log(Level.WARNING,"project not Exist");
			MessageDialog.openInformation(getShell(), "Exception", " project not Exist");
		}
		String NC_HOME =CoreUtility.getNC_HOME(project);
		if(StringUtil.isEmptyOrNull(NC_HOME)){
			MessageDialog.openInformation(getShell(), "Exception", " NC_HOME Can't be null");
		}
		ksConfig = new KSConfig();
		ksConfig.loadSysKSConfig(NC_HOME);
		return ksConfig;
	}

	public WSPublishModel getModel() {
		return model;
	}

	public void setModel(WSPublishModel model) {
		this.model = model;
	}
	
	/**
	 * During a load, the calling thread's context class loader is set to the project loader and
	 * restored afterwards. Any load failure is rethrown with the full stack trace in its message.
	 */
	public ModuleContainer getMouduleContainer(){
		if (moduleContainer != null) {
			return moduleContainer;
		}
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		try {
			ClassLoader loader = ClassTool.getURLClassLoader(getIProject());
			Thread.currentThread().setContextClassLoader(loader);
			// The container is cached only when construction succeeds, so a failure leaves the
			// field null and the next call tries again.
			moduleContainer =new ModuleContainer(CoreUtility.getNC_HOME(getIProject()));
		} catch (Exception e) {
			StringWriter trace = new StringWriter();
			e.printStackTrace(new PrintWriter(trace));
			throw new RuntimeException("moduleContainer load exception \n" + trace.toString());
		} finally {
			Thread.currentThread().setContextClassLoader(old);
		}
		return moduleContainer;
	}
	public String getModule(){
		if (module != null) {
			return module;
		}
		// Computed once; a null result is not cached, so later calls ask CoreUtility again.
		module =CoreUtility.getModuleName(getIProject());
		return module;
	}

	public ComponentPage getComponentPage() {
		return componentPage;
	}

	public void setComponentPage(ComponentPage componentPage) {
		this.componentPage = componentPage;
	}

	public ExtensionPage getOxbExtensionPage() {
		return extensionPage;
	}

	public void setOxbExtensionPage(ExtensionPage oxbExtensionPage) {
		this.extensionPage = oxbExtensionPage;
	}

	public WssPage getWssPage() {
		return wssPage;
	}

	public void setWssPage(WssPage wssPage) {
		this.wssPage = wssPage;
	}

	public WssPolicyPage getWsspPage() {
		return wsspPage;
	}

	public void setWsspPage(WssPolicyPage wsspPage) {
		this.wsspPage = wsspPage;
	}

	public KSConfig getKsConfig() {
		// Only the first call, or the first after setKsConfig(null), loads from NC_HOME.
		if(ksConfig!=null){
			return ksConfig;
		}
		// 取得当前选择资源对应的项目信息
		IProject project = getIProject();
		if (project == null) {
			LOG.log(Level.WARNING,"project not Exist");
			MessageDialog.openInformation(getShell(), "Exception", " project not Exist");
		}
		String NC_HOME =CoreUtility.getNC_HOME(project);
		if(StringUtil.isEmptyOrNull(NC_HOME)){
			MessageDialog.openInformation(getShell(), "Exception", " NC_HOME Can't be null");
		}
		ksConfig = new KSConfig();
		ksConfig.loadSysKSConfig(NC_HOME);
		return ksConfig;
	}

	public void setKsConfig(KSConfig ksConfig) {
		this.ksConfig = ksConfig;
	}

}
