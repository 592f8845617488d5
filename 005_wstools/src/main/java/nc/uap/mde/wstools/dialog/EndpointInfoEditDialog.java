/*
 * Shows a modal form with name, SEI, address and WSDL fields on a six-column grid, and blocks the
 * caller until the shell is disposed. open() creates the widgets row by row, because the grid
 * fills cells in creation order, then runs its own event loop. Pressing OK copies the name field's
 * text into the public result field and disposes the shell, which ends the loop. Any other way of
 * closing leaves result as it was.
 */
package nc.uap.mde.wstools.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class EndpointInfoEditDialog extends Dialog
{

	/**
	 * Null until OK is pressed; after that it holds the untrimmed text of the name field, which
	 * may be empty. Only the name field is copied into it.
	 */
	public String result;
	private Shell dialogShell;
	private Label endpointNameLabel;
	private Text nameText;
	private Button okButton;
	private Button cancelButton;
	private Button wsdlBrowseButton;
	private Text wsdlText;
	private Label wsdlLabel;
	private Text addressText;
	private Label addressLabel;
	private Button seiBrowseButton;
	private Label titleLabel;
	private Label label1;
	private Label lineLabel;
	private Text seiText;
	private Label seiLabel;

	public EndpointInfoEditDialog(Shell parent, int style) {
		super(parent, style);
	}

	public void open() {
		try {
			Shell parent = getParent();
			// APPLICATION_MODAL blocks input to the application's other windows while the loop
			// below runs.
			dialogShell = new Shell(parent, SWT.DIALOG_TRIM
					| SWT.APPLICATION_MODAL);
			GridLayout dialogShellLayout = new GridLayout();
			dialogShellLayout.makeColumnsEqualWidth = true;
			dialogShellLayout.numColumns = 6;
			dialogShell.setLayout(dialogShellLayout);
			dialogShell.layout();
			dialogShell.pack();
			// The size is fixed after pack so that the width hints below, such as 241 for the
			// address field, fit inside the 474-pixel width.
			dialogShell.setSize(474, 263);
			{
				titleLabel = new Label(dialogShell, SWT.NONE);
				// Row one: the title spans all 6 columns.
				GridData titleLabelLData = new GridData();
				titleLabelLData.grabExcessHorizontalSpace = true;
				titleLabelLData.horizontalSpan = 6;
				titleLabel.setLayoutData(titleLabelLData);
				titleLabel.setText("Create new Endpoint");
			}
			{
				GridData label1LData = new GridData();
				label1LData.horizontalAlignment = GridData.FILL;
				label1LData.heightHint = 25;
				label1LData.horizontalSpan = 6;
				// The separator spans 6 columns and 2 rows, and its 25-pixel height hint leaves a
				// gap between the title and the fields.
				label1LData.verticalSpan = 2;
				label1LData.grabExcessHorizontalSpace = true;
				label1 = new Label(dialogShell, SWT.SEPARATOR | SWT.HORIZONTAL);
				label1.setLayoutData(label1LData);
			}
			{
				// Each field row fills exactly 6 cells: label 1 + text 5 for Name and Address, and
				// label 1 + text 4 + browse button 1 for SEI and WSDL. A row with a different
				// count would shift every widget after it into the wrong cell.
				endpointNameLabel = new Label(dialogShell, SWT.NONE);
				GridData endpointNameLabelLData = new GridData();
				endpointNameLabelLData.grabExcessHorizontalSpace = true;
				endpointNameLabel.setLayoutData(endpointNameLabelLData);
				endpointNameLabel.setText("Name:");
			}
			{
				GridData nameTextLData = new GridData();
				nameTextLData.grabExcessHorizontalSpace = true;
				nameTextLData.horizontalSpan = 5;
				nameTextLData.widthHint = 119;
				nameTextLData.heightHint = 12;
				nameText = new Text(dialogShell, SWT.BORDER);
				nameText.setLayoutData(nameTextLData);
			}
			{
				seiLabel = new Label(dialogShell, SWT.NONE);
				GridData seiLabelLData = new GridData();
				seiLabelLData.grabExcessHorizontalSpace = true;
				seiLabel.setLayoutData(seiLabelLData);
				seiLabel.setText("SEI:");
			}
			{
				GridData seiTextLData = new GridData();
				seiTextLData.grabExcessHorizontalSpace = true;
				// Four columns leave the sixth cell of this row for the browse button.
				seiTextLData.horizontalSpan = 4;
				seiTextLData.horizontalAlignment = GridData.FILL;
				seiTextLData.heightHint = 12;
				seiText = new Text(dialogShell, SWT.BORDER);
				seiText.setLayoutData(seiTextLData);
			}
			{
				seiBrowseButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				GridData seiBrowseButtonLData = new GridData();
				seiBrowseButtonLData.horizontalAlignment = GridData.CENTER;
				seiBrowseButtonLData.grabExcessHorizontalSpace = true;
				seiBrowseButton.setLayoutData(seiBrowseButtonLData);
				seiBrowseButton.setText("browse..");
			}
			{
				addressLabel = new Label(dialogShell, SWT.NONE);
				GridData addressLabelLData = new GridData();
				addressLabelLData.grabExcessHorizontalSpace = true;
				addressLabel.setLayoutData(addressLabelLData);
				addressLabel.setText("Address:");
			}
			{
				GridData addressTextLData = new GridData();
				addressTextLData.grabExcessHorizontalSpace = true;
				addressTextLData.horizontalSpan = 5;
				addressTextLData.widthHint = 241;
				addressTextLData.heightHint = 12;
				addressText = new Text(dialogShell, SWT.BORDER);
				addressText.setLayoutData(addressTextLData);
			}
			{
				wsdlLabel = new Label(dialogShell, SWT.NONE);
				GridData wsdlLabelLData = new GridData();
				wsdlLabelLData.grabExcessHorizontalSpace = true;
				wsdlLabel.setLayoutData(wsdlLabelLData);
				wsdlLabel.setText("WSDL:");
			}
			{
				GridData wsdlTextLData = new GridData();
				wsdlTextLData.grabExcessHorizontalSpace = true;
				// Four columns, as in the SEI row, so the browse button takes the last cell.
				wsdlTextLData.horizontalSpan = 4;
				wsdlTextLData.heightHint = 12;
				wsdlTextLData.horizontalAlignment = GridData.FILL;
				wsdlText = new Text(dialogShell, SWT.BORDER);
				wsdlText.setLayoutData(wsdlTextLData);
			}
			{
				wsdlBrowseButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				GridData wsdlBrowseButtonLData = new GridData();
				wsdlBrowseButtonLData.horizontalAlignment = GridData.CENTER;
				wsdlBrowseButton.setLayoutData(wsdlBrowseButtonLData);
				wsdlBrowseButton.setText("browse..");
			}
			{
				GridData lineLabelLData = new GridData();
				lineLabelLData.horizontalAlignment = GridData.FILL;
				lineLabelLData.horizontalSpan = 6;
				lineLabelLData.verticalSpan = 2;
				lineLabelLData.grabExcessHorizontalSpace = true;
				// This separator also spans 2 rows, with a 40-pixel height hint that spaces the
				// fields from the buttons.
				lineLabelLData.heightHint = 40;
				lineLabel = new Label(dialogShell, SWT.SEPARATOR | SWT.HORIZONTAL);
				lineLabel.setLayoutData(lineLabelLData);
			}
			{
				okButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				GridData okButtonLData = new GridData();
				okButtonLData.widthHint = 66;
				okButtonLData.heightHint = 22;
				okButtonLData.grabExcessHorizontalSpace = true;
				// OK spans 4 columns aligned to their right end, and Cancel takes the remaining 2.
				// The last row therefore also sums to 6, with both buttons toward the right.
				okButtonLData.horizontalSpan = 4;
				okButtonLData.horizontalAlignment = GridData.END;
				okButton.setLayoutData(okButtonLData);
				okButton.setText("OK");
				okButton.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent evt) {
						// The field is read before dispose, because a disposed Text can no longer
						// be read.
						result = nameText.getText();
						dialogShell.dispose();
					}
				});
			}
			{
				cancelButton = new Button(dialogShell, SWT.PUSH | SWT.CENTER);
				GridData cancelButtonLData = new GridData();
				cancelButtonLData.grabExcessHorizontalSpace = true;
				cancelButtonLData.horizontalSpan = 2;
				cancelButtonLData.horizontalAlignment = GridData.CENTER;
				cancelButtonLData.widthHint = 72;
				cancelButtonLData.heightHint = 22;
				cancelButton.setLayoutData(cancelButtonLData);
				cancelButton.setText("Cancel");
			}

			// Places the dialog 100 pixels right of and below the parent's client-area origin, in
			// display coordinates.
			dialogShell.setLocation(getParent().toDisplay(100, 100));
			dialogShell.open();

			Display display = dialogShell.getDisplay();
			// The loop ends when OK disposes the shell or the user closes the window.
			while (!dialogShell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		} catch (Exception e) {
			// Errors while building or running the dialog are only printed; result keeps its
			// previous value.
			e.printStackTrace();
		}
	}

}
