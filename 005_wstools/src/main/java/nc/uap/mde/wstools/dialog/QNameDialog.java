/*
 * Asks the user for an element QName as two fields, namespace and local name, in a modal window.
 * open builds a six-column grid with a title canvas, a label-and-text row for each field and a
 * button canvas, then runs the event loop and returns the result code. Both fields' modify
 * listeners keep OK enabled only while neither field is empty. OK copies the trimmed texts into
 * namespace and local before disposing the shell, so getNamespace and getLocal mean something only
 * after open returned 0; main shows the dialog standalone.
 */
package nc.uap.mde.wstools.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class QNameDialog extends Dialog {

	/**
	 * Becomes 0 after OK and 1 after Cancel. It stays -1 if the window is closed from its title
	 * bar or setup throws, and open returns this value.
	 */
	private int returnCode = -1;

	private Shell dialogShell;
	private Label title;
	private Text localText;
	private Button cancleButton;
	private Button okButton;
	private Canvas canvas1;
	private Label localLabel;
	private Text namespaceText;
	private Label namespaceLabel;
	private Canvas titleCanvas;

	/** Main method to display this 
	 * org.eclipse.swt.widgets.Dialog inside a new Shell.
	 */
	public static void main(String[] args) {
		try {
			// Display.getDefault creates a display if none exists, and the new shell gives the
			// dialog the parent it needs when run alone.
			Display display = Display.getDefault();
			Shell shell = new Shell(display);
			QNameDialog inst = new QNameDialog(shell, SWT.NULL);
			inst.open();
		} catch (Exception e) {
		    e.printStackTrace();
		}
	}
	
	public QNameDialog(Shell parent, int style) {
		super(parent, style);
	}

	public int open() {
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM
					| SWT.APPLICATION_MODAL);

			GridLayout dialogShellLayout = new GridLayout();
			dialogShellLayout.makeColumnsEqualWidth = true;
			// Six equal columns. The title and button canvases span all six, while each label
			// spans two and each text field three, so one column stays empty on the field rows.
			dialogShellLayout.numColumns = 6;
			dialogShell.setLayout(dialogShellLayout);

			dialogShell.layout();
			dialogShell.pack();
			dialogShell.setSize(473, 224);
			{
				GridData titleCanvasLData = new GridData();
				titleCanvasLData.heightHint = 47;
				titleCanvasLData.grabExcessHorizontalSpace = true;
				titleCanvasLData.horizontalSpan = 6;
				titleCanvasLData.widthHint = 451;
				titleCanvas = new Canvas(dialogShell, SWT.NONE);
				{
					title = new Label(titleCanvas, SWT.NONE);
					title.setText("元素QName:");
					title.setBounds(12, 12, 105, 23);
				}
				titleCanvas.setLayoutData(titleCanvasLData);
				{
					label1 = new Label(titleCanvas, SWT.HORIZONTAL | SWT.SEPARATOR);
					label1.setBounds(0, 41, 451, 8);
				}
			}
			{
				namespaceLabel = new Label(dialogShell, SWT.NONE);
				GridData attrNameLabelLData = new GridData();
				attrNameLabelLData.widthHint = 65;
				attrNameLabelLData.heightHint = 12;
				attrNameLabelLData.horizontalSpan = 2;
				attrNameLabelLData.verticalIndent = 20;
				attrNameLabelLData.horizontalIndent = 20;
				namespaceLabel.setLayoutData(attrNameLabelLData);
				namespaceLabel.setText("Namespace:");
			}
			{
				GridData attrNameTextLData = new GridData();
				attrNameTextLData.horizontalSpan = 3;
				attrNameTextLData.horizontalAlignment = GridData.FILL;
				attrNameTextLData.grabExcessHorizontalSpace = true;
				attrNameTextLData.verticalIndent = 20;
				// The negative indent shifts the field 30 pixels left, closer to its label.
				attrNameTextLData.horizontalIndent = -30;
				attrNameTextLData.heightHint = 12;
				namespaceText = new Text(dialogShell, SWT.BORDER);
				namespaceText.setLayoutData(attrNameTextLData);
				namespaceText.addModifyListener(new ModifyListener(){
					public void modifyText(ModifyEvent evt) {
						// Checks untrimmed lengths, so a field holding only spaces still enables
						// OK, and OK then stores an empty string. The listener reads localText and
						// okButton, which are created further down; it only runs on edits made
						// after open shows the shell.
						if(namespaceText.getText().length() > 0 && localText.getText().length() > 0)
							okButton.setEnabled(true);
						else
							okButton.setEnabled(false);
					}
				});
			}
			{
				localLabel = new Label(dialogShell, SWT.NONE);
				GridData attrValueLabelLData = new GridData();
				attrValueLabelLData.horizontalSpan = 2;
				attrValueLabelLData.verticalIndent = 10;
				attrValueLabelLData.horizontalIndent = 20;
				localLabel.setLayoutData(attrValueLabelLData);
				localLabel.setText("Local name:");
			}
			{
				GridData attrValueTextLData = new GridData();
				attrValueTextLData.horizontalSpan = 3;
				attrValueTextLData.horizontalAlignment = GridData.FILL;
				attrValueTextLData.verticalIndent = 10;
				attrValueTextLData.horizontalIndent = -30;
				attrValueTextLData.heightHint = 12;
				localText = new Text(dialogShell, SWT.BORDER);
				localText.setLayoutData(attrValueTextLData);
				localText.addModifyListener(new ModifyListener(){
					public void modifyText(ModifyEvent evt) {
						// Same rule as the namespace listener, so an edit to either field
						// re-evaluates both.
						if(namespaceText.getText().length() > 0 && localText.getText().length() > 0)
							okButton.setEnabled(true);
						else
							okButton.setEnabled(false);
					}
				});
			}
			{
				GridData canvas1LData = new GridData();
				canvas1LData.horizontalSpan = 6;
				canvas1LData.grabExcessHorizontalSpace = true;
				canvas1LData.horizontalAlignment = GridData.FILL;
				canvas1LData.heightHint = 64;
				canvas1 = new Canvas(dialogShell, SWT.NONE);
				{
					okButton = new Button(canvas1, SWT.PUSH | SWT.CENTER);
					okButton.setText("OK");
					okButton.setBounds(232, 23, 56, 21);
					// Starts disabled because both fields start empty.
					okButton.setEnabled(false);
					okButton.addSelectionListener(new SelectionAdapter(){
						public void widgetSelected(SelectionEvent evt) {
							namespace = namespaceText.getText().trim();
							// Both texts are read while the Text widgets still exist; after
							// dispose they can no longer be read.
							local = localText.getText().trim();
							// Set before dispose so the value is in place when open returns it.
							returnCode = 0;
							dialogShell.dispose();
						}
					});
				}
				{
					cancleButton = new Button(canvas1, SWT.PUSH | SWT.CENTER);
					cancleButton.setText("Cancle");
					cancleButton.setBounds(329, 23, 56, 21);
					cancleButton.addSelectionListener(new SelectionAdapter(){
						public void widgetSelected(SelectionEvent evt) {
							returnCode = 1;
							dialogShell.dispose();
						}
					});
				}
				canvas1.setLayoutData(canvas1LData);
			}
			dialogShell.setLocation(getParent().toDisplay(100, 100));
			dialogShell.open();
			Display display = dialogShell.getDisplay();
			while (!dialogShell.isDisposed()) {
				// Besides the disposal check, the loop ends early once returnCode holds 0 or 1,
				// for instance when setReturnCode is called from an event handler while the dialog
				// is open; the loop then disposes the shell itself.
				if(returnCode == 0 || returnCode == 1) {
					dialogShell.dispose();
					return returnCode;
				}
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
		    e.printStackTrace();
		}
		// Reached after the shell is disposed by a button or the title-bar close, or after an
		// exception; the value is then 0, 1 or still -1.
		return returnCode;
	}
	
	/**
	 * Null until OK is pressed, then the trimmed namespace text.
	 */
	private String namespace;
	/**
	 * Null until OK is pressed, then the trimmed local-name text.
	 */
	private String local;
	private Label label1;
	
	public String getNamespace() {
		return namespace;
	}
	
	public void setNamespace(String name) {
		this.namespace = name;
	}

	public String getLocal() {
		return local;
	}

	public void setLocal(String value) {
		this.local = value;
	}

}
