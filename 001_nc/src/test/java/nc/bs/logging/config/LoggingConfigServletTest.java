/*
 * Runs LoggingConfigServlet in a real Jetty on a free port and talks to it by posting
 * Java-serialized ModuleConfigPostData and reading the serialized reply. All tests share one
 * server and the provider's singleton config manager. The store file is deleted once before start,
 * so a save begins from nothing. The checks cover save then merge, the effect on live loggers and
 * their files, merge after the in-memory set is emptied, and status 500 for an unknown command or
 * an unexpected class.
 */
package nc.bs.logging.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jetty.server.Server;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import nc.bs.logging.Log;
import nc.bs.logging.LoggerConfigManager;
import nc.bs.logging.LoggerPluginProvider;
import nc.vo.logging.LoggerStrategy;
import nc.vo.logging.ModuleLoggerConfiguration;
import nc.vo.logging.config.ModuleConfigPostData;

public class LoggingConfigServletTest {

  private static Server server;

  private static File dir;

  @BeforeClass
  public static void start() throws Exception {
    // Module log files are written beside the store file, so the test reads them from this
    // directory.
    dir = LoggerPluginProvider.getLoggerConfigManager().getConfigFile().getParentFile();
    // Deleted before the server starts, so earlier runs leave no entries behind.
    LoggerPluginProvider.getLoggerConfigManager().getConfigFile().delete();
    // Port 0 lets the system choose a free port; server.getURI reports the one actually used.
    server = LoggingConfigServer.start(0);
  }

  @AfterClass
  public static void stop() throws Exception {
    server.stop();
  }

  private static HttpURLConnection post(String command, ModuleLoggerConfiguration[] configs) throws Exception {
    ModuleConfigPostData data = new ModuleConfigPostData();
    data.setParameter(command);
    data.setConfigs(configs);
    return post(data);
  }

  private static HttpURLConnection post(Object body) throws Exception {
    URL url = server.getURI().resolve(LoggingConfigServer.PATH.substring(1)).toURL();
    HttpURLConnection con = (HttpURLConnection) url.openConnection();
    con.setDoOutput(true);
    con.setRequestMethod("POST");
    ObjectOutputStream out = new ObjectOutputStream(con.getOutputStream());
    out.writeObject(body);
    out.close();
    return con;
  }

  private static ModuleLoggerConfiguration[] call(String command, ModuleLoggerConfiguration[] configs) throws Exception {
    HttpURLConnection con = post(command, configs);
    // The status is asserted before the body is read, because HttpURLConnection.getInputStream
    // throws on an error status.
    assertEquals(200, con.getResponseCode());
    ObjectInputStream in = new ObjectInputStream(con.getInputStream());
    ModuleConfigPostData reply = (ModuleConfigPostData) in.readObject();
    in.close();
    return reply.getConfigs();
  }

  /**
   * Compares configurations as text, one line per module made of name, level and
   * strategy.toString, because neither class defines equals.
   */
  private static String describe(ModuleLoggerConfiguration[] configs) {
    StringBuilder sb = new StringBuilder();
    for (ModuleLoggerConfiguration c : configs) {
      sb.append(c.getModuleName()).append(' ').append(c.getLevel()).append(' ').append(c.getStrategy()).append('\n');
    }
    return sb.toString();
  }

  @Test
  public void saveThenMergeAlsoAfterReload() throws Exception {
    LoggerStrategy size = new LoggerStrategy(1);
    size.setAttribute("maxSize", "10MB");
    size.setAttribute("maxIndex", "3");
    LoggerStrategy time = new LoggerStrategy(2);
    time.setAttribute("datePattern", ".yyyy-MM-dd HH");
    ModuleLoggerConfiguration[] configs = {
        new ModuleLoggerConfiguration("test.size", "WARN", size),
        new ModuleLoggerConfiguration("test.time", "DEBUG", time),
        new ModuleLoggerConfiguration("test.other", "ERROR", new LoggerStrategy(0))
    };
    // Captured before any call, so replies are compared with what was sent, in the same order.
    String expected = describe(configs);

    assertEquals(expected, describe(call("save", configs)));
    // merge with null configs is expected to return the current set, here the three just saved.
    assertEquals(expected, describe(call("merge", null)));

    // applied to the live logger: warnings reach the module's file, debug does not
    Log log = Log.getInstance("test.size");
    log.debug("hidden");
    log.warn("shown");
    // test.size has the size strategy and level WARN, so test.size.log should hold "shown" but not
    // "hidden".
    String text = new String(Files.readAllBytes(new File(dir, "test.size.log").toPath()), StandardCharsets.UTF_8);
    assertTrue(text, text.contains("shown") && !text.contains("hidden"));

    // as after a restart: the manager is empty and merge loads the file
    LoggerConfigManager manager = LoggerPluginProvider.getLoggerConfigManager();
    // Emptying the shared manager leaves only the file, so this merge must read the saved entries
    // to return all three.
    manager.clearConfigs();
    assertEquals(expected, describe(call("merge", null)));
  }

  @Test
  public void unknownCommandIsAnError() throws Exception {
    // An unrecognized command must give status 500, not an empty reply.
    assertEquals(500, post("delete", null).getResponseCode());
  }

  static boolean probeRead;

  /**
   * readObject sets the flag if the server ever deserializes this class. It stays false when the
   * stream is refused before the object is built.
   */
  static class Probe implements java.io.Serializable {
    private void readObject(ObjectInputStream in) throws Exception {
      probeRead = true;
    }
  }

  @Test
  public void otherClassesAreNotRead() throws Exception {
    assertEquals(500, post(new Probe()).getResponseCode());
    // The flag is static, so a read during any earlier test in this JVM would also make this fail.
    assertFalse(probeRead);
  }
}
