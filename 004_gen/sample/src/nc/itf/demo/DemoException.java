package nc.itf.demo;

/**
 * Business exception of the sample module.
 */
public class DemoException extends Exception {

	private static final long serialVersionUID = 1L;

	public DemoException(String message) {
		super(message);
	}
}
