/*
 * Runs the generator's command-line entry point in process on the sample module "demo" for four
 * version codes. For each it checks the exact set of files written, that every non-Java file
 * parses as XML, and that the Java sources compile. Each run gets a fresh output folder and a home
 * folder holding an empty web.xml for each listed web app; both come from the TemporaryFolder rule
 * and are deleted after each test. The other two tests seed history files under the home folder
 * and check how a run merges or replaces them.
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
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;
import javax.xml.parsers.DocumentBuilderFactory;

import nc.bs.gen.cmd.CodegenMain;
import nc.bs.gen.util.LoggerUtil;
import nc.bs.logging.Level;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The command line for WAS6X, WLS6X, WASEJB3 and WLSEJB3 over the sample, and the ibm-bnd-ref and
 * application.xml history.
 */
public class VersionsTest {

	/**
	 * Both names are used as directory names in the expected output paths and, with ".jar"
	 * appended, as the ejb entries of application.xml.
	 */
	static final String DEMO = "nc.gejb.demo.cmt.Demo", PROXY = "nc.impl.demo.DemoProxy";

	/**
	 * Source prefixes, one per EJB; expected() appends each per-version suffix and ".java", so the
	 * suffix "EjbBean" gives ejb/src/demo/nc.gejb.demo.cmt.Demo/nc/gejb/demo/cmt/DemoEjbBean.java.
	 */
	static final String[] EJB_DIRS = { "ejb/src/demo/" + DEMO + "/nc/gejb/demo/cmt/Demo",
			"ejb/src/demo/" + PROXY + "/nc/impl/demo/DemoProxy" };

	/**
	 * Web app roots relative to the output folder; the trailing slash lets callers append file
	 * names directly.
	 */
	static final String NC_WEB = "web/webapps/nc_web/", APP_WEB = "web/hotwebs/app_web/";

	/**
	 * Each newFolder call gives a distinct empty folder, and all of them are removed after every
	 * test method.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Runs once before any test, so every generator run in the class uses the ERROR level.
	 */
	@BeforeClass
	public static void quiet() {
		LoggerUtil.setLevel(Level.ERROR);
	}

	/**
	 * Calls CodegenMain.main directly with fixed options (output folder, module home, NC home, -l
	 * module, -m demo), then the caller's extra options, and returns the new output folder.
	 * "sample/modules" is relative, so it resolves against the JVM's working directory.
	 */
	private File run(File ncHome, String... args) throws Exception {
		File dest = tmp.newFolder();
		List<String> all = new ArrayList<String>(Arrays.asList("-d", dest.getPath(), "-mh", "sample/modules", "-nh",
				ncHome.getPath(), "-l", "module", "-m", "demo"));
		all.addAll(Arrays.asList(args));
		CodegenMain.main(all.toArray(new String[0]));
		return dest;
	}

	private File ncHome(String... webApps) throws Exception {
		File home = tmp.newFolder();
		for (String app : webApps) {
			// Example: "hotwebs/app_web" creates home/hotwebs/app_web/WEB-INF/web.xml containing
			// "<web-app/>".
			write(new File(home, app + "/WEB-INF/web.xml"), "<web-app/>");
		}
		return home;
	}

	private static void write(File f, String text) throws Exception {
		// Creating the parent folders first lets callers write to nested paths that do not exist
		// yet.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	private static TreeSet<String> files(File dir) throws Exception {
		try (Stream<Path> s = Files.walk(dir.toPath())) {
			// Paths are made relative to dir and use forward slashes, so the set compares equal to
			// expected() on any platform. The TreeSet keeps them sorted, and the grouping in the
			// first test relies on that order.
			return s.filter(Files::isRegularFile).map(p -> dir.toPath().relativize(p).toString().replace('\\', '/'))
					.collect(Collectors.toCollection(TreeSet::new));
		}
	}

	/**
	 * The set starts with the caller's extra files. It then gets one Java file per EJB directory
	 * and code suffix, one descriptor per EJB and descriptor name, and three files that every
	 * version writes. Example: ejb3 {"", "EjbBean"} gives Demo.java and DemoEjbBean.java under the
	 * Demo directory, and the same pair for DemoProxy.
	 */
	private static TreeSet<String> expected(String[] perEjbCode, String[] perEjbDesc, String... others) {
		TreeSet<String> set = new TreeSet<String>(Arrays.asList(others));
		for (String dir : EJB_DIRS) {
			for (String suffix : perEjbCode) {
				set.add(dir + suffix + ".java");
			}
		}
		for (String ejb : new String[] { DEMO, PROXY }) {
			for (String desc : perEjbDesc) {
				set.add("ejb/descriptor/demo/" + ejb + "/META-INF/" + desc);
			}
		}
		set.addAll(Arrays.asList("application.xml", NC_WEB + "WEB-INF/web.xml",
				"proxy/src/demo/" + PROXY + "/nc/impl/demo/DemoProxy.java"));
		return set;
	}

