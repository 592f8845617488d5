/*
 * Shows a table cell's value as one asterisk per character, so "abc" appears as "***" and null as
 * an empty cell.
 */
package nc.bs.framework.tool.config.wssecurity;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * 密码显示器：以同样长度的 * 显示密码。
 */
public class PasswordFieldRender extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 4957112634106587203L;

	@Override
	protected void setValue(Object value) {
		super.setValue(value == null ? "" : "*".repeat(value.toString().length()));
	}
}
