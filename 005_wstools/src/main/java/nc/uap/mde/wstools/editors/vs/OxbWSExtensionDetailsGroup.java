/*
 * SWT group with a two-column grid holding one labelled, read-only text field for an extension's
 * class. displayData fills the field.
 */
package nc.uap.mde.wstools.editors.vs;

import nc.uap.mde.wstools.model.ncmodule.Extension;
import nc.uap.mde.wstools.util.StringUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Read-only details of an extension: its class.
 */
public class OxbWSExtensionDetailsGroup extends Group {

	private Text classText;

	public OxbWSExtensionDetailsGroup(Composite parent, int style) {
		super(parent, style);
		this.setLayout(new GridLayout(2, false));
		classText = createRow("扩展类：");
	}

	private Text createRow(String label) {
		new Label(this, SWT.NONE).setText(label);
		Text text = new Text(this, SWT.BORDER | SWT.READ_ONLY);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return text;
	}

	public void displayData(Extension e) {
		if (e == null) {
			// A null extension leaves the text shown before unchanged.
			return;
		}
		classText.setText(StringUtil.adapt(e.getExtentionClass()));
	}

	/**
	 * The empty override lets SWT allow subclassing Group, which it otherwise refuses.
	 */
	protected void checkSubclass() {
	}
}
