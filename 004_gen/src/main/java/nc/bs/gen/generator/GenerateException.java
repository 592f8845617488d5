package nc.bs.gen.generator;

/**
 * Thrown when code or descriptor generation fails.
 */
public class GenerateException extends Exception {

	private static final long serialVersionUID = 1L;

	public GenerateException(String message) {
		super(message);
	}

	public GenerateException(String message, Throwable cause) {
		super(message, cause);
	}
}
