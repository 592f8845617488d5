package nc.uap.mde.wstools.editors.vs;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.stream.XMLStreamException;

import nc.uap.mde.wstools.core.ncmodule.ModuleContainer;
import nc.uap.mde.wstools.model.ncmodule.Module;
import nc.uap.mde.wstools.model.ncmodule.NCComponent;
import nc.uap.mde.wstools.model.ncmodule.Property;
import nc.uap.mde.wstools.util.StringUtil;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * 
 * A UI used to edit module.<br/>
 * It is split into a <code>ComponentTree</code> showing the module structure
 * and a second area holding a <code>CompTabFolder</code> for the selected
 * module or component, above an XML source editor of the selected component.<br/>
 * 
 */
public class VsComposite extends Composite implements NCComponentModifyer {

	/** The module editor that owns this view */
	private ModuleEditor editor;

	/** A File Explorer style tree of the structure of the displayed module */
	private ComponentTree cTree;

	/** A tab folder showing the selected module or component.
	 */
	public CompTabFolder cFolder;

	/** A XML source code editor of the Component
	 */
	private ComponentEditor source;
	
	/**
	 * Construct an instance
	 * @param parent the composite that paints this component
	 * @param style SWT styles
	 * @param editor the owning module editor
	 */
	public VsComposite( Composite parent, int style, ModuleEditor editor) {
		super(parent, style);
		this.editor = editor;
		// initGUI creates cTree and source; both listener methods below dereference them, so they
		// must run after it.
		initGUI();
		addTreeListener();
		addSourceTextListener();
	}
	
	/**
	 * Builds the layout and contents of this composite.
	 */
	private void initGUI(){
		try {
			FillLayout thisLayout = new FillLayout(SWT.HORIZONTAL);
			this.setLayout(thisLayout);
			createVsContents(this);
			this.layout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createVsContents(Composite parent) {
		SplitPane sashPanel = new SplitPane(parent, SWT.VERTICAL);
		GridData data = new GridData(GridData.FILL_BOTH);
		sashPanel.setLayoutData(data);
		sashPanel.setContentProvider(new InnerContentProvider());
	}

	private class InnerContentProvider implements SplitPane.ISashPanelContentProvider {
		/**
		 * Create the component tree.
		 */
		@Override
		public int positiveContent(Composite parent) {
			cTree = new ComponentTree(parent, SWT.BORDER);
			cTree.setHeaderVisible(true);
			cTree.setLayoutData(new GridData(GridData.FILL_BOTH));
			// Paired with the 75 returned by negativeContent; change the two together.
			return 25;
		}
		
		/**
		 * Create the component property folder and the source edit area.
		 */
		@Override
		public int negativeContent(Composite parent) {
			createSubContents(parent);
			
			return 75;
		}
	}
	
	private void createSubContents(Composite parent) {
		SplitPane sashPanel = new SplitPane(parent, SWT.HORIZONTAL);
		GridData data = new GridData(GridData.FILL_BOTH);
		sashPanel.setLayoutData(data);
		sashPanel.setContentProvider(new InnerSubContentProvider());
	}
	
	private class InnerSubContentProvider implements SplitPane.ISashPanelContentProvider {
		/**
		 * Create the component property.
		 */
		@Override
		public int positiveContent(Composite parent) {
			cFolder = new CompTabFolder(parent, SWT.NONE, VsComposite.this);
			cFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
			// Paired with the 25 returned for the source area; change the two together.
			return 75;
		}
		
		/**
		 * Create the source edit area
		 */
		@Override
		public int negativeContent(Composite parent) {
			Composite c = new Composite(parent, SWT.NONE);
			c.setLayoutData(new GridData(GridData.FILL_BOTH));
			FormLayout thisLayout = new FormLayout();
			c.setLayout(thisLayout);
			
			CLabel label = new CLabel(c, SWT.NONE);
			label.setText("Component源代码（修改后按CTRL+SHIFT+S保存)");
			FormData data = new FormData();
			data.left = new FormAttachment(0,0);
			data.right = new FormAttachment(100,0);
			data.top = new FormAttachment(0,0);
			data.height = 18;
			label.setLayoutData(data);
			
			
			//create editor
			source = new ComponentEditor(c, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
			FormData data1 = new FormData();
			data1.left = new FormAttachment(0,0);
			data1.right = new FormAttachment(100,0);
			// Offset 20 sits just below the 18-pixel label; raise it if the label height grows.
			data1.top = new FormAttachment(0,20);
			data1.bottom = new FormAttachment(100,0);
			source.setLayoutData(data1);
			
			source.addKeyListener(new KeyAdapter(){
				public void keyReleased(KeyEvent e) {
					// stateMask must equal exactly CTRL+SHIFT, so the save does not fire when
					// another modifier such as Alt is also held.
					if (e.stateMask == SWT.CTRL + SWT.SHIFT && e.keyCode == 's') {
						sourceSave();
					}
				}
			});
			
			return 25;
		}
	}
	
	/**
	 * 保存Component的源码
	 */
	public void sourceSave() {
		// Nothing to save when no component is selected.
		NCComponent comp = editor.getModulebuffer().getSelectedComponent();
		if (comp == null) {
			return;
		}
		
		// Snapshot of the whole document, taken before any edit, so a failed validation below can
		// restore it unchanged.
		UpmDocument doc = (UpmDocument) editor.xmlEditor.getDocumentProvider().getDocument(editor.getEditorInput());
		String orginal = doc.get();
		
		if (editor.getEditorFile().isReadOnly()) {// Readonly mode
			MessageDialog.openError(getShell(), "编缉Upm发生异常", "该文件为只读文件");
			return;
		}
		//删除
		if (comp != null && source.getText().trim().equals("")) {
			doc.deleteComponent(comp);
			reflashComponentTree();
		} else {
			doc.modifyComponent(comp, source.getText());
		}
		//在写XMl操作中会进行validate, 这里需要撤销以上的操作。
		try {
			// Writing the text back to the model validates it; on XMLStreamException the document
			// is restored and the editor shows the stored component text again.
			editor.txtWriteToModel(true);
		} catch (XMLStreamException e) {
			doc.set(orginal);
			source.setText(doc.getComponentText(comp));
			return;
		}
		//更新树
		int selected = cTree.getSelectedItemIndex();
		cTree.buildTreeItem(editor.getModulebuffer());
		cTree.setSelectedItemIndex(selected);
		editor.getModulebuffer().setSelectedComponent(cTree.getSelectionComponent());
				
		cFolder.drawFolder(cTree.getSelectionComponent());
					
		cFolder.setComponentModifyer(this);
	}
	
	public void reflashComponentTree() {
		//更新树
		if(editor != null && editor.getModulebuffer() != null) {
			cTree.buildTreeItem(editor.getModulebuffer());
		}
		cFolder.disposeUI();
		source.setText("");
	}
	
	/**
	 * Listener for the source text field; edits there are only applied on save.
	 */
	private void addSourceTextListener() {
		source.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent evt) {
			}
		});
	}

