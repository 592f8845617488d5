/*
 * Adds a new WSSecurityConfigPanel to the centre of the given root container and revalidates it so
 * the panel appears.
 */
package nc.bs.framework.tool.config.wssecurity;

import java.awt.BorderLayout;
import java.awt.Container;

import nc.bs.framework.tool.config.core.IConfigTool;

public class WSSecurityConfigTool implements IConfigTool {
	public void init(Container rootPanel) {
		rootPanel.add(new WSSecurityConfigPanel(), BorderLayout.CENTER);
		rootPanel.validate();
	}
}
