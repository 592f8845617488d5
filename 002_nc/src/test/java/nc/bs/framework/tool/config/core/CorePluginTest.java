/*
 * Drives the configuration tool booted through JPF with the core plug-in plus a test plug-in
 * folder. It checks the tool list, the option menu and the panel swapped in when a tool is chosen.
 * The frame is booted once for the class and shared by both tests, so a test that changes the
 * selection restores the first tool. Swing state is read and changed on the event thread through
 * invokeAndWait.
 */
package nc.bs.framework.tool.config.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The configuration tool booted through JPF with the test plug-in's ConfigTool extensions. */
public class CorePluginTest {
	private static JFrame frame;

	@BeforeClass
	public static void boot() throws Exception {
		// configtool.dir must name the assembled tool directory; new File(null) throws
		// NullPointerException.
		File app = new File(System.getProperty("configtool.dir"));
		frame = JpfBoot.boot(app, new File(app, "plugins/core"), new File("test-classes/plugins"));
	}

	@AfterClass
	public static void close() {
		JpfBoot.close(frame);
	}

	/**
	 * The tool panel is the content pane's second component. The one-element array carries the
	 * value out of the lambda run on the event thread.
	 */
	private static Component toolPanel() throws Exception {
		Component[] c = new Component[1];
		SwingUtilities.invokeAndWait(() -> c[0] = frame.getContentPane().getComponent(1));
		return c[0];
	}

	/** Chooses a tool in the list as a mouse press does. */
	private static void choose(int index) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JList list = JpfBoot.find(frame.getContentPane(), JList.class);
			// Marking the change as adjusting and then ending it delivers the selection as a mouse
			// press does, with a final event whose getValueIsAdjusting is false.
			list.setValueIsAdjusting(true);
			list.setSelectedIndex(index);
			list.setValueIsAdjusting(false);
		});
	}

	@Test(timeout = 30000)
	public void listsToolsByOrderAndShowsTheChosenOne() throws Exception {
		JList list = JpfBoot.find(frame.getContentPane(), JList.class);
		// Three entries are expected in the plug-ins' order; the third is the tool whose class
		// cannot load.
		assertEquals(3, list.getModel().getSize());
		assertEquals("A工具", list.getModel().getElementAt(0));
		assertEquals("B工具", list.getModel().getElementAt(1));
		assertEquals("坏工具", list.getModel().getElementAt(2));
		JMenu option = frame.getJMenuBar().getMenu(1);
		assertEquals("设置(O)", option.getText());
		assertEquals("A工具", option.getItem(0).getText());
		// The menu item of the shown tool is disabled; after choosing another tool it is enabled
		// again.
		assertFalse(option.getItem(0).isEnabled());
		Component first = toolPanel();
		assertEquals("sampleTool", first.getName());

		choose(1);
		// Choosing another entry puts a new panel in place even though it carries the same name.
		assertNotSame(first, toolPanel());
		assertEquals("sampleTool", toolPanel().getName());
		assertTrue(toolPanel() instanceof JLabel);
		assertFalse(option.getItem(1).isEnabled());
		assertTrue(option.getItem(0).isEnabled());
	}

	@Test(timeout = 30000)
	public void toolClassThatFailsToLoadShowsTheError() throws Exception {
		choose(2);
		try {
			Component panel = toolPanel();
			assertTrue(panel instanceof JScrollPane);
			// A positive width shows the error panel was laid out, not merely added.
			assertTrue(panel.getWidth() > 0);
			JTextArea text = (JTextArea) ((JScrollPane) panel).getViewport().getView();
			assertTrue(text.getText(), text.getText().contains("loadClass"));
		} finally {
			// Reselects the first tool even when an assertion fails, since the shared frame
			// carries the selection into the other test.
			choose(0);
		}
		assertEquals("sampleTool", toolPanel().getName());
	}
}
