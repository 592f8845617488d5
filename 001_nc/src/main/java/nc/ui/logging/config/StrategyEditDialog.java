/*
 * A modal dialog that lets the user choose a logging strategy (none, time-based or size-based),
 * edit its settings, and get back a LoggerStrategy. Picking an entry in the top combo box calls
 * switchPanel, which puts the matching panel in the Center slot and records it in currentPanel.
 * The OK handler checks which panel currentPanel holds, builds a strategy of type 0, 2 or 1 from
 * that panel's controls, then closes the dialog. setStrategy resets the controls and loads an
 * existing strategy into them. getStrategy returns the stored result; Cancel closes without
 * changing it.
 */
package nc.ui.logging.config;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import nc.vo.logging.LoggerStrategy;

public class StrategyEditDialog extends JDialog {

  /**
   * Holds the five period radio buttons; the OK handler turns the selected one into a datePattern.
   */
  JPanel timePanel;

  JPanel sizePanel;

  JPanel emptyPanel;

  /**
   * The panel now in the Center slot; the OK handler compares it by identity, so it must always be
   * one of the three panel fields.
   */
  JPanel currentPanel;

  JTextField maxSizeField = new IntergerTextField();

  JTextField maxIndexField = new IntergerTextField();

  JRadioButton yearRB;

  JRadioButton monthRB;

  JRadioButton dayRB;

  JRadioButton hourRB;

  JRadioButton minRB;

  JComboBox strategyList;

  JComboBox unitList;

  /**
   * Starts as a type-0 strategy, so getStrategy returns an object even before setStrategy or OK.
   */
  LoggerStrategy strategy = new LoggerStrategy(0);

