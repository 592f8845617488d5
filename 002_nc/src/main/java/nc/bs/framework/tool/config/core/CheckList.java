/*
 * Shows a list of CheckListItem entries as check boxes. An item's check toggles on mouse press
 * only while checkable is true. On key release, the list scrolls to the first item whose text
 * starts with the typed character, ignoring case. The model is a DefaultListModel, which
 * keyReleased casts to, and the renderer expects every element to be a CheckListItem.
 */
package nc.bs.framework.tool.config.core;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class CheckList extends JList implements MouseListener, KeyListener {

	/**
	 * Starts false; BaseContentPanel.setCompsEnable sets it, independently of the list's enabled
	 * state.
	 */
	private boolean checkable;

	private static final long serialVersionUID = -1941326471083272311L;

	private class CheckListItemRenderer extends JCheckBox implements ListCellRenderer {

		private static final long serialVersionUID = -9055461188956849131L;

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			// One shared check box paints every cell; isSelected is ignored, so list selection
			// shows no highlight on the white background.
			CheckListItem item = (CheckListItem) value;
			setSelected(item.isCheck());
			setText(item.getText());
			setBackground(Color.white);
			setFont(list.getFont());
			setEnabled(list.isEnabled());
			setPreferredSize(new Dimension(10, 20));
			setMargin(new Insets(0, 0, 0, 0));
			return this;
		}
	}

	public CheckList() {
		this.addMouseListener(this);
		this.setCellRenderer(new CheckListItemRenderer());
		this.addKeyListener(this);
		setModel(new DefaultListModel());
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (isCheckable()) {
			JList list = (JList) e.getSource();
			// locationToIndex returns the nearest cell even for clicks below the last item, and -1
			// only when the list is empty.
			int index = list.locationToIndex(e.getPoint());
			if (index >= 0) {
				CheckListItem item = (CheckListItem) list.getModel()
						.getElementAt(index);
				// The item is changed in place without notifying the model, so only its cell is
				// repainted.
				item.setCheck(!item.isCheck());
				Rectangle rect = list.getCellBounds(index, index);
				list.repaint(rect);
			}
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
		DefaultListModel model = (DefaultListModel) getModel();
		JList list = (JList) e.getSource();
		Object[] objs = model.toArray();
		for (int i = 0; i < objs.length; i++) {
			Object obj = objs[i];
			if (obj instanceof CheckListItem) {
				CheckListItem item = (CheckListItem) obj;
				if (item.getText().toLowerCase().startsWith(String.valueOf(e.getKeyChar()).toLowerCase())) {
					// Only scrolls; the selection is not changed.
					this.scrollRectToVisible(list.getCellBounds(i, i));
					break;
				}
			}
		}
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	public boolean isCheckable() {
		return checkable;
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}
}
