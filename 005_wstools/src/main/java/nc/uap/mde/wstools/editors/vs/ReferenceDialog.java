/*
 * A modal picker that filters a sorted list of strings with a case-insensitive regular expression
 * and returns the chosen entry, or null on Cancel. open builds the widgets through createContents,
 * centres the shell on the primary monitor and runs the event loop until the shell is disposed.
 * getShell creates that shell lazily. Every edit of the text field reruns modifyText, which
 * refills the list from getResultSet. A mouse press on the list, or the OK button, copies the
 * first selected item into returnValue, and open returns it once close has disposed the shell.
 * listData is read on each filter pass, so setListData is normally called before open.
 */
package nc.uap.mde.wstools.editors.vs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

public class ReferenceDialog extends Dialog implements ModifyListener, SelectionListener, MouseListener {

    private Button okButton;

    private Button cancelButton;

    private List displayList;

    private Text inputText;

    protected Shell shell;

    /**
     * Set from the list selection by getReturnValue and reset to null by Cancel; it is what open
     * hands back after the loop ends.
     */
    private String returnValue = null;

    /**
     * Sorted in place by setListData; while null, getResultSet treats it as an empty list.
     */
    private String[] listData;

    public ReferenceDialog(Shell parent, int style) {
        super(parent, style);
    }

    public String open() {
        createContents();
        shell.open();
        shell.layout();
        Display display = getParent().getDisplay();
        Monitor primary = display.getPrimaryMonitor();
        Rectangle bounds = primary.getBounds();
        // With a 1920-pixel-wide monitor at x = 0 and the 400-pixel shell, x = (1920 - 400) / 2 =
        // 760.
        Rectangle rect = shell.getBounds();
        // center the dialog on the primary monitor
        int x = bounds.x + (bounds.width - rect.width) / 2;
        int y = bounds.y + (bounds.height - rect.height) / 2;
        shell.setLocation(x, y);
        // Standard SWT modal loop: it dispatches events and sleeps when idle, and returns only
        // after close() has closed and disposed the shell.
        while (!shell.isDisposed()) {
            if (!display.readAndDispatch())
                display.sleep();
        }
        return returnValue;
    }

    protected void createContents() {
        // getShell creates the shell on first use, so every widget here shares it; its
        // single-column GridLayout stacks label, field, label, list and button row in creation
        // order.
        inputText = createTextField("Select a Reference Component:(support regex!)", getShell());
        inputText.forceFocus();
        Label label = new Label(getShell(), SWT.LEFT);
        label.setText("Matching Reference Components:");
        this.displayList = new List(getShell(), SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        this.displayList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        this.displayList.addMouseListener(this);
        // Fills the list before any typing: the empty pattern finds a match in every entry, so the
        // full sorted list is shown with the first item selected.
        modifyText(null);
        Composite composite = new Composite(this.getShell(), SWT.NONE);
        composite.setLayout(new GridLayout(2, false));
        composite.setLayoutData(new GridData(GridData.END, GridData.CENTER, false, false));
        okButton = createButton("OK", composite);
        // As default button, OK is pressed by Enter in the text field, confirming the preselected
        // match.
        this.getShell().setDefaultButton(this.okButton);
        cancelButton = createButton("Cancel", composite);
    }

    private Button createButton(String label, Composite comp) {
        Button button = new Button(comp, SWT.NONE);
        button.addSelectionListener(this);
        button.setText(label);
        // Fixed 80-pixel width hint; -1 is SWT.DEFAULT, so the height stays natural.
        button.setLayoutData(new GridData(80, -1));
        return button;
    }

    protected Text createTextField(String labelText, Composite parent) {
        Label label = new Label(parent, SWT.LEFT);
        label.setText(labelText);
        Text text = new Text(parent, SWT.BORDER);
        text.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
        text.addModifyListener(this);
        return text;
    }

    private ArrayList getResultSet(String prefix) {
        // Keeps entries in which the trimmed input occurs anywhere, since find is used rather than
        // matches, ignoring case; e.g. "ab" keeps "xABy". An unclosed "(" cannot compile, so null
        // comes back and modifyText shows an empty list.
        String temp = prefix.trim();
        ArrayList resultSet = new ArrayList();
        Pattern regex;
        try {
            regex = Pattern.compile(temp, Pattern.CASE_INSENSITIVE | Pattern.CANON_EQ);
        } catch (PatternSyntaxException e) {
            // incomplete or invalid regex while typing: no matches
            return null;
        }
        Matcher matcher = null;
        for (int i = 0; listData != null && i < listData.length; i++) {
            try {
                matcher = regex.matcher(listData[i]);
                if (matcher.find()) {
                    resultSet.add(listData[i]);
                }
            } catch (Exception e) {
                continue;
            }
        }
        return resultSet;
    }

    public void setListData(String[] data) {
        // Arrays.sort reorders the caller's array itself, because the reference is kept rather
        // than a copy.
        Arrays.sort(data);
        this.listData = data;
    }

    public void modifyText(ModifyEvent e) {
        String text = inputText.getText();
        ArrayList resultSet = getResultSet(text);
        if (resultSet == null) {
            this.displayList.removeAll();
            return;
        }
        String[] changedItems = new String[resultSet.size()];
        resultSet.toArray(changedItems);
        displayList.setItems(changedItems);
        // Preselecting the first match lets OK or Enter return it without a click.
        displayList.setSelection(0);
        displayList.update();
    }

    public void widgetSelected(SelectionEvent e) {
        Widget widget = e.widget;
        if (widget == okButton) {
            // Copies the current selection into returnValue before closing; with nothing selected
            // the earlier value stays.
            getReturnValue();
            close();
        } else if (widget == cancelButton) {
            returnValue = null;
            close();
        }
    }

    public void widgetDefaultSelected(SelectionEvent e) {
    }

    public void close() {
        getShell().close();
    }

    public void mouseDoubleClick(MouseEvent e) {
        // The mouseDown events of the double-click have already stored the item, so closing here
        // returns it.
        close();
    }

    public void mouseDown(MouseEvent e) {
        getReturnValue();
    }

    public void mouseUp(MouseEvent e) {
    }

    @Override
    public void setText(String text) {
        getShell().setText(text);
    }

    public Shell getShell() {
        // Later calls return the same 400x400 primary-modal shell, which open, setText and close
        // all act on.
        if (shell == null) {
            shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.PRIMARY_MODAL);
            shell.setSize(400, 400);
            shell.setLayout(new GridLayout());
            shell.setText("Select Reference Component");
        }
        return shell;
    }

    /**
     * Manual harness: shows three sample entries and prints the chosen one, or null.
     */
    public static void main(String[] args) {
        ReferenceDialog dlg = new ReferenceDialog(new Shell(), SWT.RESIZE);
        dlg.setListData(new String[] { "aaaaaaaaaaaaaaaaaaaaaa", "bbbbbbbbbbbbbbbbbbbbb", "ccccccccccccccc" });
        String ss = dlg.open();
        System.out.println(ss);
    }

    public String[] getListData() {
        return listData;
    }

    public String getReturnValue() {
        if (displayList.getSelectionCount() > 0)
            returnValue = displayList.getSelection()[0];
        return returnValue;
    }
}
