/*
 * Shows a modal SWT dialog that asks for a name and a value and reports how it was closed. open()
 * builds the widgets, runs its own event loop until the shell is disposed, and returns the return
 * code. getName and getValue are meaningful only after open returned 0, because only the OK
 * handler fills them. The two text listeners keep OK disabled until both fields hold text, so a
 * confirmed result always comes from non-empty input before trimming.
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

public class AttributeDialog extends Dialog {

	/**
	 * Stays -1 until a button closes the dialog: 0 for OK, 1 for Cancel. Closing through the
	 * window trim leaves it at -1.
	 */
	private int returnCode = -1;
	private Shell dialogShell;
	private Label title;
	private Text attrValueText;
	private Button cancleButton;
	private Button okButton;
	private Canvas canvas1;
	private Label attrValueLabel;
	private Text attrNameText;
	private Label attrNameLabel;
	private Canvas titleCanvas;
	private Label label1;
	/**
	 * Filled by the OK handler from the trimmed fields; values stored through the setters are not
	 * shown in the text fields.
	 */
	private String name;
	private String value;

	public AttributeDialog(Shell parent, int style) {
		super(parent, style);
	}

	/**
	 * Blocks the caller until the shell is disposed, then returns returnCode. An exception while
	 * building or running the dialog is printed, and whatever code was set so far is returned.
	 */
	public int open() {
		try {
			Shell parent = getParent();
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM
					| SWT.APPLICATION_MODAL);
			GridLayout dialogShellLayout = new GridLayout();
			dialogShellLayout.makeColumnsEqualWidth = true;
			dialogShellLayout.numColumns = 6;
			dialogShell.setLayout(dialogShellLayout);
			dialogShell.layout();
			dialogShell.pack();
			// The size is fixed after pack so that the absolute bounds below, such as the
			// 451-pixel separator, fit inside the 473-pixel-wide shell.
			dialogShell.setSize(473, 224);
			{
				GridData titleCanvasLData = new GridData();
				titleCanvasLData.heightHint = 47;
				titleCanvasLData.grabExcessHorizontalSpace = true;
				titleCanvasLData.horizontalSpan = 6;
				titleCanvasLData.widthHint = 451;
				titleCanvas = new Canvas(dialogShell, SWT.NONE);
				titleCanvas.setLayoutData(titleCanvasLData);
				{
					title = new Label(titleCanvas, SWT.NONE);
					title.setText(" 新建属性");
					title.setBounds(12, 12, 105, 23);
				}
				{
					label1 = new Label(titleCanvas, SWT.SEPARATOR | SWT.HORIZONTAL);
					label1.setBounds(0, 41, 451, 8);
				}
			}
			{
				attrNameLabel = new Label(dialogShell, SWT.NONE);
				GridData attrNameLabelLData = new GridData();
				attrNameLabelLData.widthHint = 49;
				attrNameLabelLData.heightHint = 12;
				attrNameLabelLData.horizontalSpan = 2;
				attrNameLabelLData.verticalIndent = 20;
				attrNameLabelLData.horizontalIndent = 30;
				attrNameLabel.setLayoutData(attrNameLabelLData);
				attrNameLabel.setText("Name:");
			}
			{
				GridData attrNameTextLData = new GridData();
				attrNameTextLData.horizontalSpan = 3;
				attrNameTextLData.horizontalAlignment = GridData.FILL;
				attrNameTextLData.grabExcessHorizontalSpace = true;
				attrNameTextLData.verticalIndent = 20;
				attrNameText = new Text(dialogShell, SWT.BORDER);
				attrNameText.setLayoutData(attrNameTextLData);
				attrNameText.addModifyListener(new ModifyListener(){

					public void modifyText(ModifyEvent evt) {
						// Uses the same check as the value field's listener, so editing either
						// field re-evaluates both. Length is measured before trimming, so text of
						// only spaces enables OK and becomes an empty string in the OK handler.
						// okButton is created further down, but this listener only runs on user
						// edits after the shell opens, when the button exists.
						if(attrNameText.getText().length() > 0
								&& attrValueText.getText().length() > 0)
						{
							okButton.setEnabled(true);
						}
						else
						{
							okButton.setEnabled(false);
						}
					}
				});
			}
			{
				attrValueLabel = new Label(dialogShell, SWT.NONE);
				GridData attrValueLabelLData = new GridData();
				attrValueLabelLData.horizontalSpan = 2;
				attrValueLabelLData.verticalIndent = 10;
				attrValueLabelLData.horizontalIndent = 30;
				attrValueLabel.setLayoutData(attrValueLabelLData);
				attrValueLabel.setText("Value:");
			}
			{
				GridData attrValueTextLData = new GridData();
				attrValueTextLData.horizontalSpan = 3;
				attrValueTextLData.horizontalAlignment = GridData.FILL;
				attrValueTextLData.verticalIndent = 10;
				attrValueText = new Text(dialogShell, SWT.BORDER);
				attrValueText.setLayoutData(attrValueTextLData);
				attrValueText.addModifyListener(new ModifyListener(){

					public void modifyText(ModifyEvent evt) {
						if(attrNameText.getText().length() > 0
								&& attrValueText.getText().length() > 0)
						{
							okButton.setEnabled(true);
						}
						else
						{
							okButton.setEnabled(false);
						}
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
				canvas1.setLayoutData(canvas1LData);
				{
					okButton = new Button(canvas1, SWT.PUSH | SWT.CENTER);
					okButton.setText("OK");
					okButton.setBounds(232, 23, 56, 21);
					// Starts disabled because both fields start empty; the modify listeners enable
					// it.
					okButton.setEnabled(false);
					okButton.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {

							// The fields are read before dispose, because a disposed Text widget
							// can no longer be read.
							name = attrNameText.getText().trim();
							value = attrValueText.getText().trim();
							returnCode = 0;
							dialogShell.dispose();
						}
					});
				}
				{
					cancleButton = new Button(canvas1, SWT.PUSH | SWT.CENTER);
					cancleButton.setText("Cancle");
					cancleButton.setBounds(329, 23, 56, 21);
					cancleButton.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent evt) {
							// name and value are left as they were.
							returnCode = 1;
							dialogShell.dispose();
						}
					});
				}
			}

			// Places the dialog 100 pixels right of and below the parent's client-area origin,
			// converted to display coordinates.
			dialogShell.setLocation(getParent().toDisplay(100, 100));
			dialogShell.open();

			Display display = dialogShell.getDisplay();
			while (!dialogShell.isDisposed()) {
				// Both button handlers set the code and then dispose the shell. The loop therefore
				// ends either here or through the isDisposed test, and in both cases open returns
				// 0 or 1.
				if (returnCode == 0 || returnCode == 1) {
					dialogShell.dispose();
					return returnCode;
				}
				// Dispatches pending events and sleeps when none are queued.
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
