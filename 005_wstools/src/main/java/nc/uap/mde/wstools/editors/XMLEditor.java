/*
 * XML text editor whose colors come from one ColorManager shared with XMLConfiguration, loading
 * documents through ModuleDocumentProvider.
 */
package nc.uap.mde.wstools.editors;

import org.eclipse.ui.editors.text.TextEditor;

public class XMLEditor extends TextEditor {

    private ColorManager colorManager;

    public XMLEditor(){
        super();
        colorManager = new ColorManager();
        setSourceViewerConfiguration(new XMLConfiguration(colorManager));
        setDocumentProvider(new ModuleDocumentProvider());
    }

    /**
     * Colors are released before the superclass tears down the editor.
     */
    public void dispose(){
        colorManager.dispose();
        super.dispose();
    }
}
