/*
 * Tests the Log facade and Level lookup. A writer appender captures what the test logger emits
 * once its level is WARN, and Level.getLevel is checked for case-insensitive names and a null
 * result on unknown or null input.
 */
package nc.bs.logging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class LogTest {

  @Test
  public void levelFiltersMessages() {
    Log log = Log.getInstance(LogTest.class);
    // Creating the first Log runs its static block, so by this point the root logger has an
    // appender.
    assertTrue(Logger.getRootLogger().getAllAppenders().hasMoreElements());
    StringWriter out = new StringWriter();
    // The appender is attached to the log4j logger directly. Log wraps the same named logger, so
    // messages sent through log reach it.
    Logger.getLogger(LogTest.class).addAppender(new WriterAppender(new PatternLayout("%p %m%n"), out));

    log.setLevel(Level.getLevel("warn"));
    assertFalse(log.isDebugEnabled());
    assertTrue(log.isWarnEnabled() && log.isErrorEnabled());
    log.debug("d1");
    log.warn("w1");
    // An exception passed as the message prints via toString, giving "ERROR
    // java.lang.IllegalStateException: e1".
    log.error(new IllegalStateException("e1"));
    log.error("e2", new IllegalArgumentException("cause2"));
    String text = out.toString();
    assertTrue(text, text.contains("WARN w1") && text.contains("ERROR java.lang.IllegalStateException: e1")
        && text.contains("ERROR e2") && text.contains("IllegalArgumentException: cause2"));
    assertFalse(text, text.contains("d1"));

    Log gen = Log.getInstance("nc.bs.gen");
    gen.setLevel(Level.ERROR);
    assertFalse(gen.isWarnEnabled());
    gen.setLevel(Level.getLevel("DEBUG"));
    assertTrue(gen.isDebugEnabled());
  }

  @Test
  public void levelNames() {
    assertSame(Level.FATAL, Level.getLevel("FATAL"));
    assertSame(Level.INFO, Level.getLevel("info"));
    assertNull(Level.getLevel("VERBOSE"));
    assertNull(Level.getLevel(null));
  }
}
