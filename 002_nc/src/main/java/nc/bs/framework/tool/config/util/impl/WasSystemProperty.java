/*
 * Names the system property keys that WasUtils reads, the values that app.server can take, and the
 * class that WasUtils loads by reflection to run setup.
 */
package nc.bs.framework.tool.config.util.impl;

public interface WasSystemProperty {
	static final String APP_SERVER = "app.server";
	static final String APP_SERVER_WAS = "was";
	static final String APP_SERVER_UAS = "uas";
	
	static final String NC_HOME = "nc.home";
	static final String WAS_HOME = "was.home";
	static final String IS_CLUSTER_INSTALL = "is.cluster.install";
	static final String WAS_INSTALL_HOST = "was.install.host";
	static final String WAS_INSTALL_PORT = "was.install.port";
	static final String WAS_PROFILE = "was.profile";
	static final String CONFIGURE_TYPE = "configure.type";
	
	static final String WAS_SETUP_STARTER = "nc.bs.framework.was.admin.WasSetupStarter";
}
