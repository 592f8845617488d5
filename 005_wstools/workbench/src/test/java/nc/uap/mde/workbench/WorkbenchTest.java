/*
 * Checks the wstools plug-in end to end by starting the assembled workbench as a separate JVM and
 * reading back what the jobs driver recorded. It deletes the previous run folder, copies the
 * sample workspace and jars the test classes into a fragment. It then writes a configuration that
 * includes that fragment and launches through the Equinox launcher jar, waiting at most 240 s. The
 * test passes only if the result file exists and holds a PASS line for every name in JOBS.
 */
package nc.uap.mde.workbench;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Starts the assembled workbench with the plug-in, the sample workspace and
 * the jobs driver (a fragment built from the test classes) under the current
 * X display, and checks what the driver recorded for each job.
 */
public class WorkbenchTest {

	/**
	 * Each entry must equal a step name in JobsDriver, because a job counts as passed only when a
	 * result line starts with "PASS <name>:".
	 */
	private static final String[] JOBS = { "editor", "extensions", "interface chooser", "constructor map", "user token key picker", "private component tab", "BeanGenWizard", "IntfGenWizard", "WSDLGenWizard",
			"XSDGenWizard", "WSPublishWizard" };

	/**
	 * The 300 s limit leaves time on top of the 240 s process wait for assembly and for reading
	 * the log and results.
	 */
	@Test(timeout = 300000)
	public void jobsRunInTheWorkbench() throws Exception {
		// assumeTrue marks the test skipped rather than failed when DISPLAY is unset.
		assumeTrue("needs an X display (xvfb-run)", System.getenv("DISPLAY") != null);
		File target = new File("target"), eclipse = new File(target, "eclipse");
		File run = new File(target, "wbtest");
		// Clears the last run so that an old result.txt or .part file cannot be read as this run's
		// outcome.
		Assembler.deleteTree(run);
		File ws = new File(run, "workspace");
		copy(new File("sample/workspace").toPath(), ws.toPath());
		File fragment = new File(run, "nc.uap.mde.wstools.jobs_1.0.0.jar");
		Assembler.jarFolder(new File(target, "test-classes"), fragment);
		File config = new File(run, "configuration");
		Assembler.writeConfig(eclipse, config, fragment);
		File result = new File(run, "result.txt"), log = new File(run, "workbench.log");
		File launcher = new File(eclipse, "plugins").listFiles((d, n) -> n.startsWith("org.eclipse.equinox.launcher_"))[0];
		// The -Dwstools.result property is what makes the driver's earlyStartup run, and the
		// driver writes its lines to that path. Output and errors both go to workbench.log.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Xmx1g",
				"-Dnc.home=" + new File("sample/nchome").getAbsolutePath(),
				"-Dwstools.result=" + result.getAbsolutePath(), "-jar", launcher.getAbsolutePath(), "-configuration",
				config.getAbsolutePath(), "-data", ws.getAbsolutePath(), "-nosplash", "-consoleLog", "-clean")
				.directory(run).redirectErrorStream(true).redirectOutput(log).start();
		// On timeout the child processes are killed before the JVM itself, so nothing keeps
		// running while the files are read.
		if (!p.waitFor(240, TimeUnit.SECONDS)) {
			p.descendants().forEach(ProcessHandle::destroyForcibly);
			p.destroyForcibly();
		}
		String logText = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		File part = new File(run, "result.txt.part");
		// With no result file, the message shows the .part file that the driver rewrites after
		// every step, which tells how far the run got.
		assertTrue("no result; steps done: " + (part.exists() ? Files.readAllLines(part.toPath()) : "none")
				+ "\nworkbench log:\n" + logText, result.exists());
		List<String> lines = Files.readAllLines(result.toPath(), StandardCharsets.UTF_8);
		String all = String.join("\n", lines);
		for (String job : JOBS)
			assertTrue(job + " failed:\n" + all, lines.stream().anyMatch(l -> l.startsWith("PASS " + job + ":")));
	}

	/**
	 * Files.walk lists each directory before its contents, so a directory is always created before
	 * the files inside it are copied.
	 */
	private static void copy(Path from, Path to) throws Exception {
		try (Stream<Path> s = Files.walk(from)) {
			for (Path f : (Iterable<Path>) s::iterator) {
				Path t = to.resolve(from.relativize(f).toString());
				if (Files.isDirectory(f))
					Files.createDirectories(t);
				else
					Files.copy(f, t);
			}
		}
	}
}
