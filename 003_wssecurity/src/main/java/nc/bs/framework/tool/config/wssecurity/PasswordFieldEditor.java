/*
 * Table cell editor that edits a value in one shared JPasswordField. It loads the cell's text,
 * with null shown as empty, and returns the typed characters as a new String.
 */
package nc.bs.framework.tool.config.wssecurity;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * 密码编辑器
 * 
 */
public class PasswordFieldEditor extends AbstractCellEditor implements TableCellEditor {
	private static final long serialVersionUID = -2584580427911902752L;
	private JPasswordField passField = new JPasswordField();
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column){
		this.passField.setText(value == null ? "" : value.toString());
        return (this.passField);

    }
    @Override
    public Object getCellEditorValue(){
    	return new String(this.passField.getPassword());
    }


}
