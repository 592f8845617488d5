/*
 * Holds the module logger configurations in memory, keyed by module name, and moves them to and
 * from a properties file. loadConfig clears the map and rebuilds it from the file, and saveConfig
 * writes the current map out. Every public instance method is synchronized on the instance, so a
 * load or save never interleaves with add or clear. Entries are numbered from 0, in map order,
 * when saved.
 */
package nc.bs.logging;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import nc.vo.logging.LoggerStrategy;
import nc.vo.logging.ModuleLoggerConfiguration;

/**
 * Keeps the module logger configurations, one per module, and loads and saves them in a
 * properties file: the system property nc.logging.config names it, by default
 * ~/.nclogging/logger-config.properties. Entry i is stored as i.module, i.level, i.strategy and
 * i.datePattern, i.maxSize, i.maxIndex.
 */
public class LoggerConfigManager {

  public static final String CONFIG_FILE_PROPERTY = "nc.logging.config";

  private static final String[] ATTRIBUTES = {
      "datePattern", "maxSize", "maxIndex"
  };

  private final File configFile;

  /**
   * LinkedHashMap keeps insertion order, so save numbers entries in the order they were first
   * added. Adding a module again replaces its value in place.
   */
  private final Map<String, ModuleLoggerConfiguration> configs = new LinkedHashMap<String, ModuleLoggerConfiguration>();

  public LoggerConfigManager(File configFile) {
    this.configFile = configFile;
  }

  public static File getDefaultConfigFile() {
    String path = System.getProperty(CONFIG_FILE_PROPERTY);
    if (path == null) {
      return new File(System.getProperty("user.home"), ".nclogging/logger-config.properties");
    }
    return new File(path);
  }

  public File getConfigFile() {
    return this.configFile;
  }

  public synchronized ModuleLoggerConfiguration[] getModuleLoggerConfigurations() {
    return this.configs.values().toArray(new ModuleLoggerConfiguration[0]);
  }

  public synchronized void addConfig(ModuleLoggerConfiguration config) {
    // A second configuration with the same module name overwrites the first.
    this.configs.put(config.getModuleName(), config);
  }

  public synchronized void clearConfigs() {
    this.configs.clear();
  }

  /**
   * Replaces the configurations with those of the file; a missing file leaves none.
   */
  public synchronized void loadConfig() throws IOException {
    // The map is cleared before reading, so entries that are no longer in the file also leave
    // memory.
    this.configs.clear();
    if (!this.configFile.isFile()) {
      return;
    }
    Properties props = new Properties();
    Reader reader = new InputStreamReader(Files.newInputStream(this.configFile.toPath()), StandardCharsets.UTF_8);
    try {
      props.load(reader);
    }
    finally {
      reader.close();
    }
    // Reads indexes 0, 1, 2 and on, stopping at the first index without a module key. With keys 0
    // and 2 present but 1 absent, only entry 0 is read and entry 2 is ignored.
    for (int i = 0; props.getProperty(i + ".module") != null; i++) {
      LoggerStrategy strategy = null;
      String type = props.getProperty(i + ".strategy");
      if (type != null) {
        // A non-numeric strategy value throws NumberFormatException here, and the map keeps only
        // the entries read so far.
        strategy = new LoggerStrategy(Integer.parseInt(type));
        for (int j = 0; j < ATTRIBUTES.length; j++) {
          String value = props.getProperty(i + "." + ATTRIBUTES[j]);
          if (value != null) {
            strategy.setAttribute(ATTRIBUTES[j], value);
          }
        }
      }
      // The level is null when i.level is absent, and it is passed through as is.
      addConfig(new ModuleLoggerConfiguration(props.getProperty(i + ".module"), props.getProperty(i + ".level"), strategy));
    }
  }

  public synchronized void saveConfig() throws IOException {
    Properties props = new Properties();
    // The index is counted here rather than taken from the map, so the written keys run 0..n-1
    // without gaps, as the load loop needs.
    int i = 0;
    for (ModuleLoggerConfiguration config : this.configs.values()) {
      props.setProperty(i + ".module", config.getModuleName());
      if (config.getLevel() != null) {
        props.setProperty(i + ".level", config.getLevel());
      }
      LoggerStrategy strategy = config.getStrategy();
      if (strategy != null) {
        props.setProperty(i + ".strategy", String.valueOf(strategy.getType()));
        for (int j = 0; j < ATTRIBUTES.length; j++) {
          Object value = strategy.getAttribute(ATTRIBUTES[j]);
          if (value != null) {
            // This cast holds because setAttribute only takes String values.
            props.setProperty(i + "." + ATTRIBUTES[j], (String) value);
          }
        }
      }
      i++;
    }
    File dir = this.configFile.getAbsoluteFile().getParentFile();
    // The result of mkdirs is not checked, so a directory that cannot be created shows up as an
    // exception when the stream opens.
    dir.mkdirs();
    // The file is overwritten, not merged, so entries that exist only on disk are lost.
    Writer writer = new OutputStreamWriter(Files.newOutputStream(this.configFile.toPath()), StandardCharsets.UTF_8);
    try {
      props.store(writer, "module logger configurations");
    }
    finally {
      writer.close();
    }
  }
}
