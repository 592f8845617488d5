/*
 * Eclipse UI plugin activator. The constructor stores the instance for getDefault. The NC home is
 * resolved from the nc.home system property, falling back to the NC_HOME environment variable.
 */
package nc.uap.mde;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * 插件的激活类
 */
public class MDEPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "nc.uap.mde.wstools";

	/**
	 * NC_HOME的设置：系统属性nc.home，其次环境变量NC_HOME
	 */
	public static final String NC_HOME_PROPERTY = "nc.home";

	private static MDEPlugin plugin;

	public MDEPlugin() {
		plugin = this;
	}

	public static MDEPlugin getDefault() {
		return plugin;
	}

	/**
	 * NC_HOME目录，未设置时为null
	 */
	public static String getNCHome() {
		String home = System.getProperty(NC_HOME_PROPERTY);
		// An empty property counts as unset; the result is null when neither source is set.
		if (home == null || home.length() == 0) {
			home = System.getenv("NC_HOME");
		}
		return home;
	}
}
