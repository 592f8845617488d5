/*
 * Drives the modal StrategyEditDialog from a test. setVisible blocks, so it runs on its own thread
 * while the test waits for the dialog to show, clicks buttons by label on the Swing event thread,
 * then reads getStrategy. Confirming returns the edited strategy; cancelling returns the one
 * passed in.
 */
package nc.ui.logging.config;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

import nc.vo.logging.LoggerStrategy;

public class StrategyEditDialogTest {

  /**
   * Depth-first search by button text through nested containers. It returns null when nothing
   * matches, which makes the later doClick throw NullPointerException.
   */
  private static AbstractButton button(Container c, String text) {
    for (Component child : c.getComponents()) {
      if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
        return (AbstractButton) child;
      }
      if (child instanceof Container) {
        AbstractButton b = button((Container) child, text);
        if (b != null) {
          return b;
        }
      }
    }
    return null;
  }

  /** Shows the modal dialog on the strategy, presses the buttons and returns what it gives back. */
  private static LoggerStrategy edit(LoggerStrategy strategy, String... buttons) throws Exception {
    StrategyEditDialog dialog = new StrategyEditDialog();
    dialog.setStrategy(strategy);
    // setVisible on a modal dialog does not return until the dialog closes, so it cannot run on
    // the test thread.
    Thread caller = new Thread(() -> dialog.setVisible(true));
    caller.start();
    long end = System.currentTimeMillis() + 10000;
    // Polls every 20 ms, for up to 10 s, until the dialog is on screen before pressing anything.
    while (!dialog.isShowing() && System.currentTimeMillis() < end) {
      Thread.sleep(20);
    }
    // Buttons are clicked in the given order on the event thread. For example, "每小时" then "确定"
    // yields datePattern ".yyyy-MM-dd HH".
    SwingUtilities.invokeAndWait(() -> {
      for (String text : buttons) {
        button(dialog.getContentPane(), text).doClick();
      }
    });
    caller.join(10000);
    return dialog.getStrategy();
  }

  @Test(timeout = 30000)
  public void returnsTheEditedStrategy() throws Exception {
    LoggerStrategy size = new LoggerStrategy(1);
    size.setAttribute("maxSize", "512KB");
    size.setAttribute("maxIndex", "7");
    LoggerStrategy result = edit(size, "确定");
    assertEquals(1, result.getType());
    assertEquals("512KB", result.getAttribute("maxSize"));
    assertEquals("7", result.getAttribute("maxIndex"));

    LoggerStrategy time = new LoggerStrategy(2);
    time.setAttribute("datePattern", ".yyyy-MM");
    assertEquals(".yyyy-MM", edit(time, "确定").getAttribute("datePattern"));
    result = edit(time, "每小时", "确定");
    assertEquals(2, result.getType());
    assertEquals(".yyyy-MM-dd HH", result.getAttribute("datePattern"));

    // LoggerStrategy has no equals, so this asserts that cancel returns the very instance that was
    // set, even after another option was picked.
    assertEquals(time, edit(time, "每分钟", "取消"));
  }
}
