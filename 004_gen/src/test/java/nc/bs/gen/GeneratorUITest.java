/*
 * Drives the Swing generator window on the event thread as a user would, then runs CodegenMain
 * with matching arguments in GUI mode, and demands that both output folders hold the same files
 * with the same contents. The helpers find components recursively, pick buttons by label, and read
 * every output file as UTF-8 into a map keyed by path.
 */
package nc.bs.gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import nc.bs.gen.cmd.CodegenMain;
import nc.bs.gen.ui.GeneratorFrame;
import nc.bs.gen.ui.GeneratorUIPanel;
import nc.bs.gen.util.LoggerUtil;
import nc.bs.gen.util.TypesHelper;
import nc.bs.logging.Level;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Swing UI generates through its buttons what the command line writes in GUI mode.
 */
public class GeneratorUITest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Walks the tree depth-first and passes the same list down, so results keep discovery order,
	 * which the text-field indexes below rely on.
	 */
	private static <T extends Component> List<T> find(Container root, Class<T> type, List<T> found) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				find((Container) c, type, found);
			}
		}
		return found;
	}

	private static AbstractButton button(Container root, String text) {
		for (AbstractButton b : find(root, AbstractButton.class, new ArrayList<AbstractButton>())) {
			if (b.getText().equals(text)) {
				return b;
			}
		}
		// Failing here names the missing label instead of leaving a null to fail later.
		throw new AssertionError("no button " + text);
	}

	private static Map<String, String> contents(File dir) throws Exception {
		Map<String, String> map = new TreeMap<String, String>();
		try (Stream<Path> s = Files.walk(dir.toPath())) {
			for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
				map.put(dir.toPath().relativize(p).toString(), new String(Files.readAllBytes(p), "UTF-8"));
			}
		}
		return map;
	}

	@Test(timeout = 60000)
	public void generateButtonWritesWhatTheCommandLineWrites() throws Exception {
		// Skips rather than fails on a headless JVM, where a frame cannot be shown.
		Assume.assumeFalse("needs a display (xvfb-run)", GraphicsEnvironment.isHeadless());
		LoggerUtil.setLevel(Level.ERROR);
		final File ncHome = tmp.newFolder(), uiDest = tmp.newFolder(), cliDest = tmp.newFolder();
		final GeneratorFrame[] frame = new GeneratorFrame[1];
		SwingUtilities.invokeAndWait(() -> {
			GeneratorUIPanel panel = new GeneratorUIPanel(null, null, null);
			frame[0] = new GeneratorFrame(panel);
			frame[0].setVisible(true);
			List<JTextField> fields = find(panel, JTextField.class, new ArrayList<JTextField>());
			// Assumes this field order: NC home, module home, output folder.
			fields.get(0).setText(ncHome.getPath());
			fields.get(1).setText(new File("sample/modules").getAbsolutePath());
			fields.get(2).setText(uiDest.getPath());
			button(panel, "WAS").setSelected(true);
			button(panel, "module").setSelected(true);
			// This click opens a second frame; the next invokeAndWait runs as a later event, so
			// that frame can then be found.
			button(panel, "设置").doClick();
		});
		SwingUtilities.invokeAndWait(() -> {
			// the second window: tick the module and every file type, then confirm
			for (Frame f : Frame.getFrames()) {
				// Takes any visible frame other than the main one to be that second window.
				if (f != frame[0] && f.isVisible()) {
					for (JCheckBox box : find(f, JCheckBox.class, new ArrayList<JCheckBox>())) {
						box.setSelected(true);
					}
					button(f, "选定").doClick();
				}
			}
			GeneratorUIPanel panel = (GeneratorUIPanel) frame[0].getContentPane();
			button(panel, "显示配置信息").doClick();
			button(panel, "生成代码").doClick();
			frame[0].dispose();
		});
		StringBuilder codes = new StringBuilder();
		// Joins every WAS type code with commas, so the command line selects the same types as
		// ticking every box.
		for (Integer code : TypesHelper.getWasMap().values()) {
			codes.append(codes.length() == 0 ? "" : ",").append(code);
		}
		CodegenMain.main(new String[] { "-d", cliDest.getPath(), "-mh", "sample/modules", "-nh", ncHome.getPath(),
				"-v", "WAS6X", "-l", "module", "-m", "demo", "-gt", codes.toString(), "-gui", "true" });
		Map<String, String> ui = contents(uiDest);
		assertTrue(ui.toString(), ui.containsKey("application.xml") && ui.containsKey("ibm-application-ext.xmi"));
		// TreeMap equality compares every relative path together with its whole content.
		assertEquals(contents(cliDest), ui);
	}
}
