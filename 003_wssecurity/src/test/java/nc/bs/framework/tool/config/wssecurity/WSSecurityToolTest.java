/*
 * Drives the WS-Security panel of the configuration tool through its buttons and dialogs. It reads
 * a copied ws-security.xml, adds and renames a crypto, saves, and checks the file with DOM; it
 * also expects a file whose root is not ws-security to be rejected. The frame is booted once with
 * the core and wssecurity plug-ins and shared by all tests. nc.home points at a temporary folder
 * that holds the copy. Buttons that open modal dialogs are clicked with invokeLater and the dialog
 * is found by polling, because invokeAndWait would block until the dialog closed.
 */
package nc.bs.framework.tool.config.wssecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.xml.parsers.DocumentBuilderFactory;

import nc.bs.framework.tool.config.core.JpfBoot;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The WS-Security tool inside the configuration tool booted through JPF. */
public class WSSecurityToolTest {
	/**
	 * Class-wide, so the copied file and nc.home last for all tests.
	 */
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();
	private static JFrame frame;
	private static Container tool;

	@BeforeClass
	public static void boot() throws Exception {
		File app = new File(System.getProperty("configtool.dir"));
		// The shipped file is copied to the same relative path under the temporary home, so tests
		// read and overwrite the copy, not the shipped one.
		File config = home.newFolder("modules", "uapws", "config");
		Files.copy(new File(app, "nchome/modules/uapws/config/ws-security.xml").toPath(),
				new File(config, "ws-security.xml").toPath());
		System.setProperty("nc.home", home.getRoot().getPath());
		frame = JpfBoot.boot(app, new File(app, "plugins/core"), new File(app, "plugins/wssecurity"));
		// The tool's panel is the content pane's second component, read once and shared.
		tool = (Container) frame.getContentPane().getComponent(1);
	}

	@AfterClass
	public static void close() {
		JpfBoot.close(frame);
		System.clearProperty("nc.home");
	}

