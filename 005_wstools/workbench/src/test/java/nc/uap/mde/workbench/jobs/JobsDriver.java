/*
 * Drives the module editor, its dialogs and the generation wizards from the workbench's startup
 * thread, and records the result of each job. earlyStartup waits for the "demo" project to open,
 * builds it, and runs the steps in a fixed order. editor() stores the open editor and its visual
 * composite in fields, and the later editor steps search inside that composite, so they depend on
 * it running first. All widget work goes through ui(), which runs it on the display thread and
 * closes any message dialog that blocks it. Result lines are rewritten to a .part file after each
 * step and to the result file at the end, and then the workbench is closed.
 */
package nc.uap.mde.workbench.jobs;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import nc.uap.mde.MDEPlugin;
import nc.uap.mde.wstools.composite.CompBasicComposite;
import nc.uap.mde.wstools.core.ks.KSConfig;
import nc.uap.mde.wstools.core.ncmodule.ModuleContainer;
import nc.uap.mde.wstools.dialog.UserTokenDialog;
import nc.uap.mde.wstools.editors.vs.ComponentTree;
import nc.uap.mde.wstools.editors.vs.ExtensionComposite;
import nc.uap.mde.wstools.editors.vs.FactoryTree;
import nc.uap.mde.wstools.editors.vs.ModuleEditor;
import nc.uap.mde.wstools.editors.vs.PrivateCompComposite;
import nc.uap.mde.wstools.editors.vs.PublicCompComposite;
import nc.uap.mde.wstools.model.ncmodule.NCComponent;
import nc.uap.mde.wstools.wizards.BeanGenWizard;
import nc.uap.mde.wstools.wizards.IntfGenWizard;
import nc.uap.mde.wstools.wizards.WSDLGenWizard;
import nc.uap.mde.wstools.wizards.WSPublishWizard;
import nc.uap.mde.wstools.wizards.XSDGenWizard;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionStatusDialog;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.MultiPageEditorPart;

/**
 * Test hook, run in the assembled workbench when -Dwstools.result names a
 * file: drives the editor, its dialogs and the five wizards on the sample project "demo"
 * as a user would, writes one PASS/FAIL line per job into that file and
 * closes the workbench.
 */
public class JobsDriver implements IStartup {

	/**
	 * Synchronized because both the startup thread and the UI thread add to it; ui() and the
	 * finish runnable add NOTE lines from the display thread.
	 */
	private final List<String> lines = Collections.synchronizedList(new ArrayList<>());

	private IWorkbench wb;

	private Display display;

	private IProject project;

	/**
	 * Set inside editor() and used by constructorMap; it stays null if opening the editor fails.
	 */
	private ModuleEditor editor;

	/**
	 * Visual page composite of the editor, read from its private vsEditor field; the later editor
	 * steps look for their widgets inside it.
	 */
	private Composite vs;

	/**
	 * The returned string becomes the text after "PASS name: " in the result.
	 */
	interface Step {
		String run() throws Exception;
	}