  public StrategyEditDialog() {
    super((Frame) null, "策略编辑器", true);
    JPanel topPanel = new JPanel();
    topPanel.add(new JLabel("选择策略:"));
    this.strategyList = new JComboBox(new String[] {
        "时间策略", "大小策略", "其他策略"
    });
    // The index is set before the listener is added, so no panel switch fires while the panels are
    // still null.
    this.strategyList.setSelectedIndex(2);
    this.unitList = new JComboBox(new String[] {
        "KB", "MB", "GB", "B"
    });

    topPanel.add(this.strategyList);
    // There is no state-change check: changing the selection fires DESELECTED for the old item and
    // SELECTED for the new one, so the dialog briefly switches to the old panel and then ends on
    // the new one.
    this.strategyList.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if ("其他策略".equals(e.getItem())) {
          StrategyEditDialog.this.switchPanel(StrategyEditDialog.this.emptyPanel);
        }
        if ("时间策略".equals(e.getItem())) {
          StrategyEditDialog.this.switchPanel(StrategyEditDialog.this.timePanel);
        }
        if ("大小策略".equals(e.getItem())) {
          StrategyEditDialog.this.switchPanel(StrategyEditDialog.this.sizePanel);
        }
      }
    });

    getContentPane().setLayout(new BorderLayout());
    // The "North" string is the same value as BorderLayout.NORTH.
    getContentPane().add("North", topPanel);

    this.timePanel = new JPanel();
    this.sizePanel = new JPanel();

    this.timePanel.setLayout(new GridLayout(3, 2));
    this.yearRB = new JRadioButton("每 年");
    this.monthRB = new JRadioButton("每 月");
    this.dayRB = new JRadioButton("每 天");
    this.hourRB = new JRadioButton("每小时");
    this.minRB = new JRadioButton("每分钟");

    // The group makes the five buttons mutually exclusive, so at most one period is selected when
    // OK reads them.
    ButtonGroup btnGroup = new ButtonGroup();
    btnGroup.add(this.yearRB);
    btnGroup.add(this.monthRB);
    btnGroup.add(this.dayRB);
    btnGroup.add(this.minRB);
    btnGroup.add(this.hourRB);

    // Five buttons in a 3x2 grid leave one cell empty; the insertion index sets each button's
    // cell.
    this.timePanel.add(this.yearRB, 0);
    this.timePanel.add(this.monthRB, 1);
    this.timePanel.add(this.dayRB, 2);
    this.timePanel.add(this.hourRB, 3);
    this.timePanel.add(this.minRB, 4);

    this.sizePanel.setLayout(new GridLayout(2, 1));
    this.maxSizeField = new IntergerTextField();
    this.maxIndexField = new IntergerTextField();
    this.maxSizeField.setPreferredSize(new Dimension(80, 22));
    this.maxIndexField.setPreferredSize(new Dimension(80, 22));

    // Keeps the combo box's natural width but forces a height of 22 px to match the text fields.
    Dimension dim = this.unitList.getPreferredSize();
    dim.height = 22;
    this.unitList.setPreferredSize(dim);
    this.unitList.setBorder(BorderFactory.createEmptyBorder());

    JPanel maxSizePanel = new JPanel();
    maxSizePanel.add(new JLabel("最大字节(M):"));
    JPanel panel = new JPanel();
    // A zero horizontal gap places the size field and the unit combo box side by side with no
    // space.
    FlowLayout flowLayout = new FlowLayout();
    flowLayout.setHgap(0);
    panel.setLayout(flowLayout);
    panel.add(this.maxSizeField);
    panel.add(this.unitList);
    maxSizePanel.add(panel);
    maxSizePanel.add(panel);

    JPanel maxIndexPanel = new JPanel();
    maxIndexPanel.add(new JLabel("最大文件数   :"));
    maxIndexPanel.add(this.maxIndexField);

    this.sizePanel.add(maxSizePanel, 0);
    this.sizePanel.add(maxIndexPanel, 1);

    this.emptyPanel = new JPanel();
    // These preferred sizes set the dialog's size after each pack. The size panel is wider so the
    // field, unit box and labels fit.
    this.emptyPanel.setPreferredSize(new Dimension(200, 100));
    this.sizePanel.setPreferredSize(new Dimension(400, 100));
    this.timePanel.setPreferredSize(new Dimension(200, 100));
    getContentPane().add(this.emptyPanel, "Center");
    // switchPanel removes currentPanel first, so it must point at a panel already in the content
    // pane before any switch.
    this.currentPanel = this.emptyPanel;

    JButton okButton = new JButton("确定");
    JButton cancelButton = new JButton("取消");

    JPanel bottomPanel = new JPanel();
    bottomPanel.add(okButton);
    bottomPanel.add(cancelButton);
    getContentPane().add(bottomPanel, "South");

    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Maps the visible panel to a strategy type: the empty panel gives 0, the time panel 2,
        // the size panel 1.
        if (StrategyEditDialog.this.currentPanel == StrategyEditDialog.this.emptyPanel) {
          StrategyEditDialog.this.strategy = new LoggerStrategy(0);
        }
        else if (StrategyEditDialog.this.currentPanel == StrategyEditDialog.this.timePanel) {
          StrategyEditDialog.this.strategy = new LoggerStrategy(2);
          // If no button is selected, the default is the daily pattern. Example: with the hour
          // button selected, the pattern is ".yyyy-MM-dd HH".
          String datePattern = ".yyyy-MM-dd";
          if (StrategyEditDialog.this.yearRB.isSelected()) {
            datePattern = ".yyyy";
          }
          else if (StrategyEditDialog.this.monthRB.isSelected()) {
            datePattern = ".yyyy-MM";
          }
          else if (StrategyEditDialog.this.dayRB.isSelected()) {
            datePattern = ".yyyy-MM-dd";
          }
          else if (StrategyEditDialog.this.hourRB.isSelected()) {
            datePattern = ".yyyy-MM-dd HH";
          }
          else if (StrategyEditDialog.this.minRB.isSelected()) {
            datePattern = ".yyyy-MM-dd HH mm";
          }

          StrategyEditDialog.this.strategy.setAttribute("datePattern", datePattern);
        }
        else if (StrategyEditDialog.this.currentPanel == StrategyEditDialog.this.sizePanel) {
          StrategyEditDialog.this.strategy = new LoggerStrategy(1);
          // Both fields must hold non-blank text. Otherwise a message appears and the return
          // leaves the dialog open so the user can fill them in.
          if (StrategyEditDialog.this.maxSizeField.getText() == null
              || "".equals(StrategyEditDialog.this.maxSizeField.getText().trim())
              || StrategyEditDialog.this.maxIndexField.getText() == null
              || "".equals(StrategyEditDialog.this.maxIndexField.getText().trim())) {
            JOptionPane.showMessageDialog(null, "文件的最大大小与最大索引不能为空");
            return;
          }

          // The unit text is appended to the number, and "B" adds nothing. So 10 with MB gives
          // "10MB", and 512 with B gives "512". setStrategy parses this format back.
          String unit = (String) StrategyEditDialog.this.unitList.getSelectedItem();
          if ("B".equals(unit)) {
            unit = "";
          }
          StrategyEditDialog.this.strategy.setAttribute("maxSize", StrategyEditDialog.this.maxSizeField.getText()
              + unit);
          StrategyEditDialog.this.strategy.setAttribute("maxIndex", StrategyEditDialog.this.maxIndexField.getText());
        }
        // For a modal dialog, hiding it returns control to the code that called setVisible(true);
        // dispose then frees its native resources.
        StrategyEditDialog.this.setVisible(false);
        StrategyEditDialog.this.dispose();
      }
    });

    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        StrategyEditDialog.this.setVisible(false);
        StrategyEditDialog.this.dispose();
      }
    });

    // pack runs last, so the final size comes from the components' preferred sizes, not from
    // 300x150.
    setSize(300, 150);
    setResizable(false);
    pack();
  }

  /**
   * Swaps the Center panel: removes and hides the old one, adds and shows the new one, then packs
   * so the dialog resizes to the new panel.
   */
  public void switchPanel(JPanel panel) {
    getContentPane().remove(this.currentPanel);
    this.currentPanel.setVisible(false);
    getContentPane().add(panel, "Center");
    this.currentPanel = panel;
    this.currentPanel.setVisible(true);
    pack();
  }

  /**
   * Calls reset first so values from an earlier edit don't carry over. A null argument shows the
   * empty panel and leaves the stored strategy unchanged.
   */
  public void setStrategy(LoggerStrategy strategy) {
    reset();
    if (strategy != null) {
      this.strategy = strategy;
      if (strategy.getType() == 0) {
        this.strategyList.setSelectedIndex(2);
        switchPanel(this.emptyPanel);
      }
      if (strategy.getType() == 1) {
        this.strategyList.setSelectedIndex(1);
        String maxSize = (String) strategy.getAttribute("maxSize");
        // Splits the unit off the stored size. For "10MB", indexOf is 2, so the field gets "10"
        // and unit index 1. A value with no unit, such as "2048", stays whole and the unit is set
        // to B. A unit at position 0 is not treated as a suffix.
        if (maxSize.indexOf("KB") > 0) {
          maxSize = maxSize.substring(0, maxSize.indexOf("KB"));
          this.unitList.setSelectedIndex(0);
        }
        else if (maxSize.indexOf("MB") > 0) {
          maxSize = maxSize.substring(0, maxSize.indexOf("MB"));
          this.unitList.setSelectedIndex(1);
        }
        else if (maxSize.indexOf("GB") > 0) {
          maxSize = maxSize.substring(0, maxSize.indexOf("GB"));
          this.unitList.setSelectedIndex(2);
        }
        else {
          this.unitList.setSelectedIndex(3);
        }
        this.maxSizeField.setText(maxSize);
        this.maxIndexField.setText((String) strategy.getAttribute("maxIndex"));
        switchPanel(this.sizePanel);
      }
      else if (strategy.getType() == 2) {
        this.strategyList.setSelectedIndex(0);
        // The pattern must exactly match one of the strings the OK handler writes. If none
        // matches, the day button that reset selected stays selected.
        if (".yyyy".equals(strategy.getAttribute("datePattern"))) {
          this.yearRB.setSelected(true);
        }
        if (".yyyy-MM".equals(strategy.getAttribute("datePattern"))) {
          this.monthRB.setSelected(true);
        }
        if (".yyyy-MM-dd".equals(strategy.getAttribute("datePattern"))) {
          this.dayRB.setSelected(true);
        }
        if (".yyyy-MM-dd HH".equals(strategy.getAttribute("datePattern"))) {
          this.hourRB.setSelected(true);
        }
        if (".yyyy-MM-dd HH mm".equals(strategy.getAttribute("datePattern"))) {
          this.minRB.setSelected(true);
        }
        switchPanel(this.timePanel);
      }
    }
    else {
      this.strategyList.setSelectedIndex(2);
      switchPanel(this.emptyPanel);
    }
    pack();
  }

  /**
   * Restores the defaults: the day period, empty size fields, the last combo entry and the empty
   * panel.
   */
  private void reset() {
    this.yearRB.setSelected(false);
    this.dayRB.setSelected(true);
    this.hourRB.setSelected(false);
    this.minRB.setSelected(false);
    this.monthRB.setSelected(false);
    this.strategyList.setSelectedIndex(2);
    this.maxSizeField.setText("");
    this.maxIndexField.setText("");
    switchPanel(this.emptyPanel);
  }

  /**
   * Returns the object built by OK, the one passed to setStrategy, or the initial type-0 strategy.
   */
  public LoggerStrategy getStrategy() {
    return this.strategy;
  }

  /**
   * Text field that only accepts digits, Enter and editing/navigation keys.
   */
  static class IntergerTextField extends JTextField {
    public IntergerTextField() {
    }

    @Override
    protected void processKeyEvent(KeyEvent e) {
      // Editing and arrow keys are matched by key code because they have no printable character;
      // they are always passed on.
      int key = e.getKeyCode();
      if (key == KeyEvent.VK_BACK_SPACE || key == KeyEvent.VK_DELETE || key == KeyEvent.VK_LEFT || key == KeyEvent.VK_RIGHT) {
        super.processKeyEvent(e);
        return;
      }
      int keyChar = e.getKeyChar();
      // VK_0 to VK_9 have the same values as the characters '0' to '9', and VK_ENTER,
      // VK_BACK_SPACE and VK_DELETE match '\n', '\b' and 127. Any other event is not passed to
      // super, so letters never reach the field.
      if (keyChar >= KeyEvent.VK_0 && keyChar <= KeyEvent.VK_9 || keyChar == KeyEvent.VK_ENTER || keyChar == KeyEvent.VK_BACK_SPACE || keyChar == KeyEvent.VK_DELETE) {
        super.processKeyEvent(e);
      }
    }
  }

}
