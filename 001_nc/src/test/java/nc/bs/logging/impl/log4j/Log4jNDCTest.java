/*
 * Checks that the shared Log4jNDC joins pushed messages with spaces, pops the last one as a
 * string, cuts the stack back with setDepth, and returns null after reset.
 */
package nc.bs.logging.impl.log4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class Log4jNDCTest {

  @Test
  public void nestsPerThread() {
    Log4jNDC ndc = Log4jNDC.ndc;
    ndc.reset();
    ndc.push("user1");
    ndc.push(Integer.valueOf(42));
    assertEquals("user1 42", ndc.get());
    assertEquals("42", ndc.pop());
    ndc.push("a");
    ndc.push("b");
    ndc.setDepth(1);
    assertEquals("user1", ndc.get());
    ndc.reset();
    assertNull(ndc.get());
  }
}
