package nc.bs.framework.tool.config.core;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * 重新定义界面输出流，使之既写入到GUI，又写入到日志文件中。
 */
public class GUILogPrt extends PrintStream {

	/** 打印日志 */
	private JTextArea jTextArea;
	/** 将输出信息输出到日志文件*/
	private BufferedWriter bw;

	public GUILogPrt(OutputStream out, BufferedWriter bw, JTextArea jTextArea) {
		super(out);
		this.jTextArea = jTextArea;
		this.bw = bw;
	}

	/**
	 * Write <code>len</code> bytes from the specified byte array starting at
	 * offset <code>off</code> to the text area and to the log file.
	 * 
	 * @param buf
	 *            the buffer from which data shall be written.
	 * @param off
	 *            the start offset in the buffer.
	 * @param len
	 *            the number of bytes to be written.
	 */
	@Override
	public void write(byte[] buf, int off, int len) {
		// Decoded with the platform default charset.
		final String message = new String(buf, off, len);

		// Writes may come from any thread, so the text area is updated on the event dispatch
		// thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				jTextArea.append(message);
			}

		});
		// no log file writer when the log file could not be opened
		if (bw == null) {
			return;
		}
		try {
			bw.write(message);
			// Flushed on every write so the file is current even if the process ends without the
			// Exit item.
			bw.flush();
		} catch (IOException e) {
			try {
				bw.write("写入日志文件发生错误" + e);
			} catch (IOException e1) {
				e1.printStackTrace();
				System.out.println(e1);
			}
		}
	}
}
