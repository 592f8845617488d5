/*
 * A DefaultTableModel whose single flag locks or unlocks every cell at once. Row and column are
 * ignored, and cells start editable.
 */
package nc.bs.framework.tool.config.core;

import javax.swing.table.DefaultTableModel;

/**
 * 可锁定的表格模型，BaseContentPanel.setEnable 通过 setEditable 切换单元格是否可编辑。
 */
public class EditableTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 6047212365407286817L;

	private boolean editable = true;

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return editable;
	}
}
