/*
 * Shows a modal, fixed-size dialog with an indeterminate progress bar and a "please wait" label to
 * block its owner frame while a long task runs. The window's close button does nothing, so the
 * dialog closes only when code hides or disposes it.
 */
package nc.bs.framework.tool.config.core;

import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class WaitingDialog extends JDialog {

	private static final long serialVersionUID = -6539814035394408567L;
	private JProgressBar progressBar;
	private JLabel label;
	public WaitingDialog(Frame owner) {
		// Passing true makes the dialog modal, so setVisible(true) blocks the caller until the
		// dialog is hidden.
		super(owner,true);
		this.setResizable(false);
		this.setTitle("耗时操作");
		// A null layout means every child is placed only by its setBounds values.
		getContentPane().setLayout(null);
		this.setSize(400, 100);
		progressBar = new JProgressBar();
		progressBar.setBounds(10, 30, 370, 20);
		getContentPane().add(progressBar);
               progressBar.setIndeterminate(true);
		//设置提示信息
		label = new JLabel();
		label.setText("操作运行中，请等待……");
		label.setBounds(10, 0, 528, 24);
		getContentPane().add(label);
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		this.setLocationRelativeTo(this.getOwner());
	}
	/**
	 * Shows the dialog alone with no owner. Because it is modal and cannot be closed by the user,
	 * this call blocks.
	 */
	public static void main(String[] args) {
		try {
			WaitingDialog dialog = new WaitingDialog(null);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
