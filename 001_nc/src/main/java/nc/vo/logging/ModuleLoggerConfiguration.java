package nc.vo.logging;

import java.io.Serializable;

/**
 * Logging settings of one module: the log4j logger of that name gets the level and, through the
 * strategy, its rolling log file.
 */
public class ModuleLoggerConfiguration implements Serializable {

  private static final long serialVersionUID = 1L;

  private final String moduleName;

  private final String level;

  private final LoggerStrategy strategy;

  public ModuleLoggerConfiguration(String moduleName, String level, LoggerStrategy strategy) {
    this.moduleName = moduleName;
    this.level = level;
    this.strategy = strategy;
  }

  public String getModuleName() {
    return this.moduleName;
  }

  public String getLevel() {
    return this.level;
  }

  public LoggerStrategy getStrategy() {
    return this.strategy;
  }
}
