/*
 * Checked exception that carries a visitor's error with a message.
 */
package org.pellero.xv;

public class HandleException extends Exception {
	private static final long serialVersionUID = 1L;

	public HandleException(String message, Throwable cause) {
		super(message, cause);
	}
}
