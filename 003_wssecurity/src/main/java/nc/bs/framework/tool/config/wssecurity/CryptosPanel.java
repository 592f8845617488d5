/*
 * Edits a list of crypto entries. cryptoMap holds each Crypto by its ID, and idComboBox lists the
 * same IDs. The Crypto for the selected ID is shown in the ID and default-alias fields and in the
 * key store, trust store and key sub-panels. Add and modify switch to an edit state where only
 * okButton and cancelButton are enabled. doOk copies the fields back into the map, and both doOk
 * and doCancel return to browsing through setEditable(true).
 */
package nc.bs.framework.tool.config.wssecurity;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import nc.bs.framework.tool.config.core.BaseContentPanel;
import nc.bs.framework.tool.config.core.SpringUtilities;
import nc.bs.framework.tool.config.wssecurity.xml.Crypto;

/**
 * 安全认证crypto面板
 * 
 */
public class CryptosPanel extends BaseContentPanel{
	private static final long serialVersionUID = 3571173135265623597L;
	private JComboBox idComboBox;
	protected JButton addButton = createJButton("添加");
	protected JButton modifyButton = createJButton("修改");
	protected JButton cancelButton = createJButton("取消");
	protected JButton removeButton = createJButton("删除");
	protected JButton okButton = createJButton("确定");
	private JTextField idTextField = createJTextField();
	private JTextField defaultAliasTextField = createJTextField();
	
	private StorePanel keyStorePanel = new StorePanel("KeyStore");
	private StorePanel trustStorePanel = new StorePanel("TrustStore");
	private KeyPanel keyPanel = new KeyPanel("Key");

	private Map<String, Crypto> cryptoMap = new HashMap<String, Crypto>();
	
	/**
	 * Non-null only while an add is pending, from doAdd until a successful doOk or a doCancel;
	 * doOk uses it to tell an add from a modify.
	 */
	private Crypto newCryto;

	public CryptosPanel() {
		init();
	}

	private void init() {
		setBorder(createTitledBorder("Crypto"));
		setLayout(new SpringLayout());
		add(getBtnPanel());
		add(getAttributePanel());
		add(keyStorePanel);
		add(trustStorePanel);
		add(keyPanel);
		SpringUtilities.makeCompactGrid(this, 5, 1, 6, 0, 6, 6);
	}

	/**
	 * Browse state: the flag controls the combo box and the add, modify and remove buttons, while
	 * ok, cancel and all field editing are switched off whatever the flag.
	 */
	public void setEditable(boolean enable) {
		idComboBox.setEnabled(enable);
		addButton.setEnabled(enable);
		modifyButton.setEnabled(enable);
		removeButton.setEnabled(enable);

		okButton.setEnabled(false);
		cancelButton.setEnabled(false);
		setSelectedCryptoEditable(false);
	}

	public void setSelectedCryptoEditable(boolean enable) {
		idTextField.setEditable(enable);
		defaultAliasTextField.setEditable(enable);
		keyStorePanel.setEnable(enable);
		trustStorePanel.setEnable(enable);
		keyPanel.setEnable(enable);
	}

	private JPanel getAttributePanel() {
		JPanel result = new JPanel();
		result.setBorder(createTitledBorder("Attribute"));
		result.setLayout(new SpringLayout());

		result.add(new JLabel("   ID："));
		result.add(idTextField);
		result.add(new JLabel("       缺省名："));
		result.add(defaultAliasTextField);

		SpringUtilities.makeCompactGrid(result, 1, 4, 6, 0, 6, 6);
		return result;
	}

	private JPanel getBtnPanel() {
		JPanel btnpanel = new JPanel(new SpringLayout());
		btnpanel.add(createJLabel("ID: "));
		btnpanel.add(getIDComboBox());
		btnpanel.add(addButton);
		btnpanel.add(modifyButton);
		btnpanel.add(removeButton);
		btnpanel.add(okButton);
		okButton.setEnabled(false);
		btnpanel.add(cancelButton);
		cancelButton.setEnabled(false);
		SpringUtilities.makeCompactGrid(btnpanel, 1, 7, 6, 6, 6, 6);
		return btnpanel;
	}

	private JComboBox getIDComboBox() {
		if (idComboBox == null) {
			idComboBox = createJComboBox();
			idComboBox.setPreferredSize(new Dimension(80, 25));
		}
		return idComboBox;
	}

	/**
	 * Clears the map and the combo box before loading, so no earlier entry survives; a later
	 * crypto with a repeated ID replaces the earlier one in the map.
	 */
	public void setValue(List<Crypto> cryptos) {
		getIDComboBox().removeAllItems();
		cryptoMap.clear();
		for (Crypto crypto : cryptos) {
			cryptoMap.put(crypto.getId(), crypto);
			getIDComboBox().addItem(crypto.getId());
		}
		cryptoMap.size();
		setSelectCryptoText();
	}

	/**
	 * With no selected ID, as after the last entry is removed, a blank new Crypto is shown so the
	 * fields are cleared.
	 */
	private void setSelectCryptoText() {
		Crypto select = cryptoMap.get(getIDComboBox().getSelectedItem());
		if (select != null) {
			setCryptoText(select);
		} else {
			setCryptoText(new Crypto());
		}
	}

