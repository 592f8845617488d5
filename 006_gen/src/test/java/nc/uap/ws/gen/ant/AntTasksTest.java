/*
 * Drives the java2wsdl and java2xsd Ant tasks through Ant's project API, without a build file.
 * Each task gets a classpath made of the main classes' location plus any extra folders. Classes
 * are resolved through that classpath, and the tests check that files are written under the
 * package path inside outdir. Schemas already present on the classpath are not rewritten, an
 * unknown bean fails with nothing written, and the context class loader is the same after execute
 * as before.
 */
package nc.uap.ws.gen.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import nc.uap.ws.gen.sample.Person;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.Path;
import org.junit.Test;

/**
 * The java2wsdl and java2xsd tasks, run through Ant's project API.
 */
public class AntTasksTest {

	static final String SAMPLE = "nc/uap/ws/gen/sample/";

	private Project project = new Project();

	/**
	 * The main classes' location comes first, followed by any extra folders in the order given.
	 */
	private Path classpath(File... dirs) throws Exception {
		Path path = new Path(project);
		path.setLocation(new File(Person.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
		for (File d : dirs) {
			path.setLocation(d);
		}
		return path;
	}

	private Java2XsdTask xsdTask(File outdir, Path cp, String... beans) {
		Java2XsdTask task = new Java2XsdTask();
		task.setProject(project);
		task.setOutdir(outdir.getPath());
		task.setClasspath(cp);
		for (String b : beans) {
			SourceClass sc = new SourceClass();
			sc.setName("nc.uap.ws.gen.sample." + b);
			task.addBean(sc);
		}
		return task;
	}

	@Test
	public void tasksWriteOneFilePerClassIntoNewOutdir() throws Exception {
		project.init();
		// Neither level of this outdir exists yet, so the tasks must create the folders
		// themselves.
		File out = new File(Files.createTempDirectory("ant").toFile(), "not/yet");
		Java2WsdlTask wsdl = new Java2WsdlTask();
		wsdl.setProject(project);
		wsdl.setOutdir(out.getPath());
		wsdl.createClasspath().add(classpath());
		SourceClass sei = new SourceClass();
		sei.setName("nc.uap.ws.gen.sample.IPersonService");
		wsdl.addSei(sei);
		wsdl.execute();
		// Person is listed twice; the run must still succeed and leave one Person.xsd.
		xsdTask(out, classpath(), "Person", "Gender", "Person").execute();
		assertTrue(new File(out, SAMPLE + "IPersonService.wsdl").isFile());
		assertTrue(new File(out, SAMPLE + "Person.xsd").isFile());
		assertTrue(new File(out, SAMPLE + "Gender.xsd").isFile());
	}

	@Test
	public void everyClassIsLookedUpThroughTheTaskClasspath() throws Exception {
		project.init();
		// both schemas already exist on the task classpath, so neither is written again
		File existing = Files.createTempDirectory("cp").toFile();
		for (String b : new String[] { "Person", "Gender" }) {
			File f = new File(existing, SAMPLE + b + ".xsd");
			f.getParentFile().mkdirs();
			// Empty files are enough here, since the test only checks that nothing is written into
			// out.
			Files.write(f.toPath(), new byte[0]);
		}
		File out = Files.createTempDirectory("ant").toFile();
		ClassLoader before = Thread.currentThread().getContextClassLoader();
		xsdTask(out, classpath(existing), "Person", "Gender").execute();
		assertFalse(new File(out, SAMPLE + "Person.xsd").exists());
		assertFalse(new File(out, SAMPLE + "Gender.xsd").exists());
		// The task must put back the context class loader it replaced while running.
		assertSame(before, Thread.currentThread().getContextClassLoader());

		try {
			// An unknown bean makes execute throw BuildException and leaves out empty.
			xsdTask(out, classpath(), "NoSuchBean").execute();
			fail();
		} catch (BuildException e) {
			assertEquals(0, out.list().length);
		}
		assertSame(before, Thread.currentThread().getContextClassLoader());
	}
}
