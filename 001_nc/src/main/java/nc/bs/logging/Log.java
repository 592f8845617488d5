/*
 * Gives callers a thin wrapper over a log4j logger. The factory methods fetch the log4j logger for
 * a name or class, and each instance method forwards to it, so levels and appenders stay in
 * log4j's own hierarchy.
 */
package nc.bs.logging;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;

/**
 * Logger facade over a log4j 1.2 Logger. Without a log4j configuration the root logger gets a
 * console appender, so messages are not dropped.
 */
public class Log {

  static {
    // This check runs once, when the class loads; a root logger that already has any appender is
    // left as it is.
    if (!Logger.getRootLogger().getAllAppenders().hasMoreElements()) {
      BasicConfigurator.configure();
    }
  }

  private final Logger logger;

  private Log(Logger logger) {
    this.logger = logger;
  }

  public static Log getInstance(String name) {
    // Each call builds a new wrapper, but log4j returns the same Logger for the same name. A level
    // set through one wrapper therefore shows in every wrapper of that name.
    return new Log(Logger.getLogger(name));
  }

  public static Log getInstance(Class clazz) {
    return new Log(Logger.getLogger(clazz));
  }

  public void setLevel(Level level) {
    this.logger.setLevel(level.toLog4j());
  }

  public boolean isDebugEnabled() {
    return this.logger.isDebugEnabled();
  }

  public boolean isWarnEnabled() {
    return this.logger.isEnabledFor(org.apache.log4j.Level.WARN);
  }

  public boolean isErrorEnabled() {
    return this.logger.isEnabledFor(org.apache.log4j.Level.ERROR);
  }

  public void debug(Object message) {
    this.logger.debug(message);
  }

  public void warn(Object message) {
    this.logger.warn(message);
  }

  public void error(Object message) {
    this.logger.error(message);
  }

  public void error(Object message, Throwable t) {
    this.logger.error(message, t);
  }
}
