/*
 * Fills the whole window with the given panel at 640 by 480 pixels; closing the window exits the
 * JVM.
 */
package nc.bs.gen.ui;

import javax.swing.JFrame;

/**
 * 生成器主窗口
 */
public class GeneratorFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	public GeneratorFrame(GeneratorUIPanel panel) {
		super("EJB Code Generator");
		setContentPane(panel);
		setSize(640, 480);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
}
