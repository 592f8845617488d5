/*
 * Holds one row of a check list: text fixed at construction and a checked flag that setCheck may
 * change later.
 */
package nc.bs.framework.tool.config.core;

/**
 * CheckList 的一项：文字和是否勾选。
 */
public class CheckListItem {

	private String text;

	private boolean check;

	public CheckListItem(String text, boolean check) {
		this.text = text;
		this.check = check;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public String getText() {
		return text;
	}
}
