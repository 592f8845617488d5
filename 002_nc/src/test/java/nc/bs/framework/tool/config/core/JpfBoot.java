package nc.bs.framework.tool.config.core;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Boots the assembled configuration tool (target/configtool) through org.java.plugin.boot.Boot,
 * with JPF on a class loader of its own so that the plug-ins are not on the test class path.
 */
public class JpfBoot {
	public static PrintStream out = System.out, err = System.err;

	/** Boots with the given plug-in repositories or folders and returns the shown main window. */
	public static JFrame boot(File appDir, File... repositories) throws Exception {
		File lib = new File(appDir, "lib");
		ClassLoader loader = new URLClassLoader(new URL[] {
				new File(lib, "jpf-boot-1.5.jar").toURI().toURL(),
				new File(lib, "jpf-1.5.jar").toURI().toURL(),
				new File(lib, "commons-logging-1.0.4.jar").toURI().toURL() },
				ClassLoader.getPlatformClassLoader());
		Properties boot = new Properties();
		try (InputStream in = new FileInputStream(new File(appDir, "boot.properties"))) {
			boot.load(in);
		}
		String repos = "";
		for (File repo : repositories) {
			repos += "," + repo.getAbsolutePath();
		}
		boot.setProperty("org.java.plugin.boot.pluginsRepositories", repos.substring(1));
		boot.setProperty("applicationRoot", appDir.getAbsolutePath());
		Class<?> propsClass = loader.loadClass("org.java.plugin.util.ExtendedProperties");
		Properties config = (Properties) propsClass.getConstructor().newInstance();
		config.putAll(boot);
		Class<?> handler = loader.loadClass("org.java.plugin.boot.BootErrorHandler");
		Object console = loader.loadClass("org.java.plugin.boot.BootErrorHandlerConsole")
				.getConstructor().newInstance();
		Thread.currentThread().setContextClassLoader(loader);
		loader.loadClass("org.java.plugin.boot.Boot").getMethod("boot", propsClass,
				boolean.class, String.class, handler, String[].class).invoke(null, config,
				false, "shell", console, new String[0]);
		for (int i = 0; i < 200; i++) {
			for (Frame f : Frame.getFrames()) {
				if (f.getClass().getName().endsWith(".MainFrame") && f.isShowing()) {
					SwingUtilities.invokeAndWait(() -> { });
					return (JFrame) f;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("main window not shown");
	}

	/** Puts back the streams that the tool's log area took over, and closes the window. */
	public static void close(JFrame frame) {
		System.setOut(out);
		System.setErr(err);
		if (frame != null) {
			frame.dispose();
		}
	}

	/** First component of the given type under the container, depth first. */
	public static <T> T find(Container c, Class<T> type) {
		for (Component comp : c.getComponents()) {
			if (type.isInstance(comp)) {
				return type.cast(comp);
			}
			if (comp instanceof Container) {
				T t = find((Container) comp, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