	public void earlyStartup() {
		String out = System.getProperty("wstools.result");
		if (out == null)
			return;
		wb = PlatformUI.getWorkbench();
		display = wb.getDisplay();
		try {
			project = ResourcesPlugin.getWorkspace().getRoot().getProject("demo");
			// Polls 120 times at 500 ms, which is up to 60 s, and goes on whether or not the
			// project opened.
			for (int i = 0; i < 120 && !project.isOpen(); i++)
				Thread.sleep(500);
			project.build(IncrementalProjectBuilder.FULL_BUILD, null);
			// Order matters: editor must come before extensions, interface chooser, constructor
			// map and private component tab, which use the editor and vs fields it sets.
			step("editor", this::editor);
			step("extensions", this::extensions);
			step("interface chooser", this::interfaceChooser);
			step("constructor map", this::constructorMap);
			step("user token key picker", this::userTokenKeys);
			step("private component tab", this::privateTab);
			step("BeanGenWizard", () -> wizard(new BeanGenWizard(), "ws/demo/address.xsd", null, "src:Address.java"));
			step("IntfGenWizard", () -> wizard(new IntfGenWizard(), "ws/demo/greeter.wsdl", null, "src:Greeter.java"));
			step("XSDGenWizard", () -> wizard(new XSDGenWizard(), "src/demo/bean/Person.java", null, "ws:Person.xsd"));
			step("WSDLGenWizard", () -> wizard(new WSDLGenWizard(), "src/demo/itf/IHello.java", null, "ws:IHello.wsdl"));
			step("WSPublishWizard", () -> {
				// The publish wizard needs input before Finish: a name typed into the first Text
				// on the first page and the implementation class on the second page's basic
				// composite.
				String r = wizard(new WSPublishWizard(), "src/demo/itf/IHello.java", dlg -> {
					IWizardPage[] pages = dlg.getCurrentPage().getWizard().getPages();
					find((Composite) pages[0].getControl(), Text.class).setText("hello");
					find((Composite) pages[1].getControl(), CompBasicComposite.class).implText.setText("demo.impl.HelloImpl");
				}, "META-INF:hello.upm");
				String upm = new String(project.getFile("META-INF/hello.upm").getContents(true).readAllBytes(),
						StandardCharsets.UTF_8);
				// Beyond the file existing, checks that the generated upm carries the
				// implementation typed in and the address derived from the interface name.
				if (!upm.contains("<implementation>demo.impl.HelloImpl</implementation>")
						|| !upm.contains("<address>/demo.itf.IHello</address>"))
					throw new AssertionError("hello.upm lacks the component:\n" + upm);
				return r;
			});
		} catch (Throwable t) {
			// Steps catch their own failures, so only errors outside them, for example from the
			// build, end up here as a single driver line.
			lines.add("FAIL driver: " + trace(t));
		} finally {
			try {
				// Written in finally so that the test finds a result file even when the driver
				// fails.
				Files.write(Paths.get(out), lines, StandardCharsets.UTF_8);
			} catch (Exception e) {
				e.printStackTrace();
			}
			display.asyncExec(() -> {
				// Runs on the UI thread; closeAllEditors(false) does not ask to save, so the
				// editor left dirty by later steps cannot stop the shutdown.
				wb.getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
				wb.close();
			});
		}
	}