	/**
	 * Listener for the <code>Module</code> NavigatorTree
	 */
	public void addTreeListener() {
		cTree.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				if ( event.type == SWT.Selection )
					handleTreeSelectEvent();
			}			
		});
		
		cTree.addMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				// Model is readonly!
				if( editor.getEditorFile().isReadOnly() ){
					MessageDialog.openError( getShell(), "编缉Upm发生异常", "该文件为只读文件" );
					return;
				}
				
				// Public nodes add a public component (true), private nodes a private one (false);
				// other nodes do nothing.
				if (cTree.isPublicNode(cTree.getSelectedTreeItem())) {
					editor.addComponent(true);
					try {
						editor.txtWriteToModel(false);
					} catch (XMLStreamException e) {
						// The error is shown, but the tree is still rebuilt and the source
						// cleared.
						editor.handleError(e);
					}
					cTree.buildTreeItem(editor.getModulebuffer());
					source.setText("");
				} else if (cTree.isPrivateNode(cTree.getSelectedTreeItem())) {
					editor.addComponent(false);
					try {
						editor.txtWriteToModel(false);
					} catch (XMLStreamException e) {
						editor.handleError(e);
					}
					cTree.buildTreeItem(editor.getModulebuffer());
					source.setText("");
				}
			}
		});
		
		cTree.deleteMenuItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				// Model is readonly!
				if( editor.getEditorFile().isReadOnly() ){
					MessageDialog.openError( getShell(), "编缉Upm发生异常", "该文件为只读文件" );
					return;
				}
				TreeItem item = cTree.getSelectedTreeItem();
				Object o = item.getData();
				if (o != null && o instanceof NCComponent) {
					// Deletes the buffer's selected component, which the tree selection handler
					// set when this item was selected.
					editor.deleteComponent(editor.getModulebuffer().getSelectedComponent());
					reflashComponentTree();
				}
			}
		});		
	}
	
	
	/**
	 * Display the component xml source in text field.
	 */
	protected void displaySource() {
		// With no component selected the source area is emptied.
		NCComponent comp = editor.getModulebuffer().getSelectedComponent();
		if (comp != null) {
			UpmDocument doc = (UpmDocument) editor.xmlEditor.getDocumentProvider().getDocument(editor.getEditorInput());
			String modifying = doc.getComponentText(comp);
			source.setText(modifying);
		} else {
			source.setText("");
		}
	}

	/**
	 * Update the tab folder and the source view for the current
	 * TreeItem selection.
	 */
	private void handleTreeSelectEvent() {
		TreeItem item = cTree.getSelectedTreeItem();
		Object o = item.getData();

		//Component
		if (o != null && o instanceof NCComponent) {
			NCComponent comp = (NCComponent) o;
			editor.getModulebuffer().setSelectedComponent(comp);

			cFolder.drawFolder(comp);
			
			// Applied after drawFolder so it acts on the folder just drawn for this component.
			if (editor.getEditorFile().isReadOnly()) {
				cFolder.setEditable(false);
			}
			
			updateView();
			
			cFolder.setComponentModifyer(this);
		}
		//Module
		else if (o instanceof Module) {
			Module m = (Module) o;
			this.cFolder.disposeUI();
			this.cFolder.createModuleCompositeUI(m.getName());
			cFolder.setComponentModifyer(this);
			
			source.setText("");
		} else if(item.getText().equals("公共组件") 
				|| item.getText().equals("私有组件")) {
			this.cFolder.disposeUI();
			source.setText("");
		}
	}
	
	/**
	 * Save a new ModuleName
	 * @param name NewString
	 */
	@Override
	public void modifyModuleName(String name) {
		if (editor.getEditorFile().isReadOnly()) {// Readonly mode
			MessageDialog.openError(getShell(), "编缉Upm发生异常", "该文件为只读文件");
			return;
		}
		//编辑嚣代码
		UpmDocument doc = (UpmDocument) editor.xmlEditor.getDocumentProvider().getDocument(editor.getEditorInput());
		String orginal = doc.get();
		doc.replaceModuleAttribute("name", name);
		
		// The root label shows the name, or a placeholder when the name is null or empty.
		if (!StringUtil.isEmptyOrNull(name)) {
			this.cTree.root.setText("模块<" + name + ">");
		} else {
			this.cTree.root.setText("模块<未命名>");
		}
		//在写XMl操作中会进行validate, 这里需要撤销以上的操作。
		try {
			editor.txtWriteToModel(true);
		} catch (XMLStreamException e) {
			doc.set(orginal);
			String oldName = editor.getModulebuffer().getModule().getName();
			this.cTree.root.setText("模块<" + (StringUtil.isEmptyOrNull(oldName) ? "未命名" : oldName) + ">");
		}
		
		// Set after the write so the root item refers to the module the buffer holds now, whether
		// the write succeeded or the document was restored.
		this.cTree.root.setData(editor.getModulebuffer().getModule());
	}
	
	/**
	 * Replace an attribute of the selected component
	 * @param attribute attribute name
	 * @param text new value
	 */
	@Override
	public void replaceAttribute(String attribute, String text) {
		UpmDocument doc = (UpmDocument) editor.xmlEditor.getDocumentProvider().getDocument(editor.getEditorInput());

		// The read-only check comes before any change to the document, so nothing is edited in
		// read-only mode.
		if (editor.getEditorFile().isReadOnly()) {// Readonly mode
			MessageDialog.openError(getShell(), "编缉Upm发生异常", "该文件为只读文件");
			return;
		}
		
		//编辑嚣代码
		NCComponent comp = editor.getModulebuffer().getSelectedComponent();
		// updateView below writes the document to the model and refreshes the selected tree item
		// and the source text.
		doc.replaceComponentAttribute(comp, attribute, text);		
		//这里应该捕获错误处理。
		
		updateView();
	}
	
	/**
	 * Save a new Implement
	 * @param impl NewString
	 */
	@Override
	public void modifyImplementation(String impl) {
		UpmDocument doc = (UpmDocument) editor.xmlEditor.getDocumentProvider().getDocument(editor.getEditorInput());

		if (editor.getEditorFile().isReadOnly()) {// Readonly mode
			MessageDialog.openError(getShell(), "编缉Upm发生异常", "该文件为只读文件");
			return;
		}
		
		//编辑嚣代码
		NCComponent comp = editor.getModulebuffer().getSelectedComponent();
		doc.modifyImplementation(comp, impl);		
		//这里应该捕获错误处理。
		
		updateView();
	}
	
	/**
	 * Save the interfaces
	 * @param intf New List
	 */
	@Override
	public void modifyInterface(List<String> intf) {
		UpmDocument doc = (UpmDocument) editor.xmlEditor.getDocumentProvider().getDocument(editor.getEditorInput());

		if (editor.getEditorFile().isReadOnly()) {// Readonly mode
			MessageDialog.openError(getShell(), "编缉Upm发生异常", "该文件为只读文件");
			return;
		}
		
		//编辑嚣代码
		NCComponent comp = editor.getModulebuffer().getSelectedComponent();
		doc.modifyInterfaces(comp, intf);		
		//这里应该捕获错误处理。
		
		updateView();
	}
	
	/**
	 * Save the construct data of the selected component
	 * @param data construct data
	 */
	@Override
	public void modifyConstruct(Object data) {
		UpmDocument doc = (UpmDocument) editor.xmlEditor.getDocumentProvider().getDocument(editor.getEditorInput());

		if (editor.getEditorFile().isReadOnly()) {// Readonly mode
			MessageDialog.openError(getShell(), "编缉Upm发生异常", "该文件为只读文件");
			return;
		}
		
		//编辑嚣代码
		NCComponent comp = editor.getModulebuffer().getSelectedComponent();
		doc.modifyConstruct(comp, data);		
		//这里应该捕获错误处理。
		
		updateView();
	}
	
	/**
	 * Save the property
	 * @param props New List
	 */
	@Override
	public void modifyPropertys(List<Property> props ) {
		UpmDocument doc = (UpmDocument) editor.xmlEditor.getDocumentProvider().getDocument(editor.getEditorInput());

		if (editor.getEditorFile().isReadOnly()) {// Readonly mode
			MessageDialog.openError(getShell(), "编缉Upm发生异常", "该文件为只读文件");
			return;
		}
		
		//编辑嚣代码
		NCComponent comp = editor.getModulebuffer().getSelectedComponent();
		doc.modifyPropertys(comp, props);		
		//这里应该捕获错误处理。
		
		updateView();
	}
	
	/**
	 * Adds an extension element of the given class to the selected component
	 */
	@Override
	public void addExtension(String extension) {
		String text = extensionEditText();
		if (text == null)
			return;
		int end = text.lastIndexOf("</component>");
		if (end < 0) {
			text = text.substring(0, text.lastIndexOf("/>")) + ">\n" + NCComponentDocument.COMP_INDENT + "</component>";
			end = text.lastIndexOf("</component>");
		}
		modifyExtensionText(text.substring(0, end) + "\t<extension class=\"" + extension + "\"/>\n"
				+ NCComponentDocument.COMP_INDENT + text.substring(end));
	}
	
	/**
	 * Changes the class of the selected component's extension
	 */
	@Override
	public void modifyExtension(String old, String text) {
		String comp = extensionEditText();
		if (comp != null)
			modifyExtensionText(comp.replaceFirst("(<extension\\s+class=\")" + Pattern.quote(old) + "\"",
					"$1" + Matcher.quoteReplacement(text) + "\""));
	}
	
	/**
	 * Removes the selected component's extension of the given class, with its content
	 */
	@Override
	public void removeExtension(String extension) {
		String comp = extensionEditText();
		if (comp != null)
			modifyExtensionText(comp.replaceFirst("(?s)\\s*<extension\\s+class=\"" + Pattern.quote(extension)
					+ "\"[^>]*?(/>|>.*?</extension>)", ""));
	}

	/** The selected component's text, or null in read-only mode. */
	private String extensionEditText() {
		if (editor.getEditorFile().isReadOnly()) {// Readonly mode
			MessageDialog.openError(getShell(), "编缉Upm发生异常", "该文件为只读文件");
			return null;
		}
		UpmDocument doc = (UpmDocument) editor.xmlEditor.getDocumentProvider().getDocument(editor.getEditorInput());
		return doc.getComponentText(editor.getModulebuffer().getSelectedComponent());
	}

	private void modifyExtensionText(String text) {
		UpmDocument doc = (UpmDocument) editor.xmlEditor.getDocumentProvider().getDocument(editor.getEditorInput());
		doc.modifyComponent(editor.getModulebuffer().getSelectedComponent(), text);
		updateView();
	}
	

	
	public void initEditor(){
		// setSelection does not send an SWT.Selection event, so the selection handler is called
		// directly.
		this.cTree.setSelection(cTree.root);
		handleTreeSelectEvent();
	}
	
	/**
	 * 当组件中的内容被修改后，资源视图的右边部分需要刷新。
	 * 各种不同功能实现后，都存在这个问题，因此需要一个方法单独处理。
	 */
	private void updateView() {
		int selected = cTree.getSelectedItemIndex();
		// In read-only mode nothing is written, and a write error is only printed; the view is
		// refreshed from the buffer either way.
		if (!editor.getEditorFile().isReadOnly()) {
			try {
				editor.txtWriteToModel(true);
			} catch (XMLStreamException e) {
				e.printStackTrace();
			}
		}
		
		// The tree's selected index is used as a position in the module's component list, so the
		// tree must list components in the same order as the module.
		NCComponent c = editor.getModulebuffer().getModule().get(selected);
		editor.getModulebuffer().setSelectedComponent(c);
		TreeItem item = cTree.getSelectedTreeItem();
		item.setData(c);
		
		String compName = ModuleContainer.getComponentIdentifer(c);
		if(StringUtil.isEmptyOrNull(compName)) {
			compName = "无标识组件";
		}
		item.setText(compName);
		
		displaySource();
	}
}
