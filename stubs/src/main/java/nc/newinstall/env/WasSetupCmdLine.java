package nc.newinstall.env;

import java.io.File;

/**
 * Stand-in: WebSphere's set-up command line is not rebuilt here. Only the member that WasUtils
 * calls is present.
 */
public class WasSetupCmdLine {

	/**
	 * Throws when the profile is not an existing folder.
	 */
	public static void parseProfile(String profilePath) throws Exception {
		if (profilePath == null || !new File(profilePath).isDirectory()) {
			throw new Exception("Invalid WAS profile: " + profilePath);
		}
	}
}
