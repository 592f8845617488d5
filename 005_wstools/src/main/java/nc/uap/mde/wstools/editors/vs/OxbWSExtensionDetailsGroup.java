package nc.uap.mde.wstools.editors.vs;

import nc.uap.mde.wstools.model.ncmodule.Extension;
import nc.uap.mde.wstools.model.ncmodule.WsExtension;
import nc.uap.mde.wstools.util.StringUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Read-only details of a web service extension: class, WSDL and address.
 */
public class OxbWSExtensionDetailsGroup extends Group {

	private Text classText;
	private Text wsdlText;
	private Text addressText;

	public OxbWSExtensionDetailsGroup(Composite parent, int style) {
		super(parent, style);
		this.setLayout(new GridLayout(2, false));
		classText = createRow("扩展类：");
		wsdlText = createRow("WSDL：");
		addressText = createRow("地址：");
	}

	private Text createRow(String label) {
		new Label(this, SWT.NONE).setText(label);
		Text text = new Text(this, SWT.BORDER | SWT.READ_ONLY);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return text;
	}

	public void displayData(Extension e) {
		if (e == null) {
			return;
		}
		classText.setText(StringUtil.adapt(e.getExtentionClass()));
		if (e instanceof WsExtension) {
			WsExtension we = (WsExtension) e;
			wsdlText.setText(StringUtil.adapt(we.getWsdlLocation()));
			addressText.setText(StringUtil.adapt(we.getAddress()));
		}
	}

	protected void checkSubclass() {
	}
}
