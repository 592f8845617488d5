/*
 * Builds a configuration page from a 20-pixel left margin, a north block and a content panel in
 * the centre, all assembled by initUI from the constructor. The north block holds a bold title, an
 * info line and a horizontal button bar beneath them. Subclasses supply the title, info text,
 * buttons and content through abstract getters. Buttons made here report clicks to the inherited
 * actionPerformed. The button bar is built once and cached, and refreshButtonPanel swaps its
 * buttons later.
 */
package nc.bs.framework.tool.config.core;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * 配置面板的基类 此类提供了标题、按钮栏和内容区的基本框架 实现了按钮事件的获取 一般来说各功能模块继承此类实现具体的业务逻辑
 */
public abstract class BaseConfigPanel extends BaseContentPanel implements
		ActionListener {
	private static final long serialVersionUID = 1774004595340815038L;

	private JPanel buttonpanel;

	/**
	 * 
	 * 状态类型的枚举属性
	 */
	public static enum ConfigState {
		modify, read, save, dirty
	}

	public BaseConfigPanel() {
		// Runs the abstract getters during construction, so subclass overrides execute before the
		// subclass's own field initializers.
		initUI();
	}

	@Override
	protected JButton createJButton(String name) {
		JButton button = new JButton(name);
		button.addActionListener(this);
		// Same as the inherited factory but without the 12-pixel side margins; buttons start
		// disabled until setEnable(true) turns them on.
		button.setEnabled(false);
		return button;
	}

	private JPanel getButtonPanel() {
		if (buttonpanel == null) {
			// The field is set before refreshButtonPanel runs because that method calls back into
			// getButtonPanel; the null check then returns this instance instead of recursing.
			buttonpanel = new JPanel();
			buttonpanel.setLayout(new BoxLayout(buttonpanel,
					BoxLayout.X_AXIS));
			buttonpanel.setPreferredSize(new Dimension(0, 30));
			refreshButtonPanel(getButtons());
		}
		return buttonpanel;
	}

	/**
	 * 
	 * 
	 * @return 列表中的按钮部件
	 */
	protected abstract JButton[] getButtons();

	/**
	 * 
	 * 
	 * @return 主面板内容部件
	 */
	protected abstract JPanel getContentPanel();

	/**
	 * 具体的标题信息
	 * 
	 * @return 标题信息
	 */
	protected abstract String getTitleInfoString();

	/**
	 * 
	 * 
	 * @return 标题部件
	 */
	protected JPanel getTitlePanel() {
		JPanel titlepanel = new JPanel();
		titlepanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		titlepanel.setPreferredSize(new Dimension(0, 26));
		JLabel titleLabel = new JLabel();
		// Style 1 is Font.BOLD, at size 17.
		titleLabel.setFont(new Font("宋体", 1, 17)); // 标题字体
		titleLabel.setText(getTitleString());
		titlepanel.add(titleLabel);
		JLabel titleinfoLabel = new JLabel();
		titleinfoLabel.setText("        " + getTitleInfoString());
		titlepanel.add(titleinfoLabel);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(titlepanel, BorderLayout.CENTER);
		// The cached button bar is placed in the south slot, so it sits directly below the title
		// text.
		panel.add(getButtonPanel(), BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * 页面的标题
	 * 
	 * @return 页面标题
	 */
	protected abstract String getTitleString();

	/**
	 * 主面板的UI初始化
	 */
	protected void initUI() {
		JPanel westpanel = new JPanel();
		westpanel.setPreferredSize(new Dimension(20, 0));
		setLayout(new BorderLayout());
		add(westpanel, BorderLayout.WEST);
		add(getTitlePanel(), BorderLayout.NORTH);
		add(getContentPanel(), BorderLayout.CENTER);
	}

	/**
	 * 刷新表格的按钮部件
	 * 
	 * @param buttons
	 *            部件列表
	 */
	protected void refreshButtonPanel(JButton... buttons) {
		getButtonPanel().removeAll();
		if (buttons != null) {
			for (int i = 0; i < buttons.length; i++) {
				getButtonPanel().add(buttons[i]);
			}
		}
		getButtonPanel().repaint();
	}

	/**
	 * 显示确认信息对话框
	 * 
	 * @param msg
	 *            显示的信息
	 * @return 对话框返回的值
	 */
	protected int showConfirmDialog(String msg) {
		// Returns the JOptionPane option code: YES_OPTION 0, NO_OPTION 1, CANCEL_OPTION 2, or
		// CLOSED_OPTION -1 when the dialog is dismissed.
		return JOptionPane.showConfirmDialog(this.getParent(), msg);
	}

	/**
	 * 显示输入窗口
	 * 
	 * @param msg
	 *            显示的消息
	 * @return 输入的信息
	 */
	protected String showInputDialog(String msg) {
		System.out.println(msg);
		// Returns null when the user cancels.
		return JOptionPane.showInputDialog(this.getParent(), msg);
	}

	/**
	 * 显示消息对话框
	 * 
	 * @param msg
	 *            显示的信息
	 */
	protected void showMessageDialog(String msg) {
		System.out.println(msg);
		JOptionPane.showMessageDialog(this.getParent(), msg);
	}

	/**
	 * Empty by default; subclasses may override it and throw.
	 */
	protected void leave() throws Exception {
	}

}
