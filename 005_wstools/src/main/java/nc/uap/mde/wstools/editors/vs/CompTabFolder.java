/*
 * Shows one component's settings on tab pages, or instead a single page for editing the module
 * name. drawFolder picks the public or private basic page from the component, refreshes the
 * existing pages when that kind is still alive, and otherwise disposes everything and rebuilds
 * through createItems and createTabItem. Before showing data it gives each page a
 * DumpComponentModifyer, so pages report to nothing until setComponentModifyer hands them another
 * modifier. createModuleCompositeUI disposes all child widgets, leaving the page fields pointing
 * at disposed widgets, which is why drawFolder, setComponentModifyer and setEditable test
 * isDisposed.
 */
package nc.uap.mde.wstools.editors.vs;

import nc.uap.mde.wstools.model.ncmodule.NCComponent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class CompTabFolder extends TabFolder {
    public static final String MODULE_TAB_TITLE = "模块属性";
    public static final String BASIC_TAB_TITLE = "基本属性";
    public static final String FACTORY_TAB_TITLE = "构造工厂";
    public static final String PROPERTY_TAB_TITLE = "属性注入";
    public static final String EXT_TAB_TITLE = "组件扩展";
    /**
     * Defaults to true and keeps the kind of the last non-null component, so drawFolder(null)
     * redraws pages of that same kind.
     */
    private boolean isPublic = true;
    private Composite moduleC;
    public PrivateCompComposite privateCC;
    public PublicCompComposite publicCC;
    public FactoryComposite factoryC;
    public PropertyComposite propertyC;
    public ExtensionComposite extensionC;
    private Text moduleNameText;
    /**
     * Passed to every page createItems builds; setComponentModifyer does not change it.
     */
    NCComponentModifyer modifyer;

    public CompTabFolder(Composite parent, int style, NCComponentModifyer modifyer) {
        super(parent, style);
        this.modifyer = modifyer;
    }

    /**
     * None of the fields is set to null afterwards, so callers must test isDisposed rather than
     * null.
     */
    public void disposeUI() {
        if (getItems() != null)
            for (TabItem item : getItems())
                item.dispose();
        if (moduleC != null)
            moduleC.dispose();
        if (privateCC != null)
            privateCC.dispose();
        if (publicCC != null)
            publicCC.dispose();
        if (factoryC != null)
            factoryC.dispose();
        if (propertyC != null)
            propertyC.dispose();
        if (extensionC != null)
            extensionC.dispose();
    }

    public void drawFolder(NCComponent comp) {
        if (comp != null) {
            isPublic = comp.isPublic();
        }
        // Reuse path: factoryC and propertyC are used without checks because createItems builds
        // them together with the basic page and disposeUI disposes them together.
        if (isPublic && publicCC != null && !publicCC.isDisposed()) {
            publicCC.setNCComponentModifyer(new DumpComponentModifyer());
            factoryC.tree.setNCComponentModifyer(new DumpComponentModifyer());
            propertyC.tree.setNCComponentModifyer(new DumpComponentModifyer());
            publicCC.displayData(comp);
            factoryC.displayData(comp);
            propertyC.displayData(comp);
            if (extensionC != null && !extensionC.isDisposed()) {
                extensionC.setNCComponentModifyer(new DumpComponentModifyer());
                extensionC.displayData(comp);
            }
            return;
        } else if (!isPublic && privateCC != null && !privateCC.isDisposed()) {
            privateCC.setNCComponentModifyer(new DumpComponentModifyer());
            factoryC.tree.setNCComponentModifyer(new DumpComponentModifyer());
            propertyC.tree.setNCComponentModifyer(new DumpComponentModifyer());
            privateCC.displayData(comp);
            factoryC.displayData(comp);
            propertyC.displayData(comp);
            if (extensionC != null && !extensionC.isDisposed()) {
                extensionC.setNCComponentModifyer(new DumpComponentModifyer());
                extensionC.displayData(comp);
            }
            return;
        }
        // Reached when the needed basic page was never built or is disposed, for example a private
        // component after a public one, or any component after createModuleCompositeUI; every page
        // is then rebuilt and the old public page is disposed.
        disposeUI();
        createItems();
        if (isPublic) {
            publicCC.setNCComponentModifyer(new DumpComponentModifyer());
            publicCC.displayData(comp);
        } else {
            privateCC.setNCComponentModifyer(new DumpComponentModifyer());
            privateCC.displayData(comp);
        }
        factoryC.tree.setNCComponentModifyer(new DumpComponentModifyer());
        propertyC.tree.setNCComponentModifyer(new DumpComponentModifyer());
        extensionC.setNCComponentModifyer(new DumpComponentModifyer());
        factoryC.displayData(comp);
        propertyC.displayData(comp);
        extensionC.displayData(comp);
        redraw();
    }

    /**
     * Creation order fixes tab order: basic, factory, property, extension. Only one basic page is
     * made; the field of the other kind keeps its previous value, null or disposed.
     */
    public void createItems() {
        if (isPublic) {
            publicCC = new PublicCompComposite(this, SWT.NONE, modifyer);
            createTabItem(BASIC_TAB_TITLE, publicCC);
        } else {
            privateCC = new PrivateCompComposite(this, SWT.NONE, modifyer);
            createTabItem(BASIC_TAB_TITLE, privateCC);
        }
        factoryC = new FactoryComposite(this, SWT.NONE);
        createTabItem(FACTORY_TAB_TITLE, factoryC);
        propertyC = new PropertyComposite(this, SWT.NONE);
        createTabItem(PROPERTY_TAB_TITLE, propertyC);
        extensionC = new ExtensionComposite(this, SWT.NONE, modifyer);
        createTabItem(EXT_TAB_TITLE, extensionC);
    }

    /**
     * SWT requires the page to be a child of this folder; every caller creates it with this folder
     * as parent.
     */
    protected TabItem createTabItem(String string, Composite c) {
        TabItem item = new TabItem(this, SWT.NONE);
        item.setText(string);
        item.setControl(c);
        // A page added to a folder already shown is sized only on the folder's next resize, so it
        // is sized once the new pages are laid out.
        getDisplay().asyncExec(() -> {
            if (!c.isDisposed())
                c.setBounds(getClientArea());
        });
        return item;
    }

    /**
     * Replaces every tab with one module-name page; disposing all children also disposes the
     * component pages, so the next drawFolder rebuilds them. name must not be null, since
     * Text.setText rejects null.
     */
    public void createModuleCompositeUI(String name) {
        for (TabItem item : getItems())
            item.dispose();
        for (Control c : getChildren())
            c.dispose();
        moduleC = new Composite(this, SWT.NONE);
        GridLayout layout = new GridLayout();
        // Eight equal columns: the label takes one and the text spans six, leaving the last column
        // empty.
        layout.numColumns = 8;
        layout.verticalSpacing = 9;
        layout.makeColumnsEqualWidth = true;
        moduleC.setLayout(layout);

        Label label = new Label(moduleC, SWT.NONE);
        GridData labelLData = new GridData();
        labelLData.verticalIndent = 10;
        label.setLayoutData(labelLData);
        labelLData.verticalIndent = 10;
        label.setText("模块名:");

        moduleNameText = new Text(moduleC, SWT.BORDER | SWT.SINGLE);
        GridData gd = new GridData();
        gd.horizontalAlignment = GridData.FILL;
        gd.verticalIndent = 10;
        gd.grabExcessHorizontalSpace = true;
        gd.heightHint = 16;
        gd.horizontalSpan = 6;
        moduleNameText.setLayoutData(gd);
        moduleNameText.setText(name);
        createTabItem(MODULE_TAB_TITLE, moduleC);
        redraw();
    }

    /**
     * The parameter shadows the field, so pages built later by createItems still get the
     * constructor's modifier. Each call registers one more listener on the name field, and each
     * listener passes the current text on every change.
     */
    public void setComponentModifyer(final NCComponentModifyer modifyer) {
        // moduleNameText is created together with moduleC, so a live moduleC means the text field
        // is set.
        if (moduleC != null && !moduleC.isDisposed())
            moduleNameText.addModifyListener(new ModifyListener() {

                @Override
                public void modifyText(ModifyEvent e) {
                    modifyer.modifyModuleName(moduleNameText.getText());
                }

            });
        if (publicCC != null && !publicCC.isDisposed())
            publicCC.setNCComponentModifyer(modifyer);
        if (privateCC != null && !privateCC.isDisposed())
            privateCC.setNCComponentModifyer(modifyer);
        if (factoryC != null && !factoryC.isDisposed())
            factoryC.tree.setNCComponentModifyer(modifyer);
        if (propertyC != null && !propertyC.isDisposed())
            propertyC.tree.setNCComponentModifyer(modifyer);
        if (extensionC != null && !extensionC.isDisposed())
            extensionC.setNCComponentModifyer(modifyer);
    }

    /**
     * SWT refuses subclasses of its widgets unless checkSubclass is overridden; the empty body
     * permits this class.
     */
    @Override
    protected void checkSubclass() {

    }

    /**
     * The factory and property trees are enabled or disabled rather than made read-only, which
     * also blocks selecting in them.
     */
    public void setEditable(boolean b) {
        if (moduleC != null && !moduleC.isDisposed())
            moduleNameText.setEditable(b);
        if (publicCC != null && !publicCC.isDisposed())
            publicCC.setEditable(b);
        if (privateCC != null && !privateCC.isDisposed())
            privateCC.setEditable(b);
        if (factoryC != null && !factoryC.isDisposed())
            factoryC.tree.setEnabled(b);
        if (propertyC != null && !propertyC.isDisposed())
            propertyC.tree.setEnabled(b);
        if (extensionC != null && !extensionC.isDisposed())
            extensionC.setEditable(b);
    }
}
