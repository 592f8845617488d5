/*
 * An unchecked exception that keeps its cause in its own field and returns it from getCause. The
 * two-argument constructor adds the cause's text to the message, e.g. "failed (原因
 * java.io.IOException)".
 */
package nc.vo.logging;

public class LoggerException extends RuntimeException {

  protected Throwable cause = null;

  public LoggerException() {
    super();
  }

  public LoggerException(String message) {
    super(message);
  }

  public LoggerException(Throwable cause) {
    this(cause == null ? null : cause.toString(), cause);
  }

  public LoggerException(String message, Throwable cause) {
    super(message + " (原因 " + cause + ")");
    this.cause = cause;
  }

  @Override
  public Throwable getCause() {
    return this.cause;
  }
}