	/**
	 * Never throws: each outcome becomes one PASS or FAIL line, and the .part file is rewritten
	 * right away so that progress survives a killed process.
	 */
	private void step(String name, Step s) {
		try {
			lines.add("PASS " + name + ": " + s.run());
		} catch (Throwable t) {
			lines.add("FAIL " + name + ": " + trace(t));
		}
		try {
			Files.write(Paths.get(System.getProperty("wstools.result") + ".part"), lines, StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Opens the upm file, edits the component's implementation on the visual page and saves. */
	private String editor() throws Exception {
		IFile upm = project.getFile("META-INF/demo.upm");
		String doc = ui(() -> {
			ModuleEditor ed = editor = (ModuleEditor) IDE.openEditor(wb.getActiveWorkbenchWindow().getActivePage(), upm);
			// setActivePage is protected in MultiPageEditorPart, so it is called by reflection;
			// index 1 selects the editor's visual page.
			Method m = MultiPageEditorPart.class.getDeclaredMethod("setActivePage", int.class);
			m.setAccessible(true);
			m.invoke(ed, 1);
			Field f = ModuleEditor.class.getDeclaredField("vsEditor");
			f.setAccessible(true);
			vs = (Composite) f.get(ed);
			ComponentTree tree = find(vs, ComponentTree.class);
			// the context menu over no selection offers neither entry
			tree.deselectAll();
			// Sends SWT.Show to the menu so that its show listeners set the entries' enablement,
			// as they would when a user opens it.
			tree.getMenu().notifyListeners(SWT.Show, new Event());
			if (tree.addMenuItem.getEnabled() || tree.deleteMenuItem.getEnabled())
				throw new AssertionError("menu entries enabled with nothing selected");
			// Takes the first item at any depth whose data is an NCComponent.
			TreeItem item = componentItem(tree.getItems());
			tree.setSelection(item);
			// Tree.setSelection sends no selection event, so the listener is notified here to open
			// the component's tab.
			tree.notifyListeners(SWT.Selection, new Event());
			find(vs, PublicCompComposite.class).implText.setText("demo.impl.HelloImpl2");
			// The text is read before saving so that both the in-memory document and the saved
			// file are checked.
			String text = ed.getEditorContent();
			ed.doSave(new NullProgressMonitor());
			return text;
		});
		if (!doc.contains("<implementation>demo.impl.HelloImpl2</implementation>"))
			throw new AssertionError("edit did not reach the document:\n" + doc);
		String saved = new String(upm.getContents(true).readAllBytes(), StandardCharsets.UTF_8);
		if (!saved.contains("demo.impl.HelloImpl2"))
			throw new AssertionError("save did not write the edit:\n" + saved);
		return "implementation edited on the visual page and saved";
	}

	/** Removes the component's extension and adds one through the extensions tab's buttons. */
	private String extensions() throws Exception {
		ModuleEditor ed = editor;
		Composite ext = ui(() -> find(vs, ExtensionComposite.class));
		String doc = ui(() -> {
			// Selects the first table row, then fires the Selection listener of the button
			// labelled 删除.
			find(ext, Table.class).setSelection(0);
			button(ext, "删除").notifyListeners(SWT.Selection, new Event());
			return ed.getEditorContent();
		});
		if (doc.contains("<extension"))
			throw new AssertionError("删除 did not reach the document:\n" + doc);
		// Allows 120 half-second tries, up to 60 s, for IHello to be listed once the filter is
		// typed.
		String rows = chooseType(() -> button(ext, "增加").notifyListeners(SWT.Selection, new Event()), "IHello", 120);
		doc = ui(ed::getEditorContent);
		if (!doc.contains("<extension class=\"demo.itf.IHello\"/>"))
			throw new AssertionError("增加 did not reach the document (dialog rows " + rows + "):\n" + doc);
		return "removed and added through 删除/增加";
	}

	/** Adds an entry to the parsed map parameter in the constructor tab. */
	private String constructorMap() throws Exception {
		String doc = ui(() -> {
			FactoryTree tree = find(vs, FactoryTree.class);
			// The map item is the first root item if its data is a Map, otherwise that item's
			// first child.
			TreeItem map = tree.getItem(0).getData() instanceof Map ? tree.getItem(0) : tree.getItem(0).getItem(0);
			tree.setSelection(map);
			tree.addMapEntryItem.notifyListeners(SWT.Selection, new Event());
			return editor.getEditorContent();
		});
		// A limit of -1 keeps empty trailing parts, so three parts means exactly two "<entry"
		// occurrences in the document, one of them named lang.
		if (doc.split("<entry", -1).length != 3 || !doc.contains("<entry name=\"lang\">"))
			throw new AssertionError("the new entry did not reach the document:\n" + doc);
		return "entry added";
	}

	/** Selecting the private component after the public one shows its basic tab. */
	private String privateTab() throws Exception {
		ui(() -> {
			ComponentTree tree = find(vs, ComponentTree.class);
			// Item path: first root, its second child, then that child's first child.
			TreeItem priv = tree.getItem(0).getItem(1).getItem(0);
			tree.setSelection(priv);
			tree.notifyListeners(SWT.Selection, new Event());
			return null;
		});
		// The pause runs on this thread, not the UI thread, so the display can handle the
		// selection before the size is read.
		Thread.sleep(1000);
		Point size = ui(() -> find(vs, PrivateCompComposite.class).getSize());
		// A width or height of 1 pixel or less counts as a blank tab.
		if (size.x <= 1 || size.y <= 1)
			throw new AssertionError("the basic tab is blank, size " + size);
		return "basic tab " + size;
	}

	/** UserTokenDialog's browse opens the key picker on the default crypto of ws-security.xml. */
	private String userTokenKeys() throws Exception {
		KSConfig ks = new KSConfig();
		ks.loadSysKSConfig(MDEPlugin.getNCHome());
		ModuleContainer mc = new ModuleContainer(MDEPlugin.getNCHome());
		// Opened with asyncExec instead of ui() because open() may block until the dialog closes,
		// and ui() would wait on it.
		display.asyncExec(() -> new UserTokenDialog(wb.getActiveWorkbenchWindow().getShell(), SWT.NONE, mc, "demo", ks)
				.open());
		Shell token = waitShell(s -> button(s, "browse") != null);
		display.asyncExec(() -> button(token, "browse").notifyListeners(SWT.Selection, new Event()));
		// The key picker is recognised as a visible shell whose parent is the token dialog and
		// which contains a Tree; keys is null if none shows within 10 s.
		Shell keys = waitShell(s -> s.getParent() == token && find(s, Tree.class) != null);
		String found = null;
		if (keys != null)
			found = ui(() -> {
				TreeItem root = find(keys, Tree.class).getItem(0);
				// Result looks like "root: key1 key2", the root item's text followed by its
				// children.
				StringBuilder sb = new StringBuilder(root.getText()).append(':');
				for (TreeItem k : root.getItems())
					sb.append(' ').append(k.getText());
				keys.dispose();
				return sb.toString();
			});
		// The token dialog is disposed even when the picker never opened, so no shell is left open
		// for the next step.
		ui(() -> {
			token.dispose();
			return null;
		});
		if (found == null)
			throw new AssertionError("the key picker did not open");
		return found;
	}

	interface ShellTest {
		boolean test(Shell s);
	}

	/** Waits up to 10 s for a shell that passes the test. */
	private Shell waitShell(ShellTest t) throws Exception {
		// 20 polls at 500 ms, 10 s in all; each poll checks only visible shells, on the UI thread.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(500);
			Shell s = ui(() -> {
				for (Shell sh : display.getShells())
					if (sh.isVisible() && t.test(sh))
						return sh;
				return null;
			});
			if (s != null)
				return s;
		}
		return null;
	}

	/** The basic tab's interface chooser offers interfaces only. */
	private String interfaceChooser() throws Exception {
		Composite basic = ui(() -> find(vs, PublicCompComposite.class));
		// Only 6 tries, 3 s, because Person should never be listed; a null result is the passing
		// case.
		String rows = chooseType(() -> button(basic, "增加").notifyListeners(SWT.Selection, new Event()), "Person", 6);
		if (rows != null)
			throw new AssertionError("a class is offered as an interface: " + rows);
		return "no class offered";
	}

	/**
	 * Looks only at the direct children of c and compares trimmed button text; returns null if
	 * none matches.
	 */
	private static Button button(Composite c, String text) {
		for (Control k : c.getChildren())
			if (k instanceof Button && text.equals(((Button) k).getText().trim()))
				return (Button) k;
		return null;
	}

	/**
	 * Presses a browse button, types the filter into the type dialog it
	 * opens, takes the first type listed and returns the rows shown (null if
	 * none is listed within tries half-seconds).
	 */
	private String chooseType(Runnable press, String filter, int tries) throws Exception {
		// The press runs asynchronously because the dialog it opens is modal and would block a
		// ui() call.
		display.asyncExec(press);
		Shell dlg = null;
		// Polls up to 60 times, 30 s, for a shell whose data is a SelectionStatusDialog.
		for (int i = 0; i < 60 && dlg == null; i++) {
			Thread.sleep(500);
			dlg = ui(() -> {
				for (Shell s : display.getShells())
					if (s.getData() instanceof SelectionStatusDialog)
						return s;
				return null;
			});
		}
		if (dlg == null)
			throw new AssertionError("no type dialog opened");
		Shell shell = dlg;
		ui(() -> {
			find(shell, Text.class).setText(filter);
			return null;
		});
		String rows = null;
		for (int i = 0; i < tries && rows == null; i++) {
			Thread.sleep(500);
			rows = ui(() -> {
				Table t = find(shell, Table.class);
				// A row is taken only once the first row starts with the filter, so a list shown
				// before filtering is not used.
				if (t.getItemCount() == 0 || !t.getItem(0).getText().startsWith(filter))
					return null;
				t.setSelection(0);
				// The selection event lets the dialog register the chosen row before OK is
				// pressed.
				t.notifyListeners(SWT.Selection, new Event());
				StringBuilder sb = new StringBuilder();
				for (TableItem item : t.getItems())
					sb.append(item.getText()).append(';');
				return sb.toString();
			});
		}
		ui(() -> {
			// okPressed is protected on Dialog, so it is invoked by reflection; it runs even when
			// rows is null, so the dialog is always closed.
			Method ok = Dialog.class.getDeclaredMethod("okPressed");
			ok.setAccessible(true);
			ok.invoke(shell.getData());
			return null;
		});
		return rows;
	}

	/**
	 * Depth-first search in tree order that returns the first item whose data is an NCComponent,
	 * or null.
	 */
	private TreeItem componentItem(TreeItem[] items) {
		for (TreeItem i : items) {
			if (i.getData() instanceof NCComponent)
				return i;
			TreeItem c = componentItem(i.getItems());
			if (c != null)
				return c;
		}
		return null;
	}

	interface Fill {
		void fill(WizardDialog dlg) throws Exception;
	}

	/**
	 * Opens the wizard on the file as selected in the Project Explorer, presses
	 * Finish, waits for the result message and checks that the expected files
	 * ("folder:name", found at any depth in the folder) are in the refreshed
	 * project.
	 */
	private String wizard(Wizard w, String file, Fill fill, String... expected) throws Exception {
		ui(() -> {
			// what the Project Explorer hands on: a compilation unit for a .java file, else the file
			IFile f = project.getFile(file);
			((INewWizard) w).init(wb, new StructuredSelection(file.endsWith(".java") ? JavaCore.create(f) : f));
			WizardDialog dlg = new WizardDialog(wb.getActiveWorkbenchWindow().getShell(), w);
			// Opening without blocking lets this ui() call return while the wizard stays open.
			dlg.setBlockOnOpen(false);
			dlg.open();
			if (fill != null)
				fill.fill(dlg);
			if (!w.canFinish())
				throw new AssertionError("Finish is disabled");
			return null;
		});
		// finishPressed is protected and is called asynchronously, because finishing may open a
		// modal message. A failure here becomes a NOTE line, and the file checks below decide the
		// step.
		display.asyncExec(() -> {
			try {
				Method m = WizardDialog.class.getDeclaredMethod("finishPressed");
				m.setAccessible(true);
				m.invoke(w.getContainer());
			} catch (Exception e) {
				lines.add("NOTE finish " + trace(e));
			}
		});
		String msg = null;
		// Up to 240 polls at 500 ms, 120 s, for a result message; if none appears, msg stays null
		// and the files are still checked.
		for (int i = 0; i < 240 && msg == null; i++) {
			Thread.sleep(500);
			msg = ui(this::closeMessage);
		}
		StringBuilder found = new StringBuilder();
		for (String e : expected) {
			// For example "ws:IHello.wsdl" gives folder ws and name IHello.wsdl, searched at any
			// depth below ws.
			String[] folderName = e.split(":");
			IResource r = findMember(project.getFolder(folderName[0]), folderName[1]);
			if (r == null)
				throw new AssertionError(e + " not in the project; message: " + msg);
			found.append(r.getProjectRelativePath()).append(' ');
		}
		// For example "ws/demo/IHello.wsdl | Title: text", with line breaks in the message turned
		// into spaces.
		return found + "| " + (msg == null ? "no message" : msg.replace('\n', ' '));
	}

	/** Closes an open message dialog and returns its text, or null if none is open. */
	private String closeMessage() {
		for (Shell s : display.getShells()) {
			// Handles only the first open message shell: the result is its title and all its label
			// texts, and that dialog is closed.
			if (s.getData() instanceof MessageDialog && !s.isDisposed()) {
				StringBuilder sb = new StringBuilder(s.getText()).append(": ");
				collectLabels(s, sb);
				((MessageDialog) s.getData()).close();
				return sb.toString();
			}
		}
		return null;
	}

	/**
	 * Appends the text of every Label at any depth, in child order, each followed by a space.
	 */
	private void collectLabels(Composite c, StringBuilder sb) {
		for (Control k : c.getChildren()) {
			if (k instanceof Label)
				sb.append(((Label) k).getText()).append(' ');
			else if (k instanceof Composite)
				collectLabels((Composite) k, sb);
		}
	}

	/**
	 * Depth-first over members(); returns the first resource whose name matches, or null. A folder
	 * that does not exist makes members() throw.
	 */
	private IResource findMember(org.eclipse.core.resources.IContainer c, String name) throws Exception {
		for (IResource r : c.members()) {
			if (r.getName().equals(name))
				return r;
			if (r instanceof org.eclipse.core.resources.IContainer) {
				IResource f = findMember((org.eclipse.core.resources.IContainer) r, name);
				if (f != null)
					return f;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static <T> T find(Composite c, Class<T> type) {
		if (type.isInstance(c))
			return (T) c;
		for (Control k : c.getChildren()) {
			if (type.isInstance(k))
				return (T) k;
			if (k instanceof Composite) {
				T t = find((Composite) k, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	interface UiCall<T> {
		T call() throws Exception;
	}

	/**
	 * Runs c on the UI thread; a message dialog that c opens and waits on is
	 * noted and closed, so that no step hangs.
	 */
	private <T> T ui(UiCall<T> c) throws Exception {
		// The result and the error are passed from the UI thread to this thread through the
		// atomics, with the latch marking completion.
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		CountDownLatch done = new CountDownLatch(1);
		display.asyncExec(() -> {
			try {
				result.set(c.call());
			} catch (Exception e) {
				error.set(e);
			} finally {
				done.countDown();
			}
		});
		// Waits in 2 s slices. After each timeout it queues closeMessage, which runs in the event
		// loop of a modal dialog that c is waiting on and closes it. It gives up when i reaches
		// 61, after 62 waits, about 124 s.
		for (int i = 0; !done.await(2, TimeUnit.SECONDS); i++) {
			if (i > 60)
				throw new AssertionError("the UI step does not end");
			display.asyncExec(() -> {
				String m = closeMessage();
				if (m != null)
					lines.add("NOTE dialog " + m);
			});
		}
		// Rethrown here so that the calling step records a FAIL.
		if (error.get() != null)
			throw error.get();
		return result.get();
	}

	/**
	 * Returns the full stack trace as text for a FAIL or NOTE line.
	 */
	private static String trace(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
