package nc.uap.mde.wstools.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import nc.uap.mde.wstools.core.ks.CryptoInfo;
import nc.uap.mde.wstools.core.ks.KSConfig;
import nc.uap.mde.wstools.core.ks.KeyEntry;
import nc.uap.mde.wstools.core.ncmodule.ModuleContainer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The publish wizard's dialogs, driven on an SWT shell (run under Xvfb): each returns what is chosen. */
public class DialogsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static Display display;
	private Shell shell;
	private final List<Object> seen = new ArrayList<Object>();

	@BeforeClass
	public static void createDisplay() {
		Assume.assumeTrue("needs an X display (xvfb-run)", System.getenv("DISPLAY") != null);
		display = Display.getDefault();
	}

	@Before
	public void createShell() {
		shell = new Shell(display);
	}

	@After
	public void disposeShell() {
		shell.dispose();
	}

	/** Runs the action on the dialog once it is shown; a dialog still open after 20 s is closed. */
	private void onOpen(final Consumer<Shell> action) {
		display.timerExec(50, new Runnable() {
			public void run() {
				Shell[] open = shell.getShells();
				if (open.length == 0 || !open[0].isVisible()) {
					display.timerExec(50, this);
					return;
				}
				action.accept(open[0]);
			}
		});
		final Shell owner = shell;
		display.timerExec(20000, () -> {
			if (!owner.isDisposed())
				for (Shell s : owner.getShells())
					s.dispose();
		});
	}

	@SuppressWarnings("unchecked")
	private static <T extends Control> List<T> find(Composite c, Class<T> type, List<T> found) {
		for (Control child : c.getChildren()) {
			if (type.isInstance(child))
				found.add((T) child);
			if (child instanceof Composite)
				find((Composite) child, type, found);
		}
		return found;
	}

	private static Text text(Shell s, int index) {
		return find(s, Text.class, new ArrayList<Text>()).get(index);
	}

	private static Button button(Shell s, String label) {
		for (Button b : find(s, Button.class, new ArrayList<Button>()))
			if (b.getText().equals(label))
				return b;
		throw new AssertionError("no button " + label);
	}

	private static void click(Button b) {
		b.notifyListeners(SWT.Selection, new Event());
	}

	private static void select(Shell s, String label) {
		Tree tree = find(s, Tree.class, new ArrayList<Tree>()).get(0);
		TreeItem item = item(tree.getItems(), label);
		tree.setSelection(item);
		Event e = new Event();
		e.item = item;
		tree.notifyListeners(SWT.Selection, e);
	}

	private static TreeItem item(TreeItem[] items, String label) {
		for (TreeItem i : items) {
			if (i.getText().equals(label))
				return i;
			TreeItem found = item(i.getItems(), label);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void attributeDialogReturnsTheNameAndValueOnceBothAreGiven() {
		AttributeDialog dialog = new AttributeDialog(shell, SWT.NONE);
		onOpen(s -> {
			text(s, 0).setText(" user ");
			seen.add(button(s, "OK").isEnabled());
			text(s, 1).setText("admin");
			seen.add(button(s, "OK").isEnabled());
			click(button(s, "OK"));
		});
		assertEquals(0, dialog.open());
		assertEquals(false, seen.get(0));
		assertEquals(true, seen.get(1));
		assertEquals("user", dialog.getName());
		assertEquals("admin", dialog.getValue());
	}

	@Test
	public void qnameDialogReturnsNamespaceAndLocalName() {
		QNameDialog dialog = new QNameDialog(shell, SWT.NONE);
		onOpen(s -> {
			text(s, 0).setText("http://schemas.xmlsoap.org/soap/envelope/");
			text(s, 1).setText("Body");
			click(button(s, "OK"));
		});
		assertEquals(0, dialog.open());
		assertEquals("http://schemas.xmlsoap.org/soap/envelope/", dialog.getNamespace());
		assertEquals("Body", dialog.getLocal());
	}

	private static KSConfig ksConfig() {
		KSConfig cfg = new KSConfig();
		for (String id : new String[] { "server", "client" }) {
			CryptoInfo crypto = new CryptoInfo();
			crypto.setId(id);
			KeyEntry key = new KeyEntry();
			key.setAlias(id + "key");
			crypto.getKeyEntrys().add(key);
			cfg.getKsmap().put(id, crypto);
		}
		return cfg;
	}

	@Test
	public void keyStoreDialogReturnsTheChosenCryptoAndIgnoresOkOnTheRoot() {
		KsSelectionDialog dialog = new KsSelectionDialog(shell, SWT.NONE, ksConfig());
		onOpen(s -> {
			select(s, "KS_Config");
			click(button(s, "OK"));
			seen.add(s.isDisposed());
			select(s, "client");
			click(button(s, "OK"));
		});
		dialog.open();
		assertEquals(false, seen.get(0));
		assertEquals(0, dialog.getReturnCode());
		assertEquals("client", dialog.getSelectedKS());
	}

	@Test
	public void keyDialogReturnsTheChosenKey() {
		KSKeySelectionDialog dialog = new KSKeySelectionDialog(shell, SWT.NONE, ksConfig().getKsmap().get("server"));
		onOpen(s -> {
			select(s, "serverkey");
			click(button(s, "OK"));
		});
		dialog.open();
		assertEquals(0, dialog.getReturnCode());
		assertEquals("serverkey", dialog.getSelectedKey().getAlias());
	}

	@Test
	public void componentDialogReturnsTheIdentifierAndMarksTheCurrentModule() throws Exception {
		File meta = new File(tmp.getRoot(), "modules/demo/META-INF");
		meta.mkdirs();
		Files.write(new File(meta, "module.xml").toPath(), "<module name=\"demo\"/>".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(meta, "demo.upm").toPath(), ("<module><public><component name=\"authenticator\">"
				+ "<implementation>demo.Auth</implementation></component></public><private><component>"
				+ "<interface>demo.IInner</interface></component></private></module>").getBytes(StandardCharsets.UTF_8));
		ComponentSelectionDialog dialog = new ComponentSelectionDialog(shell, SWT.NONE,
				new ModuleContainer(tmp.getRoot().getPath()), "demo");
		onOpen(s -> {
			seen.add(item(find(s, Tree.class, new ArrayList<Tree>()).get(0).getItems(), "demo (current)") != null);
			select(s, "demo.IInner");
			click(button(s, "OK"));
		});
		dialog.open();
		assertTrue((Boolean) seen.get(0));
		assertEquals(0, dialog.getReturnCode());
		assertEquals("demo.IInner", dialog.getSelectedComponent());
	}

	@Test
	public void userTokenDialogNeedsAUserAndReturnsTheCallbackClass() {
		UserTokenDialog dialog = new UserTokenDialog(shell, SWT.NONE, null, "demo", null);
		onOpen(s -> {
			click(button(s, "OK"));
			seen.add(s.isDisposed());
			text(s, 0).setText("admin");
			Button useCb = button(s, "是否使用CallBack Handler");
			useCb.setSelection(true);
			click(useCb);
			text(s, 2).setText("demo.PasswordCallback");
			click(button(s, "OK"));
		});
		assertEquals(0, dialog.open());
		assertEquals(false, seen.get(0));
		assertEquals("admin", dialog.getUser());
		assertTrue(dialog.isUseCb());
		assertFalse(dialog.isUseCbRef());
		assertEquals("demo.PasswordCallback", dialog.getCbClass());
	}
}
