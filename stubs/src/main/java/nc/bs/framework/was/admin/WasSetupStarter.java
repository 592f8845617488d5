package nc.bs.framework.was.admin;

/**
 * Stand-in: WebSphere's set-up starter is not rebuilt here. WasUtils loads it by name and calls
 * main; this one only prints the arguments it is given.
 */
public class WasSetupStarter {

	public static void main(String[] args) {
		System.out.println("WasSetupStarter " + String.join(" ", args));
	}
}
