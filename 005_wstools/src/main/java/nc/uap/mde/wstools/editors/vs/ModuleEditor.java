package nc.uap.mde.wstools.editors.vs;

import javax.xml.stream.XMLStreamException;

import nc.uap.mde.wstools.editors.XMLEditor;
import nc.uap.mde.wstools.model.ncmodule.Module;
import nc.uap.mde.wstools.model.ncmodule.NCComponent;
import nc.uap.mde.wstools.util.CoreUtility;
import nc.uap.mde.wstools.util.StringUtil;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.text.DocumentEvent;
import org.eclipse.jface.text.IDocumentListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.MultiPageEditorPart;

/**
 * Two-page editor: page 0 is the XML text editor, page 1 the visual editor. The XML document is
 * the source of truth, and the ModuleBuffer is rebuilt from it by parsing.
 */
public class ModuleEditor extends MultiPageEditorPart implements
		IResourceChangeListener {
	public XMLEditor xmlEditor;// 多页编辑器第一页XML编辑器
	private VsComposite vsEditor;// 多页编辑器第二页可视化编辑器
	private UpmDocumentBuilder documentBuilder = new UpmDocumentBuilder();// Upm文档模型定义构造对象
	private IFile editorFile;// 编辑的Upm文件对应的File
	private Module pstModule;// 模型定义
	private ModuleBuffer moduleBuffer;
	private boolean documentCreated = false;

	/**
	 * Creates the multi-page editor and registers it as a resource change
	 * listener.
	 */
	public ModuleEditor() {
		// The editor listens for workspace changes from construction on; dispose must remove this
		// listener, or the workspace keeps a reference to a closed editor.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
	}

	/**
	 * Creates page 0 of the multi-page editor, which contains a text editor.
	 */
	void createXMLPage() {
		try {
			xmlEditor = new XMLEditor();
			int index = addPage(xmlEditor, getEditorInput());
			setPageText(index, "源代码编缉");
		} catch (PartInitException e) {
		}
	}

	/**
	 * Creates page 1 of the multi-page editor, which contains the visual
	 * editor.
	 */
	void createVSPage() {
		FillLayout layout = new FillLayout(SWT.HORIZONTAL);
		getContainer().setLayout(layout);
		vsEditor = new VsComposite(getContainer(), SWT.NONE, this);
		int index = addPage(vsEditor);
		setPageText(index, "可视化编缉");
	}

	/**
	 * Creates the pages of the multi-page editor.
	 */
	protected void createPages() {
		// 为当前Editor创建XML编辑主界面和虚拟组件界面
		createXMLPage();
		// The XML page must be added first so it gets index 0; doSave, doSaveAs, gotoMarker and
		// pageChange all depend on page 0 being XML and page 1 being visual.
		createVSPage();
	}

	/**
	 * 将XML编辑器中的文本解析为Module，并写入ModuleBuffer
	 * 
	 * @param reporterror
	 *            解析失败时是否弹出错误提示
	 */

	public void txtWriteToModel(boolean reporterror) throws XMLStreamException {
		// 1。更新Module中列第一层的数据内容
		UpmDocument doc = (UpmDocument) xmlEditor.getDocumentProvider()
				.getDocument(xmlEditor.getEditorInput());
		try {
			// If parsing throws, nothing below runs and the buffer keeps the last valid model.
			Module m = documentBuilder.buildUpmDocument(doc);
			String mName = m.getName();
			// An empty parsed name falls back to the project's module name; if both are empty, the
			// parsed name is left as it is.
			if (StringUtil.isEmptyOrNull(mName))
				mName = getModuleName();
			if (!StringUtil.isEmptyOrNull(mName))
				m.setName(mName);
			// The buffer is created by the first successful parse, so getModulebuffer returns null
			// before then unless a buffer was set.
			if(moduleBuffer==null)
				moduleBuffer= new ModuleBuffer();
			moduleBuffer.setModule(m);
		} catch (XMLStreamException e) {
			// 不更新moduleBuffer
			// Module必须保持同XMLEditor中一致
			if (reporterror)
				handleError(e);
			// Rethrown even after the dialog so callers can roll back the text they changed.
			throw e;
		}
	}

	protected void handleError(XMLStreamException e) {
		String er = e.getMessage();
		MessageDialog.openError(getSite().getShell(), "XML 格式错误", er);
	}

	// 统一更新模型定义调用接口
	public void addComponent(boolean isPublic) {

		UpmDocument doc = (UpmDocument) xmlEditor.getDocumentProvider()
				.getDocument(xmlEditor.getEditorInput());
		// 准备。调用增加组件
		String orginal = doc.get();
		doc.addComponent(isPublic);
		// 2.重新写入ModuleBuffer
		try {
			txtWriteToModel(true);
		} catch (XMLStreamException e) {
			doc.set(orginal);
		}
	}

	public void deleteComponent(NCComponent comp) {
		UpmDocument doc = (UpmDocument) xmlEditor.getDocumentProvider()
				.getDocument(xmlEditor.getEditorInput());
		// 准备。调用删除组件
		String orginal = doc.get();
		doc.deleteComponent(comp);
		// 2.重新写入ModuleBuffer
		try {
			txtWriteToModel(true);
		} catch (XMLStreamException e) {
			doc.set(orginal);
		}
	}

	/**
	 * 获取模块名称
	 * 
	 * @return 获取MDD中模块名称
	 */
	public String getModuleName() {
		return CoreUtility.getModuleName(getProject());
	}

	// 获取XML文件内容
	public String getEditorContent() {
		return xmlEditor.getDocumentProvider().getDocument(
				xmlEditor.getEditorInput()).get();
	}

	/**
	 * 设置XML文件内容
	 */
	public void setEditorContent(String content) {
		xmlEditor.getDocumentProvider()
				.getDocument(xmlEditor.getEditorInput()).set(content);
	}

	/**
	 * Returns the IFile of the edited input
	 * 
	 * @return the IFile of the editor input
	 */
	public IFile getFile() {
		// The cast holds because init rejects any input that is not an IFileEditorInput.
		IFileEditorInput input = (IFileEditorInput) getEditorInput();
		return input.getFile();
	}

	/**
	 * Retrieves current project object
	 * 
	 * @return current project object
	 */
	public IProject getProject() {

		return getFile().getProject();
	}

	/**
	 * 获取当前界面显示模块名称
	 * 
	 * @return 当前打开Upm文件所属项目的模块名称
	 */
	public String getCurrModuleName() {
		return CoreUtility.getModuleName(getProject());
	}

	// 移除资源变更监听并释放资源
	public void dispose() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		super.dispose();
	}

	/**
	 * Do the Save operation. Only editor 0 (the XML editor) is saved.
	 * 
	 * @param monitor
	 *            monitor
	 */
	public void doSave(IProgressMonitor monitor) {
		// Only the XML document is saved; visual edits reach the file through changes to that
		// document.
		getEditor(0).doSave(monitor);
	}

	/**
	 * Save As operation. This save operation is redirected to the contained
	 * XML editor on page 0.
	 */
	public void doSaveAs() {
		IEditorPart editor = getEditor(0);
		editor.doSaveAs();
		setPageText(0, editor.getTitle());
		setInput(editor.getEditorInput());
	}

	/* (non-Javadoc)
	 * Method declared on IEditorPart
	 */
	public void gotoMarker(IMarker marker) {
		setActivePage(0);
		IDE.gotoMarker(getEditor(0), marker);
	}

	/**
	 * The <code>MultiPageEditorPart</code> implementation of this method checks
	 * that the input is an instance of <code>IFileEditorInput</code>.
	 *             如果当前界面不是IFileEditorInput类型界面，不允许打开
	 */
	public void init(IEditorSite site, IEditorInput editorInput)
			throws PartInitException {
		if (!(editorInput instanceof IFileEditorInput))
			throw new PartInitException("Invalid Input: Must be IFileEditorInput");
		// The file is recorded before super.init, and the title is set after it, because getFile
		// reads the input that super.init stores.
		setEditorFile(editorInput.getAdapter(IFile.class));

		super.init(site, editorInput);

		setTitle(getFile().getName());
	}

	/* (non-Javadoc)
	 * Save As is not supported.
	 */
	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * 首次切换到可视化页面(page 1)时，将XML内容同步到模型，并注册文档监听
	 * 
	 * @param newPageIndex
	 *            the selected page index
	 */
	protected void pageChange(int newPageIndex) {
		super.pageChange(newPageIndex);

		// 界面一发生变换
		if (newPageIndex == 1) {
			// 可视化模型定义打开时，从xmlEditor进入，执行一次转化
			if (!documentCreated) {// 如果文档没有创建，需要同步数据！
				// Runs until the visual page is set up; a parse error is shown, and the page setup
				// still continues when an earlier parse left a model.
				try {
					txtWriteToModel(false);

				} catch (XMLStreamException e) {
					handleError(e);
					if (moduleBuffer == null)
						return;
				}
				moduleBuffer.setSelectedComponent(null);
				vsEditor.reflashComponentTree();
				vsEditor.initEditor();

				UpmDocument doc = (UpmDocument) xmlEditor.getDocumentProvider()
						.getDocument(xmlEditor.getEditorInput());

				// Registered once. While the XML page is active, each text change re-parses
				// silently; errors are ignored and the last valid model stays in the buffer.
				doc.addDocumentListener(new IDocumentListener() {

					@Override
					public void documentChanged(DocumentEvent event) {
						// Changes made from the visual page are skipped here because addComponent
						// and deleteComponent parse the text themselves.
						if (ModuleEditor.this.getActivePage() == 0) {// XML激活界面
							try {
								txtWriteToModel(false);
							} catch (XMLStreamException e) {
							}
							vsEditor.reflashComponentTree();
						}
					}

					@Override
					public void documentAboutToBeChanged(DocumentEvent event) {

					}

				});
				if (getEditorFile().isReadOnly()) {
					MessageDialog.openError(getSite().getShell(), "Upm文件不可编缉",
							"该文件为只读文件");
				}
				// Set last, so the sync and listener registration happen only once per editor.
				documentCreated = true;
			}
		}
	}

	public void resourceChanged(final IResourceChangeEvent event) {
		if (event.getType() == IResourceChangeEvent.PRE_CLOSE) {
			// Deferred to the UI thread, since workbench pages may only be used there. Closes this
			// editor in every page when its project is about to close.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					IWorkbenchPage[] pages = getSite().getWorkbenchWindow()
							.getPages();
					for (int i = 0; i < pages.length; i++) {
						if (((FileEditorInput) xmlEditor.getEditorInput())
								.getFile().getProject()
								.equals(event.getResource())) {
							IEditorPart editorPart = pages[i].findEditor(xmlEditor
									.getEditorInput());
							pages[i].closeEditor(editorPart, true);
						}
					}
				}
			});
		}
	}

	/****************************************setters***************************************** */

	public XMLEditor getEditor() {
		return xmlEditor;
	}

	public void setEditor(XMLEditor editor) {
		this.xmlEditor = editor;
	}

	public IFile getEditorFile() {
		return editorFile;
	}

	public void setEditorFile(IFile editorFile) {
		this.editorFile = editorFile;
	}

	public ModuleBuffer getModulebuffer() {
		return moduleBuffer;
	}

	public void setModulebuffer(ModuleBuffer modulebuffer) {
		this.moduleBuffer = modulebuffer;
	}

	public Module getPstModule() {
		return pstModule;
	}

	public void setPstModule(Module pstModule) {
		this.pstModule = pstModule;
	}

}
