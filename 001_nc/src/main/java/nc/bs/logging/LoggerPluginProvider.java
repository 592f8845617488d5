package nc.bs.logging;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Appender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

import nc.vo.logging.LoggerStrategy;
import nc.vo.logging.ModuleLoggerConfiguration;

/**
 * Applies module logger configurations to the live log4j loggers and holds the
 * LoggerConfigManager that keeps them.
 */
public class LoggerPluginProvider {

  private static final String APPENDER_NAME = "moduleFile";

  private static final LoggerPluginProvider instance = new LoggerPluginProvider();

  private static final LoggerConfigManager configManager = new LoggerConfigManager(
      LoggerConfigManager.getDefaultConfigFile());

  private LoggerPluginProvider() {
  }

  public static LoggerPluginProvider getInstance() {
    return instance;
  }

  public static LoggerConfigManager getLoggerConfigManager() {
    return configManager;
  }

  /**
   * Sets the level of the module's logger (an unknown level makes it inherit its parent's) and
   * replaces its file appender: a size strategy rolls by maxSize and maxIndex, a time strategy by
   * datePattern, any other has no file. The file is &lt;module&gt;.log beside the store file.
   * Then records the configuration in the manager.
   */
  public void config(ModuleLoggerConfiguration config) throws IOException {
    Logger logger = Logger.getLogger(config.getModuleName());
    Level level = Level.getLevel(config.getLevel());
    logger.setLevel(level == null ? null : level.toLog4j());

    Appender old = logger.getAppender(APPENDER_NAME);
    if (old != null) {
      logger.removeAppender(old);
      old.close();
    }
    LoggerStrategy strategy = config.getStrategy();
    String file = new File(configManager.getConfigFile().getAbsoluteFile().getParentFile(),
        config.getModuleName() + ".log").getPath();
    PatternLayout layout = new PatternLayout("%d %-5p [%t] %c %x - %m%n");
    FileAppender appender = null;
    if (strategy != null && strategy.getType() == 1) {
      RollingFileAppender rolling = new RollingFileAppender(layout, file, true);
      rolling.setMaxFileSize((String) strategy.getAttribute("maxSize"));
      if (strategy.getAttribute("maxIndex") != null) {
        try {
          rolling.setMaxBackupIndex(Integer.parseInt((String) strategy.getAttribute("maxIndex")));
        }
        catch (RuntimeException e) {
          rolling.close();
          throw e;
        }
      }
      appender = rolling;
    }
    else if (strategy != null && strategy.getType() == 2) {
      appender = new DailyRollingFileAppender(layout, file, (String) strategy.getAttribute("datePattern"));
    }
    if (appender != null) {
      appender.setName(APPENDER_NAME);
      logger.addAppender(appender);
    }
    configManager.addConfig(config);
  }
}