	private void setCryptoText(Crypto info) {

		idTextField.setText(info.getId());

		defaultAliasTextField.setText(info.getDefaultAlias());

		keyStorePanel.setValue(info.getKeyStore());

		trustStorePanel.setValue(info.getTrustStore());

		keyPanel.setValue(info.getKeys());

	}

	public void itemStateChanged(ItemEvent event) {
		Object obj = event.getSource();
		if (obj == getIDComboBox()) {
			setSelectCryptoText();
		}
	}

	/**
	 * Matches the event source against each button by identity; removal runs only when the user
	 * answers yes in the confirmation dialog.
	 */
	protected void doAction(Object obj) throws Exception {
		if (obj == addButton) {
			doAdd();
		} else if (obj == modifyButton) {
			doModify();
		} else if (obj == cancelButton) {
			doCancel();
		} else if (obj == removeButton) {
			if (JOptionPane.showConfirmDialog(getParent(), "您确定要删除吗？", "询问",
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				doRemove();
			}
		} else if (obj == okButton) {
			doOk();
		}
	}

	/**
	 * Starts from an empty Crypto held in newCryto and locks the combo box and other buttons, so
	 * the selection cannot change while the new entry is typed.
	 */
	private void doAdd() throws Exception {
		newCryto = new Crypto();
		setCryptoText(newCryto);
		setSelectedCryptoEditable(true);

		okButton.setEnabled(true);
		cancelButton.setEnabled(true);

		modifyButton.setEnabled(false);
		removeButton.setEnabled(false);
		addButton.setEnabled(false);
		idComboBox.setEnabled(false);
	}

	/**
	 * Keeps the displayed crypto and only unlocks its fields; newCryto stays null, which makes
	 * doOk take the modify path.
	 */
	private void doModify() throws Exception {
		setSelectedCryptoEditable(true);

		okButton.setEnabled(true);
		cancelButton.setEnabled(true);

		addButton.setEnabled(false);
		removeButton.setEnabled(false);
		modifyButton.setEnabled(false);
		idComboBox.setEnabled(false);
	}

	/**
	 * The selected ID is read for the map removal before the combo item goes away, because
	 * removing that item changes the selection.
	 */
	private void doRemove() throws Exception {
		cryptoMap.remove(idComboBox.getSelectedItem());
		idComboBox.removeItem(idComboBox.getSelectedItem());
		setSelectCryptoText();
		setEditable(true);
	}

	private void doOk() throws Exception {
		if (newCryto != null) {
			newCryto = getCryptoFromText(newCryto);

			// Whitespace-only IDs count as empty: "  " trims to length 0 and is rejected, while "
			// a" passes and becomes a key untrimmed, distinct from "a".
			if (newCryto.getId() == null
					|| newCryto.getId().trim().length() == 0) {
				throw new Exception("ID 不合法！");
			}

			// Throwing here happens before setEditable, so newCryto stays set and the edit state
			// remains; the user can correct the ID and press ok again.
			if (cryptoMap.containsKey(newCryto.getId())) {
				throw new Exception(newCryto.getId() + "已经存在！");
			}

			cryptoMap.put(newCryto.getId(), newCryto);

			getIDComboBox().addItem(newCryto.getId());
			getIDComboBox().setSelectedItem(newCryto.getId());
			newCryto = null;
		} else {
			// Modify path: the fields become a fresh Crypto that replaces the map entry under
			// oldId rather than updating the old object in place.
			Object oldId = getIDComboBox().getSelectedItem();
			Crypto info = getCryptoFromText(null);
			// Renaming "c1" to "c2" fails if "c2" exists; keeping "c1" skips the check because the
			// entry being replaced is that same one.
			if (!info.getId().equals(oldId) && cryptoMap.containsKey(info.getId())) {
				throw new Exception(info.getId() + "已经存在！");
			}
			cryptoMap.remove(oldId);

			cryptoMap.put(info.getId(), info);
			// A changed ID replaces the old item, so the combo box stays in step with the map.
			if (!info.getId().equals(oldId)) {
				getIDComboBox().addItem(info.getId());
				getIDComboBox().setSelectedItem(info.getId());
				getIDComboBox().removeItem(oldId);
			}
		}
		setSelectCryptoText();
		setEditable(true);
	}

	private void doCancel() throws Exception {
		newCryto = null;

		setEditable(true);

		setSelectCryptoText();
	}

	/**
	 * Fills the given Crypto, or a new one when null, from the ID and alias fields and the three
	 * sub-panels' getValue results.
	 */
	private Crypto getCryptoFromText(Crypto result) {
		if (result == null) {
			result = new Crypto();
		}

		result.setId(idTextField.getText());
		result.setDefaultAlias(defaultAliasTextField.getText());
		result.setKeyStore(keyStorePanel.getValue());
		result.setTrustStore(trustStorePanel.getValue());
		result.setKeys(keyPanel.getValue());
		return result;
	}

	/**
	 * Copies the map's values into a new list; the order follows HashMap iteration, not the order
	 * given to setValue.
	 */
	public List<Crypto> getValue() {
		List<Crypto> result = new ArrayList<Crypto>();
		result.addAll(cryptoMap.values());
		return result;
	}

	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setSize(400, 150);
		CryptosPanel panel = new CryptosPanel();
		panel.setEnable(true);
		frame.setContentPane(panel);
		frame.setVisible(true);
	}

}
