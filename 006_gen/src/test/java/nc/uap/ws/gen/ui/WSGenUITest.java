/*
 * Drives the WSGenUI window through both of its tabs. For each tab the test fills in the fields,
 * presses the button and checks two things: the text of the message dialog the press opens, and
 * the file written under a fresh temporary directory. The first tab turns the class named in
 * seiText into a .wsdl file. The second turns the class in sourceClazzText into an .xsd file. A
 * second-tab run on a class name that does not exist must report the unsuccessful message and
 * leave the window showing.
 */
package nc.uap.ws.gen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Both tabs of the window, driven through their buttons (needs a display, e.g. Xvfb).
 */
public class WSGenUITest {

	/**
	 * The click is queued with invokeLater, so the test thread is free while the click and its
	 * dialog are in progress. The test thread polls every 50 ms for a showing JDialog, reads its
	 * message from the JOptionPane it assumes is child 0 of the content pane, and disposes the
	 * dialog. If no dialog ever shows, the loop runs until the test's 60-second timeout.
	 */
	private static String click(final JButton ok) throws Exception {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				ok.doClick();
			}
		});
		while (true) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					w.dispose();
					return String.valueOf(pane.getMessage());
				}
			}
			Thread.sleep(50);
		}
	}

	/**
	 * Assumes the button is the panel's second child, at index 1.
	 */
	private static JButton ok(java.awt.Container panel) {
		return (JButton) panel.getComponent(1);
	}

	@Test(timeout = 60000)
	public void buttonsReportTheRunJustMade() throws Exception {
		// Skips rather than fails when the JVM has no display.
		assumeFalse(GraphicsEnvironment.isHeadless());
		// A one-element array lets the Runnable hand the window back, because a local captured by
		// an anonymous class must be final.
		final WSGenUI[] ui = new WSGenUI[1];
		// invokeAndWait builds the window on the event thread and returns only once ui[0] is set.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				ui[0] = new WSGenUI("wstools");
			}
		});
		File out = Files.createTempDirectory("ui").toFile();
		try {
			// Assumes the tabbed pane is the first child of the window's content pane, with the
			// first tab at index 0 and the second at index 1.
			JTabbedPane tabs = (JTabbedPane) ui[0].getContentPane().getComponent(0);
			J2WTaskPanel wsdl = (J2WTaskPanel) tabs.getComponentAt(0);
			wsdl.seiText.setText("nc.uap.ws.gen.sample.IPersonService");
			wsdl.outdirText.setText(out.getPath());
			// The expected message starts with a space, so the comparison is exact text including
			// that space.
			assertEquals(" generate successful!", click(ok(wsdl)));
			assertTrue(new File(out, "nc/uap/ws/gen/sample/IPersonService.wsdl").isFile());

			J2XsdTaskPanel xsd = (J2XsdTaskPanel) tabs.getComponentAt(1);
			xsd.sourceClazzText.setText("nc.uap.ws.gen.sample.Person");
			xsd.outdirText.setText(out.getPath());
			assertEquals(" generate successful!", click(ok(xsd)));
			assertTrue(new File(out, "nc/uap/ws/gen/sample/Person.xsd").isFile());
			// a failed run is reported, and the window stays open
			xsd.sourceClazzText.setText("nc.uap.ws.gen.sample.NoSuchBean");
			assertEquals(" generate unsuccessful!", click(ok(xsd)));
			assertTrue(ui[0].isShowing());
		} finally {
			// Disposes the window even when an assertion fails, so it does not outlive the test.
			ui[0].dispose();
		}
	}
}
