/*
 * Table model for the key list: two columns, alias and password, and a getValue that turns its
 * rows into Key objects.
 */
package nc.bs.framework.tool.config.wssecurity;

import java.util.ArrayList;
import java.util.List;

import nc.bs.framework.tool.config.core.EditableTableModel;
import nc.bs.framework.tool.config.wssecurity.xml.Key;

/**
 * 密钥表格模型
 * 
 */
public class KeyModel extends EditableTableModel {
	private String[] columnNames = { "别名", "密码" };
	private static final long serialVersionUID = -8787926733346668229L;

	public int getColumnCount() {
		return columnNames.length;
	}

	public String getColumnName(int column) {
		return columnNames[column];
	}

	public List<Key> getValue() {
		List<Key> list = new ArrayList<Key>();
		for (int i = 0; i < getRowCount(); i++) {
			Key key = new Key();
			key.setAlias((String) getValueAt(i, 0));
			key.setKeypass((String) getValueAt(i, 1));
			// A row is dropped only when both cells are null or empty; e.g. rows ("a",""), ("","")
			// and (null,"p") give two keys.
			if ((key.getAlias() == null || key.getAlias().length() == 0)
					&& (key.getKeypass() == null || key.getKeypass().length() == 0)) {
				continue;
			}
			list.add(key);
		}
		return list;
	}
}
