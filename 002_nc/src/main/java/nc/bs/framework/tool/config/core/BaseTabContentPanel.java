/*
 * Base for one tab of a tabbed configuration panel; each subclass supplies the title and the
 * buttons for its tab.
 */
package nc.bs.framework.tool.config.core;

import javax.swing.JButton;

/**
 * BaseTabConfigPanel 的一个页签：页签标题和该页签在按钮栏显示的按钮。
 */
public abstract class BaseTabContentPanel extends BaseContentPanel {

	private static final long serialVersionUID = -3163626416339371874L;

	public abstract JButton[] getButtons();

	public abstract String getTabTitle();
}
