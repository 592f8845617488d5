package nc.bs.logging;

/**
 * Logging level of {@link Log}, backed by a log4j level.
 */
public final class Level {

  public static final Level DEBUG = new Level(org.apache.log4j.Level.DEBUG);

  public static final Level INFO = new Level(org.apache.log4j.Level.INFO);

  public static final Level WARN = new Level(org.apache.log4j.Level.WARN);

  public static final Level ERROR = new Level(org.apache.log4j.Level.ERROR);

  public static final Level FATAL = new Level(org.apache.log4j.Level.FATAL);

  private static final Level[] LEVELS = {
      DEBUG, INFO, WARN, ERROR, FATAL
  };

  private final org.apache.log4j.Level level;

  private Level(org.apache.log4j.Level level) {
    this.level = level;
  }

  /**
   * The level of that name, ignoring case; null for an unknown name.
   */
  public static Level getLevel(String name) {
    for (int i = 0; i < LEVELS.length; i++) {
      if (LEVELS[i].toString().equalsIgnoreCase(name)) {
        return LEVELS[i];
      }
    }
    return null;
  }

  org.apache.log4j.Level toLog4j() {
    return this.level;
  }

  @Override
  public String toString() {
    return this.level.toString();
  }
}
