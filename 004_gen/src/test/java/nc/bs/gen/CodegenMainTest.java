/*
 * Runs the command-line entry CodegenMain against the sample modules folder and checks what it
 * writes to a fresh temporary folder for each run. run supplies the output, module home and NC
 * home arguments, and each caller appends version, level, module and type options; files lists the
 * relative paths written. The tests cover the NC6X file set at each parser level, that the output
 * compiles and parses as XML, that the pool threads are daemons, and how an incremental WAS6X run
 * merges an existing ejb-ref history into web.xml.
 */
package nc.bs.gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;
import javax.xml.parsers.DocumentBuilderFactory;

import nc.bs.gen.cmd.CodegenMain;
import nc.bs.gen.util.LoggerUtil;
import nc.bs.logging.Level;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CodegenMain for NC6X and the incremental ejb-ref merge over the sample modules folder.
 */
public class CodegenMainTest {

	static final String SAMPLE = "sample/modules";

	static final String DEMO = "ejb/src/demo/nc.gejb.demo.cmt.Demo/nc/gejb/demo/cmt/Demo";

	static final String PROXY = "ejb/src/demo/nc.impl.demo.DemoProxy/nc/impl/demo/DemoProxy";

	/**
	 * Lists the fifteen paths an NC6X run for module demo writes: six Java sources for each of the
	 * two EJBs, a descriptor for each and the proxy source. Index 12 is the Demo descriptor.
	 */
	static final String[] NC6X_FILES = { DEMO + "EjbBean.java", DEMO + "Home_Local.java", DEMO + "_Local.java",
			DEMO + "Home.java", DEMO + "EjbObject.java", DEMO + "_Method_Const_Local.java",
			PROXY + "EjbBean.java", PROXY + "Home_Local.java", PROXY + "_Local.java", PROXY + "Home.java",
			PROXY + "EjbObject.java", PROXY + "_Method_Const_Local.java",
			"ejb/descriptor/nc.gejb.demo.cmt.Demo.xml", "ejb/descriptor/nc.impl.demo.DemoProxy.xml",
			"proxy/src/demo/nc.impl.demo.DemoProxy/nc/impl/demo/DemoProxy.java" };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void quiet() {
		LoggerUtil.setLevel(Level.ERROR);
	}

	private File run(String... args) throws Exception {
		File dest = tmp.newFolder();
		// The NC home is the temporary root, which is where the incremental tests place
		// history/ejb-ref.xml.
		List<String> all = new ArrayList<String>(Arrays.asList("-d", dest.getPath(), "-mh", SAMPLE, "-nh",
				tmp.getRoot().getPath()));
		all.addAll(Arrays.asList(args));
		CodegenMain.main(all.toArray(new String[0]));
		return dest;
	}

	private static TreeSet<String> files(File dir) throws Exception {
		try (Stream<Path> s = Files.walk(dir.toPath())) {
			// Backslashes become slashes so the expected paths also match on Windows; a TreeSet
			// makes the comparison independent of walk order.
			return s.filter(Files::isRegularFile).map(p -> dir.toPath().relativize(p).toString().replace('\\', '/'))
					.collect(Collectors.toCollection(TreeSet::new));
		}
	}

	@Test
	public void nc6xAtEveryParserLevelWritesAllFiles() throws Exception {
		TreeSet<String> expected = new TreeSet<String>(Arrays.asList(NC6X_FILES));
		for (String level : new String[] { "module", "component", "file", "strict" }) {
			assertEquals(level, expected, files(run("-v", "NC6X", "-l", level, "-m", "demo")));
		}
		assertEquals("-f", expected, files(run("-v", "NC6X", "-m", "demo", "-f", "demo.upm,demo_proxy.module")));
		// only the named file is parsed
		assertEquals(6, files(run("-v", "NC6X", "-m", "demo", "-f", "demo.upm", "-gt", "1,2,3,4,5,6")).size());
	}