	/**
	 * XML that is not well formed throws here; the first test calls this only for that check and
	 * discards the Document.
	 */
	private static Document parse(File f) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
	}

	@Test
	public void everyVersionWritesWellFormedXmlAndCompilingJava() throws Exception {
		// An empty suffix yields the bare class name, so the EJB3 sets hold Demo.java and
		// DemoProxy.java beside the bean classes.
		String[] std21 = { "EjbBean", "EjbLocalHome", "EjbLocalObject" }, ejb3 = { "", "EjbBean" };
		String[] wasWeb = { NC_WEB + "WEB-INF/ibm-web-bnd.xmi", NC_WEB + "WEB-INF/ibm-web-ext.xmi",
				APP_WEB + "WEB-INF/ibm-web-ext.xmi", "ibm-application-ext.xmi", "ibm-application-ext-pme.xmi" };
		String[] wlsWeb = { NC_WEB + "weblogic.xml", APP_WEB + "weblogic.xml" };
		// Each row pairs a version code with its full expected file set; the WAS rows add the IBM
		// web files and the WLS rows add the weblogic.xml files.
		Object[][] versions = {
				{ "WAS6X", expected(std21, new String[] { "ejb-jar.xml", "ibm-ejb-jar-bnd.xmi" }, wasWeb) },
				{ "WLS6X", expected(std21, new String[] { "ejb-jar.xml", "weblogic-ejb-jar.xml" }, wlsWeb) },
				{ "WASEJB3", expected(ejb3, new String[] { "ejb-jar.xml" }, wasWeb) },
				{ "WLSEJB3", expected(ejb3, new String[] { "ejb-jar.xml", "weblogic-ejb-jar.xml" }, wlsWeb) } };
		for (Object[] v : versions) {
			String version = (String) v[0];
			// A new home and output folder for each version keep one version's output out of the
			// next comparison.
			File dest = run(ncHome("hotwebs/app_web", "webapps/nc_web"), "-v", version);
			// Whole-set equality fails on a missing file as well as on an extra one.
			assertEquals(version, v[1], files(dest));
			// each EJB and the proxy are built apart (the EJB3 business interface may share the proxy's name)
			List<List<String>> units = new ArrayList<List<String>>();
			// files() returns sorted paths, so all Java files under one EJB or proxy directory are
			// adjacent. A new unit therefore starts exactly when the key differs from the last
			// group's key.
			for (String f : files(dest)) {
				File file = new File(dest, f);
				if (!f.endsWith(".java")) {
					parse(file);
					continue;
				}
				// The key is the path up to the end of the segment after "/demo/". Example: for
				// "ejb/src/demo/nc.gejb.demo.cmt.Demo/nc/gejb/demo/cmt/Demo.java", "/demo/" is at
				// index 7, the search for '/' starts at 13 and stops at 34, giving
				// "ejb/src/demo/nc.gejb.demo.cmt.Demo".
				String unit = f.substring(0, f.indexOf('/', f.indexOf("/demo/") + 6));
				if (units.isEmpty() || !units.get(units.size() - 1).get(0).equals(unit)) {
					// The first element is the key; the rest are javac arguments: a fresh class
					// output folder and the test JVM's own class path, followed by the unit's
					// source paths.
					units.add(new ArrayList<String>(Arrays.asList(unit, "-d", tmp.newFolder().getPath(),
							"-classpath", System.getProperty("java.class.path"))));
				}
				units.get(units.size() - 1).add(file.getPath());
			}
			for (List<String> unit : units) {
				// Only the arguments after the key go to the system compiler. A result of 0 means
				// the unit compiled, and the failure message names the version and the unit.
				assertEquals(version + " " + unit.get(0), 0, ToolProvider.getSystemJavaCompiler().run(null, null,
						null, unit.subList(1, unit.size()).toArray(new String[0])));
			}
			// ejb-jar.xml carries the EJB references in every version
			String ejbJar = read(new File(dest, "ejb/descriptor/demo/" + DEMO + "/META-INF/ejb-jar.xml"));
			// The reference is matched by its id attribute, which must equal the proxy class name.
			assertTrue(version, ejbJar.contains("<ejb-local-ref id=\"" + PROXY + "\">"));
			// the EJB 3 versions refer to the business interface, with no local home, in a 2.5 web.xml
			String web = read(new File(dest, NC_WEB + "WEB-INF/web.xml"));
			boolean refs3 = version.endsWith("EJB3");
			// For EJB3 versions neither ejb-jar.xml nor web.xml may contain <local-home>; for the
			// other two versions at least one of them must.
			assertEquals(version, refs3, !ejbJar.contains("<local-home>") && !web.contains("<local-home>"));
			// Likewise, web.xml declares version 2.5 exactly when the version code ends with EJB3.
			assertEquals(version, refs3, web.contains("version=\"2.5\""));
		}
	}

	@Test
	public void incrementalMergeKeepsIbmBndRefHistoryNotRegenerated() throws Exception {
		File home = ncHome();
		// Both runs below use this home, so the second run sees the history file the first one
		// left.
		File history = new File(home, "history/ibm-bnd-ref.xml");
		// Seeds two bindings. One is for old.Gone, a name the run does not generate. The other is
		// for Demo with the href "stale". Together they check that a generated entry replaces its
		// history entry while other entries are kept.
		write(history, "<ejbRefBindings jndiName=\"old.Gone\">\n<bindingEjbRef href=\"WEB-INF/web.xml#old.Gone\"/>\n"
				+ "</ejbRefBindings>\n<ejbRefBindings jndiName=\"" + DEMO + "\"><bindingEjbRef href=\"stale\"/>"
				+ "</ejbRefBindings>\n");
		File dest = run(home, "-v", "WAS6X", "-gt", "16", "-i", "true");
		String refs = read(history);
		assertTrue(refs, refs.contains("WEB-INF/web.xml#old.Gone"));
		assertFalse(refs, refs.contains("stale"));
		// split with limit -1 keeps trailing empty strings, so the piece count minus one is the
		// number of occurrences; Demo's binding must appear exactly once.
		assertEquals(refs, 1, refs.split("jndiName=\"" + DEMO + "\"", -1).length - 1);
		// Parsing also fails the test if the merged bindings file is not well formed.
		Document bnd = parse(new File(dest, NC_WEB + "WEB-INF/ibm-web-bnd.xmi"));
		assertEquals(3, bnd.getElementsByTagName("ejbRefBindings").getLength());
		// without -i the history is replaced
		run(home, "-v", "WAS6X", "-gt", "16");
		assertFalse(read(history).contains("old.Gone"));
	}

	@Test
	public void applicationXmlListsEjbsAndHistoryAndWebApps() throws Exception {
		File home = ncHome("hotwebs/app_web", "hotwebs/plain", "webapps/nc_web", "webapps/other_web");
		// This folder has WEB-INF but no web.xml, and the expected web entries below include
		// nothing for it.
		new File(home, "hotwebs/noweb/WEB-INF").mkdirs();
		// The history lists an EJB jar the run does not generate; the assertions below require it
		// in the output.
		write(new File(home, "history/application.xml"),
				"<application><module><ejb>old.Gone.jar</ejb></module></application>");
		Document app = parse(new File(run(home, "-v", "WAS6X", "-gt", "14"), "application.xml"));
		TreeSet<String> ejbs = new TreeSet<String>(), webs = new TreeSet<String>();
		NodeList list = app.getElementsByTagName("ejb");
		for (int i = 0; i < list.getLength(); i++) {
			// getTextContent joins the text of all descendants, so each collected value is the
			// concatenation of the element's child texts.
			ejbs.add(list.item(i).getTextContent());
		}
		list = app.getElementsByTagName("web");
		for (int i = 0; i < list.getLength(); i++) {
			webs.add(list.item(i).getTextContent());
		}
		// Both generated EJB jars plus the one carried over from history; comparing sets makes the
		// check independent of order.
		assertEquals(new TreeSet<String>(Arrays.asList(DEMO + ".jar", PROXY + ".jar", "old.Gone.jar")), ejbs);
		// nc_web gives "nc_web/", while app_web, plain and other_web give "app_webapp",
		// "plainplain" and "other_webother".
		assertEquals(new TreeSet<String>(Arrays.asList("nc_web/", "app_webapp", "plainplain", "other_webother")),
				webs);
		// the output is kept as the next run's history
		assertTrue(read(new File(home, "history/application.xml")).contains(DEMO + ".jar"));
	}
}
