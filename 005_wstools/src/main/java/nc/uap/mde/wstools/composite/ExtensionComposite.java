/*
 * Provides an SWT panel for one extension class name: a label, a text field spanning four of six
 * columns, and a browse button that fills the field from a workspace type-search dialog.
 * displayData loads the class of the model component's first extension into the field, and
 * saveDataToModel writes the trimmed field back into an Extension. isComplete reports whether the
 * trimmed field holds a value.
 */
package nc.uap.mde.wstools.composite;

import nc.uap.mde.wstools.model.WSPublishModel;
import nc.uap.mde.wstools.model.ncmodule.Extension;
import nc.uap.mde.wstools.util.StringUtil;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.ui.dialogs.TypeSelectionDialog2;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class ExtensionComposite extends Composite {

	protected Text classText;
	protected Button browseButton;

	public ExtensionComposite(Composite parent, int style) {
		super(parent, style);
		initGUI();
	}
	private void initGUI() {
		try {
			GridLayout thisLayout = new GridLayout();
			thisLayout.makeColumnsEqualWidth = true;
			thisLayout.numColumns = 6;
			this.setLayout(thisLayout);
			this.setSize(709, 397);
			initContentUI();
			this.layout();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private void initContentUI() {
		{
			Label classNameLabel = new Label(this, SWT.NONE);
			classNameLabel.setText("Extension class:");
		}
		{
			GridData classTextLData = new GridData();
			classTextLData.horizontalSpan = 4;
			classTextLData.grabExcessHorizontalSpace = true;
			classTextLData.horizontalAlignment = GridData.FILL;
			classText = new Text(this, SWT.BORDER);
			classText.setLayoutData(classTextLData);
		}
		{
			browseButton = new Button(this, SWT.PUSH | SWT.CENTER);
			GridData browseButtonLData = new GridData();
			browseButtonLData.horizontalAlignment = GridData.CENTER;
			browseButton.setLayoutData(browseButtonLData);
			browseButton.setText("browse");
			browseButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent evt) {
					browseButtonWidgetSelected(evt);
				}
			});
		}
	}
	/**
	 * Cancel or an empty result leaves the field untouched; otherwise only the first selected type
	 * is used, and it replaces any earlier text.
	 */
	private void browseButtonWidgetSelected(SelectionEvent evt) {
		TypeSelectionDialog2 dialog = new TypeSelectionDialog2(getShell(), false,
				PlatformUI.getWorkbench().getProgressService(), SearchEngine.createWorkspaceScope(), 5);
		if (dialog.open() != IDialogConstants.OK_ID){
			return;
		}
		Object[] types = dialog.getResult();
		if (types == null || types.length<=0){
			return;
		}
		IType type = (IType)types[0];
		classText.setText(type.getFullyQualifiedName());
	}

	/**
	 * A null model is ignored; the text is trimmed before it is stored.
	 */
	public void saveDataToModel(Extension model){
		if(model == null){
			return;
		}
		model.setExtentionClass(classText.getText().trim());
	}

	/**
	 * Shows the class of the component's first extension.
	 */
	public void displayData(WSPublishModel model){
		// With no model, no component or no first extension, the field keeps whatever it showed
		// before instead of being cleared.
		if(model == null || model.getComponent() == null){
			return;
		}
		Extension e = model.getComponent().getFirstExtension();
		if(e != null){
			classText.setText(StringUtil.adapt(e.getExtentionClass()));
		}
	}

	/**
	 * Complete once an extension class is given.
	 */
	public boolean isComplete(){
		// The text is trimmed before the check, so leading and trailing spaces do not count toward
		// completeness.
		return !StringUtil.isEmptyOrNull(classText.getText().trim());
	}
}
