/*
 * Shows a Security with a default trust store panel at the top and the crypto list below it.
 * setSecurity keeps the Security and fills both panels. getValue writes the edits back into that
 * same object and returns it, so setSecurity must run before getValue.
 */
package nc.bs.framework.tool.config.wssecurity;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import nc.bs.framework.tool.config.core.BaseContentPanel;
import nc.bs.framework.tool.config.wssecurity.xml.Security;

public class WSSecurityContentPanel extends BaseContentPanel {
	private static final long serialVersionUID = -2592157121142920319L;
	private StorePanel defaultTrustStorePanel;

	private CryptosPanel cryptosPanel;

	private Security entity;

	public WSSecurityContentPanel() {
		this.setLayout(new BorderLayout());
		init();
	}

	private void init() {
		defaultTrustStorePanel = new StorePanel("DefaultTrustStore");
		cryptosPanel = new CryptosPanel();
		add(defaultTrustStorePanel, BorderLayout.NORTH);
		add(getCryptosPanel(), BorderLayout.CENTER);
	}

	/**
	 * Placing the crypto panel at the north of a wrapper keeps it at its preferred height instead
	 * of stretching to fill the centre.
	 */
	private JPanel getCryptosPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(cryptosPanel, BorderLayout.NORTH);
		return panel;
	}

	public void setSecurity(Security security) {
		entity = security;
		defaultTrustStorePanel.setValue(security.getDefauleTrustStore());
		cryptosPanel.setValue(security.getCryptos());
	}

	public void setEditable(boolean result) {
		defaultTrustStorePanel.setEnable(result);
		cryptosPanel.setEditable(result);
	}

	public Security getValue() {
		entity.setDefauleTrustStore(defaultTrustStorePanel.getValue());
		entity.setCryptos(cryptosPanel.getValue());
		return entity;
	}
}
