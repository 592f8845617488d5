/*
 * Supplies factory methods for the Swing widgets used by configuration panels, plus a recursive
 * switch that turns editing on or off for a whole panel tree. Buttons, check boxes, radio buttons,
 * combo boxes and file choosers register this panel as their listener. Most widgets are created
 * disabled or read-only, so setEnable(true) is what opens them for input. Action events all pass
 * through actionPerformed into the overridable doAction hook, which receives the event source so a
 * subclass can tell which widget fired.
 */
package nc.bs.framework.tool.config.core;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.Format;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableModel;

/**
 * 业务逻辑面板的基类，提供常用部件的创建和启用状态的设置
 * 
 */
public abstract class BaseContentPanel extends JPanel implements
		ItemListener, PropertyChangeListener, ActionListener {

	private static final long serialVersionUID = 3482205365501974212L;

	protected JComboBox createJComboBox() {
		JComboBox combox = new JComboBox();
		combox.setPreferredSize(new Dimension(0, 20));
		combox.setEnabled(false);
		combox.addItemListener(this);
		// Also fires propertyChange when the box's model is replaced, not only when an item is
		// selected.
		combox.addPropertyChangeListener("model", this);
		return combox;
	}

	protected JFileChooser createFileChooser() {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
		// The chooser itself becomes the source passed to doAction when the user approves or
		// cancels the dialog.
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.addActionListener(this);
		return fileChooser;
	}

	protected JFormattedTextField createJFormattedTextField() {
		// The "##" pattern shows values as whole numbers with no grouping separators; unlike the
		// other factories, this field is neither disabled nor hooked to a listener.
		Format NUMBER_FORMAT = new DecimalFormat("##");
		JFormattedTextField textfield = new JFormattedTextField(NUMBER_FORMAT);
		return textfield;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {

	}

	protected JLabel createJLabel(String label) {
		JLabel textlabel = new JLabel(label);
		return textlabel;
	}

	protected JLabel createJLabel(String label, String tip) {
		JLabel textlabel = new JLabel(label);
		textlabel.setToolTipText(tip);
		return textlabel;
	}

	protected JPasswordField createJPasswordField() {
		JPasswordField textfield = new JPasswordField();
		// Starts read-only; setEnable toggles its editability because JPasswordField is a
		// JTextField.
		textfield.setEditable(false);
		return textfield;
	}

	protected JTextField createJTextField() {
		JTextField textfield = new JTextField();
		// Left editable at creation, unlike the password field and the text area.
		textfield.setPreferredSize(new Dimension(200, 20));
		return textfield;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {

	}

	protected JTextArea createJTextArea() {
		JTextArea textarea = new JTextArea();
		textarea.setEditable(false);
		return textarea;
	}

	protected static TitledBorder createTitledBorder(String name) {
		TitledBorder titleborder = new TitledBorder(name);
		return titleborder;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// An exception from doAction is printed and its message shown in a dialog, so it does
			// not propagate back into the Swing event dispatch.
			this.doAction(e.getSource());
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this.getParent(), ex.getMessage());
		}
	}

	protected void doAction(Object obj) throws Exception {

	}

	public void setEnable(boolean flag) {
		// Walks this panel's component tree; setCompsEnable decides how each kind of widget is
		// switched.
		setCompsEnable(this, flag);
	}

	protected static void setCompsEnable(Container panel, boolean flag) {
		Component[] comps = panel.getComponents();
		Component comp = null;
		for (int i = 0; i < comps.length; i++) {
			comp = comps[i];
			// JScrollPane and JViewport are descended into so that tables and lists wrapped in
			// scroll panes are reached.
			if (comp instanceof JPanel || comp instanceof JScrollPane
					|| comp instanceof JViewport || comp instanceof JTabbedPane
					|| comp instanceof JSplitPane) {
				setCompsEnable((Container) comp, flag);

			} else if (comp instanceof JTextField) {
				((JTextField) comp).setEditable(flag);
			} else if (comp instanceof JLabel) {
				// 标签保持不变
			} else if (comp instanceof CheckList) {
				((CheckList) comp).setCheckable(flag);
			} else if (comp instanceof JTable) {
				// Tables are toggled only through an EditableTableModel; a table with any other
				// model is left unchanged rather than disabled.
				JTable table = (JTable) comp;
				TableModel model = table.getModel();
				if (model instanceof EditableTableModel) {
					((EditableTableModel) model).setEditable(flag);
					table.setModel(model);
				}
			} else {
				// Everything else, including JTextArea, combo boxes, buttons and containers not
				// listed above, is enabled or disabled as a whole without descending into its
				// children.
				comp.setEnabled(flag);
			}
		}

	}

	protected JRadioButton createRadioButton(String name) {
		JRadioButton radio = new JRadioButton(name);
		radio.setEnabled(false);
		radio.addActionListener(this);
		return radio;
	}

	protected JButton createJButton(String name) {
		JButton button = new JButton(name);
		button.addActionListener(this);
		button.setEnabled(false);
		// Adds 12-pixel left and right insets; the BaseConfigPanel override drops them.
		button.setMargin(new Insets(0, 12, 0, 12));
		return button;
	}

	protected JCheckBox createJCheckBox(String name) {
		JCheckBox button = new JCheckBox(name);
		button.addActionListener(this);
		button.setEnabled(false);
		// Zero margins keep the check boxes compact.
		button.setMargin(new Insets(0, 0, 0, 0));
		return button;
	}

	protected JCheckBox createJCheckBox(String name, String tip) {
		JCheckBox button = createJCheckBox(name);
		button.setToolTipText(tip);
		return button;
	}

}
