/*
 * Exercises WasUtils through system properties. Without a WebSphere home nothing is checked or
 * started; with one, the profile directory is validated and the starter's arguments are built from
 * the properties. Implementing the property interface brings its key constants in unqualified.
 */
package nc.bs.framework.tool.config.util.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** WasUtils against the WebSphere stand-ins of stubs/. */
public class WasUtilsTest implements WasSystemProperty {
	/**
	 * Serves as the WAS home; profile folders are created under it only when a test needs them.
	 */
	@Rule
	public TemporaryFolder was = new TemporaryFolder();

	@After
	public void clear() {
		// Clears every key either test sets, so later tests start without them.
		for (String key : new String[] { APP_SERVER, WAS_HOME, WAS_PROFILE,
				IS_CLUSTER_INSTALL, NC_HOME }) {
			System.clearProperty(key);
		}
	}

	@Test
	public void withoutWasNothingIsCheckedOrStarted() throws Exception {
		// An app server of WAS with no WAS home is not treated as an installation.
		System.setProperty(APP_SERVER, "WAS");
		assertFalse(WasUtils.isWasInstall());
		// Without an installation any profile path passes, even one that does not exist.
		assertTrue(WasUtils.isValidProfile("/no/such/profile"));
		assertNull(WasUtils.invokeStarterMain("all", null));
	}

	@Test
	public void withWasTheProfileIsCheckedAndTheStarterCalled() throws Exception {
		// Lower case here, so the app server value is matched without regard to case.
		System.setProperty(APP_SERVER, "was");
		System.setProperty(WAS_HOME, was.getRoot().getPath());
		System.setProperty(WAS_PROFILE, "AppSrv01");
		// Blanks around the cluster flag are ignored.
		System.setProperty(IS_CLUSTER_INSTALL, " true ");
		System.setProperty(NC_HOME, "/nchome");
		assertTrue(WasUtils.isClusterInstallFromSystem());
		assertEquals(was.getRoot().getPath() + File.separator + "profiles"
				+ File.separator + "AppSrv01", WasUtils.getWasProfileFromSystem());
		try {
			// With a null argument the profile comes from the properties. It fails while
			// profiles/AppSrv01 is missing and passes once the folder is created.
			WasUtils.isValidProfile(null);
			fail("missing profile accepted");
		} catch (Exception expected) {
		}
		was.newFolder("profiles", "AppSrv01");
		assertTrue(WasUtils.isValidProfile(null));

		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The starter prints its arguments; System.out is swapped for a buffer and restored in
		// finally.
		System.setOut(new PrintStream(buf, true));
		try {
			WasUtils.invokeStarterMain("datasource", "ds1,ds2");
		} finally {
			System.setOut(out);
		}
		String args = buf.toString();
		// Host and port are empty since no property sets them. The configuration type and its list
		// come last.
		assertTrue(args, args.contains("nc.home=/nchome was.home=" + was.getRoot().getPath()
				+ " is.cluster.install=true was.install.host= was.install.port="
				+ " was.profile=AppSrv01 configure.type=datasource ds1,ds2"));
	}
}
