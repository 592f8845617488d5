package nc.ui.logging.config;

import nc.vo.logging.LoggerStrategy;

/**
 * Opens StrategyEditDialog on a size strategy (10MB, 5 files) and prints the strategy it returns.
 */
public class StrategyEditDialogExample {

  public static void main(String[] args) {
    LoggerStrategy strategy = new LoggerStrategy(1);
    strategy.setAttribute("maxSize", "10MB");
    strategy.setAttribute("maxIndex", "5");

    StrategyEditDialog dialog = new StrategyEditDialog();
    dialog.setStrategy(strategy);
    dialog.setLocationRelativeTo(null);
    dialog.setVisible(true);
    System.out.println(dialog.getStrategy());
  }
}