	@SuppressWarnings("unchecked")
	private static <T> T find(Container c, Class<T> type, Predicate<T> test) {
		for (Component comp : c.getComponents()) {
			if (type.isInstance(comp) && test.test((T) comp)) {
				return (T) comp;
			}
			if (comp instanceof Container) {
				T t = find((Container) comp, type, test);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/**
	 * Finds a section by the title of its titled border, such as "Crypto" or "KeyStore".
	 */
	private static Container titled(String title) {
		return find(tool, JComponent.class, c -> c.getBorder() instanceof TitledBorder
				&& title.equals(((TitledBorder) c.getBorder()).getTitle()));
	}

	private static void click(Container c, String text) throws Exception {
		AbstractButton b = find(c, AbstractButton.class, x -> text.equals(x.getText()));
		// Runs the click on the event thread and waits for its handlers, so it suits only buttons
		// that open no modal dialog.
		SwingUtilities.invokeAndWait(b::doClick);
	}

	/** Presses 读取 and waits for the modal dialog holding a component of the given type. */
	private static <T> T read(Class<T> type) throws Exception {
		AbstractButton b = find(tool, AbstractButton.class, x -> "读取".equals(x.getText()));
		// Uses invokeLater because the click opens a modal dialog, whose event loop would keep
		// invokeAndWait from returning.
		SwingUtilities.invokeLater(b::doClick);
		return dialog(type);
	}

	/** Waits for the modal dialog holding a component of the given type. */
	private static <T> T dialog(Class<T> type) throws Exception {
		// Polls every 100 ms for up to 200 rounds, about 20 seconds, across all showing dialogs.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				T t = w instanceof JDialog && w.isShowing() ? find(w, type, x -> true) : null;
				if (t != null) {
					return t;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog");
	}

	private static void choose(File file) throws Exception {
		JFileChooser chooser = read(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// An empty task queued after the approval waits until the events it triggered, such as
		// loading the file, have run.
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test(timeout = 60000)
	public void readAddCryptoSaveReadBack() throws Exception {
		File file = new File(home.getRoot(), "modules/uapws/config/ws-security.xml");
		assertTrue(tool.getClass().getName().endsWith("WSSecurityConfigPanel"));
		choose(file);
		JComboBox<?> ids = find(titled("Crypto"), JComboBox.class, x -> true);
		// The copied file holds one crypto, with id "server".
		assertEquals(1, ids.getItemCount());
		assertEquals("server", ids.getItemAt(0));

		JTable keys = find(titled("Key"), JTable.class, x -> true);
		// Before 修改 the key table is read-only.
		assertFalse(keys.isCellEditable(0, 0));
		click(tool, "修改");
		click(titled("Crypto"), "添加");
		SwingUtilities.invokeAndWait(() -> {
			Container attrs = titled("Attribute");
			// The first text field in Attribute is filled as the id, then the still-empty one as
			// the default alias, as the saved file confirms below.
			find(attrs, JTextField.class, x -> true).setText("clien");
			find(attrs, JTextField.class, x -> x.getText().isEmpty()).setText("clientkey");
			Container ks = titled("KeyStore");
			find(ks, JPasswordField.class, x -> true).setText("kspass");
			// JPasswordField extends JTextField, so it is excluded to reach the path field.
			find(ks, JTextField.class, x -> !(x instanceof JPasswordField)).setText("client.jks");
			find(ks, JComboBox.class, x -> true).setSelectedItem("jks");
		});
		click(titled("Key"), "添加");
		// After 添加 in the Key section the new row is editable.
		assertTrue(keys.isCellEditable(0, 1));
		SwingUtilities.invokeAndWait(() -> {
			keys.setValueAt("clientkey", 0, 0);
			keys.setValueAt("kp", 0, 1);
		});
		click(titled("Crypto"), "确定");
		// Confirming the new crypto adds it to the id list.
		assertEquals(2, ids.getItemCount());
		click(titled("Crypto"), "修改");
		SwingUtilities.invokeAndWait(() -> find(titled("Attribute"), JTextField.class,
				x -> x.getText().equals("clien")).setText("client"));
		click(titled("Crypto"), "确定");
		// Renaming keeps the count at two and selects the new id, so 修改 edits in place rather than
		// adding.
		assertEquals(2, ids.getItemCount());
		assertEquals("client", ids.getSelectedItem());
		click(tool, "保存");

		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
				.getDocumentElement();
		Element trust = (Element) root.getElementsByTagName("default-truststore").item(0);
		// The default truststore from the copied file survives the save.
		assertEquals("keystore/trust.jks", trust.getAttribute("path"));
		assertEquals("changeit", trust.getAttribute("storepass"));
		NodeList cryptos = root.getElementsByTagName("crypto");
		assertEquals(2, cryptos.getLength());
		// Crypto order in the saved file is not assumed, so the client entry is picked by id.
		Element client = (Element) cryptos.item(0);
		if (!"client".equals(client.getAttribute("id"))) {
			client = (Element) cryptos.item(1);
		}
		assertEquals("client", client.getAttribute("id"));
		assertEquals("clientkey", client.getAttribute("default-alias"));
		Element ks = (Element) client.getElementsByTagName("keystore").item(0);
		assertEquals("client.jks", ks.getAttribute("path"));
		assertEquals("kspass", ks.getAttribute("storepass"));
		assertEquals("jks", ks.getAttribute("type"));
		Element key = (Element) client.getElementsByTagName("key").item(0);
		assertEquals("clientkey", key.getAttribute("alias"));
		assertEquals("kp", key.getAttribute("keypass"));
		// The key count over the whole file is two, counting the server crypto's keys together
		// with the new one.
		assertEquals(2, root.getElementsByTagName("key").getLength());

		choose(file);
		// Reading the saved file again lists both cryptos.
		assertEquals(2, ids.getItemCount());
	}

	@Test(timeout = 60000)
	public void fileThatIsNoSecurityFileIsRejected() throws Exception {
		File other = home.newFile("beans.xml");
		// Well-formed XML with a beans root, which the tool must reject.
		Files.write(other.toPath(), "<beans><bean id=\"a\"/></beans>".getBytes("UTF-8"));
		choose(other);
		JOptionPane message = read(JOptionPane.class);
		assertEquals("文件无效！", message.getMessage());
		// Setting the option pane's value closes its dialog as pressing OK would.
		SwingUtilities.invokeAndWait(() -> message.setValue(JOptionPane.OK_OPTION));
	}

	@Test(timeout = 60000)
	public void saveAfterRejectedReadKeepsTheRejectedFile() throws Exception {
		File other = home.newFile("beans2.xml");
		Files.write(other.toPath(), "<beans/>".getBytes("UTF-8"));
		choose(new File(home.getRoot(), "modules/uapws/config/ws-security.xml"));
		// Enters edit mode before reading the rejected file.
		click(tool, "修改");
		choose(other);
		JOptionPane message = dialog(JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> message.setValue(JOptionPane.OK_OPTION));
		click(tool, "保存");
		// The rejected file keeps its content after saving.
		assertEquals("<beans/>", new String(Files.readAllBytes(other.toPath()), "UTF-8"));
	}
}