	@Test
	public void nc6xOutputCompilesAndIsWellFormed() throws Exception {
		File dest = run("-v", "NC6X", "-l", "module", "-m", "demo");
		List<String> javac = new ArrayList<String>(Arrays.asList("-d", tmp.newFolder().getPath(), "-classpath",
				System.getProperty("java.class.path")));
		for (String f : files(dest)) {
			File file = new File(dest, f);
			if (f.endsWith(".java")) {
				javac.add(file.getPath());
			} else {
				// Every non-Java output is treated as XML; parse throws on malformed markup, which
				// fails the test.
				DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			}
		}
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		// javac returns 0 only when every generated source compiles against the test classpath.
		assertEquals(0, compiler.run(null, null, null, javac.toArray(new String[0])));
		String xml = new String(Files.readAllBytes(new File(dest, NC6X_FILES[12]).toPath()), StandardCharsets.UTF_8);
		// The sample's _RequiresNew method suffix is expected to appear as this attribute in the
		// Demo descriptor.
		assertTrue(xml.contains("<trans-attribute>Request New</trans-attribute>"));
	}

	@Test(timeout = 60000)
	public void multiThreadRunLeavesNoThreadKeepingTheJvmAlive() throws Exception {
		// With -t true the run still writes exactly the single-threaded file set.
		assertEquals(NC6X_FILES.length, files(run("-v", "NC6X", "-l", "module", "-m", "demo", "-t", "true")).size());
		// The array lets the lambda store its result on the pool thread, and the latch makes that
		// result visible here after await.
		final boolean[] daemon = new boolean[1];
		final CountDownLatch done = new CountDownLatch(1);
		ThreadPoolRunner.getTaskRunner().sumitTask(() -> {
			daemon[0] = Thread.currentThread().isDaemon();
			done.countDown();
		});
		done.await();
		assertTrue("pool threads must not keep the JVM alive", daemon[0]);
	}

	@Test
	public void incrementalKeepsOldEjbRefsNotRegenerated() throws Exception {
		File history = new File(tmp.getRoot(), "history/ejb-ref.xml");
		history.getParentFile().mkdirs();
		Files.write(history.toPath(), ("<ejb-local-ref id=\"old.Gone\"><ejb-ref-name>ejb/old.Gone</ejb-ref-name></ejb-local-ref>\n"
				+ "<ejb-local-ref id=\"nc.gejb.demo.cmt.Demo\"><ejb-ref-name>ejb/stale</ejb-ref-name></ejb-local-ref>\n")
				.getBytes(StandardCharsets.UTF_8));
		// -gt 13 selects a single type code, and -i true asks for the incremental merge with the
		// history file.
		File dest = run("-v", "WAS6X", "-l", "module", "-m", "demo", "-gt", "13", "-i", "true");
		String refs = new String(Files.readAllBytes(history.toPath()), StandardCharsets.UTF_8);
		// An id that is not regenerated survives, while the stale entry for the regenerated Demo
		// bean is replaced, leaving exactly one element with its id.
		assertTrue(refs, refs.contains("ejb/old.Gone"));
		assertFalse(refs, refs.contains("ejb/stale"));
		// split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
		// number of occurrences.
		assertEquals(refs, 1, refs.split("id=\"nc.gejb.demo.cmt.Demo\"", -1).length - 1);
		File web = new File(dest, "web/webapps/nc_web/WEB-INF/web.xml");
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(web);
		String webXml = new String(Files.readAllBytes(web.toPath()), StandardCharsets.UTF_8);
		assertTrue(webXml.contains("ejb/old.Gone") && webXml.contains("ejb/nc.impl.demo.DemoProxy"));
	}

	@Test
	public void incrementalMergeWritesEscapedHistoryBackEscaped() throws Exception {
		File history = new File(tmp.getRoot(), "history/ejb-ref.xml");
		history.getParentFile().mkdirs();
		Files.write(history.toPath(), "<ejb-local-ref id=\"old.A&amp;B\"><ejb-ref-name>ejb/a&lt;b</ejb-ref-name></ejb-local-ref>\n"
				.getBytes(StandardCharsets.UTF_8));
		File dest = run("-v", "WAS6X", "-l", "module", "-m", "demo", "-gt", "13", "-i", "true");
		String refs = new String(Files.readAllBytes(history.toPath()), StandardCharsets.UTF_8);
		// Entities read from the history must be written back still escaped, and the web.xml built
		// from them must still parse.
		assertTrue(refs, refs.contains("id=\"old.A&amp;B\"") && refs.contains("ejb/a&lt;b"));
		DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dest, "web/webapps/nc_web/WEB-INF/web.xml"));
	}
}
