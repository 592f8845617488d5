/*
 * Shows a list of keys as an editable two-column table with add and remove buttons beside it.
 * setValue fills the table from Key objects and getValue reads them back through KeyModel. Every
 * model access goes through getTableModel, which first ends any cell edit in progress so typed
 * text is committed. The password column gets PasswordFieldEditor and PasswordFieldRender.
 */
package nc.bs.framework.tool.config.wssecurity;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import nc.bs.framework.tool.config.core.BaseContentPanel;
import nc.bs.framework.tool.config.wssecurity.xml.Key;

/**
 * 密钥表格面板
 * 
 */
public class KeyPanel extends BaseContentPanel {
	private JTable keyTable;
	private JButton addButton = createJButton("添加");
	private JButton removeButton = createJButton("删除");
	private String title;
	private static final long serialVersionUID = -6658552347201248383L;

	/**
	 * A null list leaves the current rows in place; otherwise all rows are replaced.
	 */
	public void setValue(List<Key> keys) {
		if (keys == null)
			return;
		getTableModel().setRowCount(0);
		for (Key key : keys) {
			getTableModel().addRow(
					new Object[] { key.getAlias(), key.getKeypass() });
		}
	}

	public List<Key> getValue() {
		return getTableModel().getValue();
	}

	private JTable getKeyTable() {
		if (keyTable == null) {
			keyTable = new JTable() {
				private static final long serialVersionUID = 860737138736535850L;

				@Override
				public int getRowHeight() {
					return 20;
				}
			};
			keyTable.getTableHeader().setPreferredSize(new Dimension(500, 20));
			setNewModel();
		}
		return keyTable;
	}

	/**
	 * Needs keyTable to exist; getKeyTable calls it right after creating the table. Setting a
	 * model makes the table rebuild its columns, so the editor and renderer set in initUI apply
	 * only to the columns of the first model.
	 */
	public void setNewModel() {
		keyTable.setModel(new KeyModel());
		keyTable.getTableHeader().setReorderingAllowed(false);

	}

	public KeyPanel(String title) throws HeadlessException {
		this.title = title;
		initUI();
	}

	private void initUI() {
		setLayout(new BorderLayout());
		setBorder(createTitledBorder(title));
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setPreferredSize(new Dimension(100, 85));
		scrollPane.setViewportView(getKeyTable());
		add(scrollPane, BorderLayout.CENTER);

		JPanel panel = new JPanel();
		panel.setPreferredSize(new Dimension(100, 0));
		panel.add(addButton);
		panel.add(removeButton);
		add(panel, BorderLayout.EAST);
		// Column 1 is the password column; its editor and renderer are attached after getKeyTable
		// has installed the model that created the column.
		getKeyTable().getColumnModel().getColumn(1)
				.setCellEditor(new PasswordFieldEditor());
		getKeyTable().getColumnModel().getColumn(1)
				.setCellRenderer(new PasswordFieldRender());
	}

	public static void main(String[] args) {
		JFrame frame = new JFrame();
		KeyPanel panel = new KeyPanel("aaaaaaaaaaa");
		panel.setEnable(true);
		frame.setSize(533, 200);
		frame.setContentPane(panel);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	/**
	 * Stopping the active editor first commits a value still being typed, so reads and row changes
	 * see it.
	 */
	public KeyModel getTableModel() {
		TableCellEditor tce = getKeyTable().getCellEditor();
		if (tce != null) {
			tce.stopCellEditing();
		}
		return (KeyModel) getKeyTable().getModel();
	}

	public void stopCellEditing() {
		TableCellEditor ce = getKeyTable().getCellEditor();
		if (ce != null) {
			ce.stopCellEditing();
		}
	}

	public void doAction(Object obj) {
		if (obj == addButton) {
			getTableModel().addRow(new Object[] {});
		} else if (obj == removeButton) {
			stopCellEditing();
			// 当前选中的行
			int[] rows = getKeyTable().getSelectedRows();
			KeyModel model = getTableModel();
			// Removes from the highest selected index down, since getSelectedRows is ascending:
			// for rows 1 and 3, row 3 goes first, whereas removing row 1 first would shift row 3
			// to index 2.
			for (int i = rows.length; i > 0; i--) {
				model.removeRow(rows[i - 1]);
			}
		}
	}

	/**
	 * Sets the button padding to 12 pixels left and right with none above or below; the button
	 * fields above are created through this override.
	 */
	@Override
	protected JButton createJButton(String text) {
		JButton button = super.createJButton(text);
		button.setMargin(new Insets(0, 12, 0, 12));
		return button;
	}
}
