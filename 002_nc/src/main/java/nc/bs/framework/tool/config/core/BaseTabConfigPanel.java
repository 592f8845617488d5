/*
 * Replaces the single content area with a JTabbedPane of BaseTabContentPanel pages. The shared
 * button bar shows the buttons of whichever tab is selected. Returning null from getButtons and
 * getContentPanel leaves the base button bar empty until initUI fills it with the first tab's
 * buttons.
 */
package nc.bs.framework.tool.config.core;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class BaseTabConfigPanel extends BaseConfigPanel implements
		ChangeListener {

	private static final long serialVersionUID = -1707023059469738910L;

	private JTabbedPane tabbedpane;

	@Override
	public void stateChanged(ChangeEvent e) {
		// The cast holds because every tab is added from getContentPanels in initUI.
		BaseTabContentPanel t = (BaseTabContentPanel) tabbedpane
				.getSelectedComponent();
		refreshButtonPanel(t.getButtons());
	}

	@Override
	protected JButton[] getButtons() {
		return null;
	}

	@Override
	protected JPanel getContentPanel() {
		return null;
	}

	protected abstract BaseTabContentPanel[] getContentPanels();

	@Override
	protected void initUI() {
		JPanel westpanel = new JPanel();
		westpanel.setPreferredSize(new Dimension(20, 0));
		setLayout(new BorderLayout());
		add(westpanel, BorderLayout.WEST);
		add(getTitlePanel(), BorderLayout.NORTH);
		// Assigned before any tab is added, since adding the first tab selects it and fires
		// stateChanged, which reads this field.
		tabbedpane = new JTabbedPane();
		tabbedpane.addChangeListener(this);
		BaseTabContentPanel[] panels = getContentPanels();
		if (panels != null && panels.length > 0) {
			for (BaseTabContentPanel panel : panels) {
				tabbedpane.add(panel.getTabTitle(), panel);
			}
			refreshButtonPanel(panels[0].getButtons());
		}
		add(tabbedpane, BorderLayout.CENTER);
	}

}
