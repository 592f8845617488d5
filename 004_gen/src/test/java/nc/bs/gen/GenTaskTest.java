/*
 * Drives sample/build.xml through Ant's Project API by reflection and checks which files the task
 * writes for each version and gen.type. The ant helper sets the classpath, output and NC home
 * properties plus the caller's pairs, runs target gen, and returns the sorted relative paths.
 */
package nc.bs.gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * sample/build.xml runs GenTask inside Ant.
 */
public class GenTaskTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Runs target "gen" of sample/build.xml through Ant's Project API. As with Ant's launcher, the
	 * core loader holds Ant alone, so GenTask comes from the taskdef classpath (GenTask needs an
	 * AntClassLoader).
	 */
	private TreeSet<String> ant(String... props) throws Exception {
		File dest = tmp.newFolder();
		// The core loader gets only the jars that hold Project and AntMain, located from their
		// code sources.
		URL[] antJars = { org.apache.tools.ant.Project.class.getProtectionDomain().getCodeSource().getLocation(),
				org.apache.tools.ant.launch.AntMain.class.getProtectionDomain().getCodeSource().getLocation() };
		// The parent is the platform loader, so the test classpath stays hidden and the build must
		// reach the generator through gen.classpath.
		try (URLClassLoader core = new URLClassLoader(antJars, ClassLoader.getPlatformClassLoader())) {
			Class<?> projectClass = core.loadClass("org.apache.tools.ant.Project");
			Object project = projectClass.getConstructor().newInstance();
			projectClass.getMethod("init").invoke(project);
			Method set = projectClass.getMethod("setUserProperty", String.class, String.class);
			set.invoke(project, "gen.classpath", System.getProperty("java.class.path"));
			set.invoke(project, "gen.dest", dest.getPath());
			set.invoke(project, "gen.nchome", tmp.newFolder().getPath());
			// props is read as name, value pairs, so its length must be even.
			for (int i = 0; i < props.length; i += 2) {
				set.invoke(project, props[i], props[i + 1]);
			}
			core.loadClass("org.apache.tools.ant.ProjectHelper").getMethod("configureProject", projectClass, File.class)
					.invoke(null, project, new File("sample/build.xml").getAbsoluteFile());
			// Every call is reflective because Project lives in the core loader, not the test
			// loader.
			projectClass.getMethod("executeTarget", String.class).invoke(project, "gen");
		}
		try (Stream<Path> s = Files.walk(dest.toPath())) {
			return s.filter(Files::isRegularFile).map(p -> dest.toPath().relativize(p).toString().replace('\\', '/'))
					.collect(Collectors.toCollection(TreeSet::new));
		}
	}

	@Test(timeout = 120000)
	public void buildFileRunsGenTaskAndGenTypesSelectByName() throws Exception {
		TreeSet<String> all = ant();
		assertTrue(all.toString(), all.contains("application.xml") && all.contains("ibm-application-ext.xmi")
				&& all.contains("ejb/descriptor/demo/nc.gejb.demo.cmt.Demo/META-INF/ibm-ejb-jar-bnd.xmi"));
		// With no extra properties the build writes sixteen files in all.
		assertEquals(16, all.size());
		// each name picks the file it names
		assertEquals("[ibm-application-ext.xmi]", ant("gen.type", "ibm-application-ext.xmi").toString());
		assertEquals("[ibm-application-ext-pme.xmi]", ant("gen.type", "ibm-application-ext-pme.xmi").toString());
		// WLSEJB3 has names of its own
		TreeSet<String> wls3 = ant("gen.version", "WLSEJB3", "gen.type", "ejb-jar.xml");
		assertEquals(2, wls3.size());
		assertTrue(wls3.toString(), wls3.contains("ejb/descriptor/demo/nc.impl.demo.DemoProxy/META-INF/ejb-jar.xml"));
	}

	@Test(timeout = 60000)
	public void genTypesNameTheVersionDoesNotKnowFailsTheBuild() throws Exception {
		// Ant's build failure comes out of the reflective executeTarget call wrapped in
		// InvocationTargetException.
		assertThrows(InvocationTargetException.class, () -> ant("gen.version", "WLS6X", "gen.type", "ibm-web-bnd.xmi"));
	}
}
