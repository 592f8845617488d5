/*
 * Runs one shared sequence of push, peek and pop against both IStackable implementations. It
 * checks last-in-first-out order, that push returns its argument, and that pop and peek on an
 * empty stack throw EmptyStackException.
 */
package nc.vo.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.EmptyStackException;

import org.junit.Test;

public class StackTest {

  private static void check(IStackable stack) {
    assertTrue(stack.empty());
    assertEquals("a", stack.push("a"));
    stack.push("b");
    assertEquals("b", stack.peek());
    assertEquals("b", stack.pop());
    assertFalse(stack.empty());
    stack.push("c");
    assertEquals("c", stack.pop());
    assertEquals("a", stack.pop());
    assertTrue(stack.empty());
    try {
      stack.pop();
      fail("pop of an empty stack");
    }
    catch (EmptyStackException e) {
      // expected
    }
    try {
      stack.peek();
      fail("peek of an empty stack");
    }
    catch (EmptyStackException e) {
      // expected
    }
  }

  @Test
  public void ncStack() {
    NCStack stack = new NCStack();
    check(stack);
    // NCStack must also report size 0 once every pushed item has been popped.
    assertEquals(0, stack.size());
  }

  @Test
  public void defaultStack() {
    check(new DefaultStack());
  }
}
