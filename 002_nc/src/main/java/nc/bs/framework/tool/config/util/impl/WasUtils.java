/*
 * Helpers that read WAS-related system properties and, when app.server is "was", run the setup
 * starter class by reflection. The class and a single instance of it are loaded on first use and
 * cached in static fields. invokeStarterMain packs the current system properties into key=value
 * arguments and passes them to the class's main method.
 */
package nc.bs.framework.tool.config.util.impl;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import nc.newinstall.env.WasSetupCmdLine;

public class WasUtils implements WasSystemProperty {
	private static Class wasSetupStarterClass = null;
	private static Object wasSetupStarterObj = null;

	/**
	 * Returns true only when app.server is exactly "was"; a missing property or "uas" gives false.
	 */
	public static boolean isWasInstall() {
		String appServer = System.getProperty(APP_SERVER);
		if (appServer != null && APP_SERVER_WAS.equals(appServer)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true whenever it returns, so an invalid profile can only show up as an exception
	 * from WasSetupCmdLine.parseProfile. Outside a WAS install nothing is checked. A null path
	 * falls back to the path built from system properties.
	 */
	public static boolean isValidProfile(String profilePath) throws Exception {
		if (isWasInstall()) {
			if (profilePath == null) {
				profilePath = getWasProfileFromSystem();
			}
			System.out.println("WAS Profile ==== " + profilePath);
			WasSetupCmdLine.parseProfile(profilePath);
		}
		return true;
	}

	/**
	 * For example, was.home=/opt/was and was.profile=p1 give /opt/was/profiles/p1 on Unix; a
	 * missing property appears as the text null.
	 */
	public static String getWasProfileFromSystem() {
		String wasHome = System.getProperty(WAS_HOME);
		String wasProfile = System.getProperty(WAS_PROFILE);
		return wasHome + File.separator + "profiles" + File.separator
				+ wasProfile;
	}

	/**
	 * Only the trimmed value "true" counts; "TRUE" or a missing property gives false.
	 */
	public static boolean isClusterInstallFromSystem() {
		String isClusterInstall = null2Space(System
				.getProperty(IS_CLUSTER_INSTALL));
		if ("true".equals(isClusterInstall)) {
			return true;
		}
		return false;
	}

	public static Class getWasSetupStarterClass() throws Exception {
		if (wasSetupStarterClass == null) {
			wasSetupStarterClass = Class
					.forName(WAS_SETUP_STARTER);
		}
		return wasSetupStarterClass;
	}

	public static Object getWasSetupStarterObj() throws Exception {
		if (wasSetupStarterObj == null) {
			wasSetupStarterObj = getWasSetupStarterClass().newInstance();
		}
		return wasSetupStarterObj;
	}

	public static Object invokeStarterMain(String configureType,
			String dsNames) throws Exception {
		if (!isWasInstall()) {
			return null;
		}

		// A missing property becomes an empty value, as in nc.home=, so the starter always
		// receives the same keys in the same order.
		ArrayList<String> al = new ArrayList<String>();
		al.add(NC_HOME + "=" + null2Space(System.getProperty(NC_HOME)));
		al.add(WAS_HOME + "=" + null2Space(System.getProperty(WAS_HOME)));
		al.add(IS_CLUSTER_INSTALL + "="
				+ null2Space(System.getProperty(IS_CLUSTER_INSTALL)));
		al.add(WAS_INSTALL_HOST + "="
				+ null2Space(System.getProperty(WAS_INSTALL_HOST)));
		al.add(WAS_INSTALL_PORT + "="
				+ null2Space(System.getProperty(WAS_INSTALL_PORT)));
		al.add(WAS_PROFILE + "=" + null2Space(System.getProperty(WAS_PROFILE)));
		if (configureType != null) {
			al.add(CONFIGURE_TYPE + "=" + configureType);
		} else {
			al.add(CONFIGURE_TYPE + "=");
		}
		// dsNames is passed unchanged as a final argument with no key.
		if (dsNames != null) {
			al.add(dsNames);
		}
		Method mainMethod = getWasSetupStarterClass().getDeclaredMethod("main",
				String[].class);
		try {
			// The cached instance is passed as the receiver. A failure inside main arrives
			// wrapped, so it is unwrapped and its Exception is rethrown to the caller; a cause
			// that is an Error rethrows the InvocationTargetException instead.
			return mainMethod.invoke(getWasSetupStarterObj(),
					new Object[] { al.toArray(new String[0]) });
		} catch (InvocationTargetException inv) {
			if (inv.getCause() instanceof Exception) {
				throw (Exception) inv.getCause();
			} else {
				throw inv;
			}
		}
	}
	
	/**
	 * Turns null into an empty string and trims any other value, so " was " becomes "was".
	 */
	public static String null2Space(String oriStri) {
		if (oriStri == null) {
			return "";
		}
		return oriStri.trim();
	}
}
