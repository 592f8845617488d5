/*
 * Builds the main window: a menu bar, and on the west a vertical split with the tool list above
 * and a read-only log area below. Other code fills these parts through the getters. Closing the
 * window exits the JVM.
 */
package nc.bs.framework.tool.config.core;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

/**
 * 配置工具主界面。内容面板只有一个子部件（索引0），放工具列表和日志区；CorePlugin 把当前工具的面板加在
 * CENTER，即索引1。
 */
public class MainFrame extends JFrame {

	private static final long serialVersionUID = 2460911437474383524L;

	private JMenuBar myMenuBar = new JMenuBar();

	private JScrollPane listPanel = new JScrollPane();

	private JTextArea logTextArea = new JTextArea();

	public MainFrame() {
		setTitle("配置工具");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setJMenuBar(myMenuBar);
		logTextArea.setEditable(false);
		JSplitPane westPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
				listPanel, new JScrollPane(logTextArea));
		// The width of 200 sets the west column; a height of 0 leaves BorderLayout to stretch the
		// column to the frame's height.
		westPane.setPreferredSize(new Dimension(200, 0));
		// Puts the divider 250 pixels down, giving the list that much height above the log.
		westPane.setDividerLocation(250);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(westPane, BorderLayout.WEST);
		setSize(900, 650);
		setLocationRelativeTo(null);
	}

	public JMenuBar getMyMenuBar() {
		return myMenuBar;
	}

	public JScrollPane getListPanel() {
		return listPanel;
	}

	public JTextArea getLogTextArea() {
		return logTextArea;
	}
}
