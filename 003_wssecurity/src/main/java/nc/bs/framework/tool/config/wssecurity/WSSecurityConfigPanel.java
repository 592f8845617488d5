/*
 * Top-level screen for editing a web-service security XML file through four buttons. Read parses a
 * chosen file with Security.readFromXml and shows it read-only. Modify unlocks the content panel,
 * and Create starts a blank Security with no target file. Save writes the content panel's Security
 * to the remembered file, asking for one if none is set, then locks everything again. The field
 * file carries the save target from Read or an earlier Save to the next Save.
 */
package nc.bs.framework.tool.config.wssecurity;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import nc.bs.framework.tool.config.core.BaseConfigPanel;
import nc.bs.framework.tool.config.util.impl.ToolUtils;
import nc.bs.framework.tool.config.wssecurity.xml.Security;

public class WSSecurityConfigPanel extends BaseConfigPanel {

	private static final long serialVersionUID = -7353651312232659112L;
	private JButton readButton, createButton, modifyButton, saveButton;

	private WSSecurityContentPanel contentPanel;

	private JFileChooser fileChooser;

	private File file;

	private JFileChooser getFileChooser() {
		if (fileChooser == null) {
			fileChooser = new JFileChooser();
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			// The chooser opens in modules/uapws/config under the NC home and, being reused,
			// afterwards stays in the last directory used.
			fileChooser.setCurrentDirectory(new File(ToolUtils.getNCHOME(),
					"modules/uapws/config"));
		}
		return fileChooser;
	}

	@Override
	protected JButton[] getButtons() {
		// Read and create are enabled explicitly here; modify is switched on later by doRead, and
		// save by doModify and doCreate.
		readButton = createJButton("读取");
		readButton.setEnabled(true);
		modifyButton = createJButton("修改");
		createButton = createJButton("新建");
		createButton.setEnabled(true);
		saveButton = createJButton("保存");
		return new JButton[] { readButton, modifyButton, createButton,
				saveButton };
	}

	private File getFile() {
		// Returns null when the dialog is cancelled or closed, and both callers treat null as
		// doing nothing.
		int returnVal = getFileChooser().showOpenDialog(getParent());

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			return getFileChooser().getSelectedFile();
		}
		return null;
	}

	@Override
	protected WSSecurityContentPanel getContentPanel() {
		if (contentPanel == null) {
			contentPanel = new WSSecurityContentPanel();
			contentPanel.setEnable(false);
		}
		return contentPanel;
	}

	@Override
	protected String getTitleInfoString() {
		return "";
	}

	@Override
	protected String getTitleString() {
		return "WSSecurity Configuration";
	}

	protected void doAction(Object obj) throws Exception {
		if (obj == readButton) {
			doRead();
		} else if (obj == modifyButton) {
			doModify();
		} else if (obj == createButton) {
			doCreate();
		} else if (obj == saveButton) {
			doSave();
		}
	}

	private void doRead() throws Exception {
		File selected = getFile();
		if (selected == null) {
			return;
		}
		Security security = null;
		try {
			security = Security.readFromXml(selected);
		} catch (Exception exception) {
			JOptionPane.showMessageDialog(getParent(), "文件无效！");
			return;
		}
		// The target file changes only after a successful parse, so a rejected file keeps the
		// previous target.
		file = selected;
		getContentPanel().setSecurity(security);
		getContentPanel().setEnable(false);
		modifyButton.setEnabled(true);
		saveButton.setEnabled(false);
	}

	private void doModify() throws Exception {
		getContentPanel().setEditable(true);
		saveButton.setEnabled(true);
		modifyButton.setEnabled(false);
	}

	private void doCreate() throws Exception {
		file = null;
		getContentPanel().setSecurity(new Security());
		getContentPanel().setEditable(true);
		saveButton.setEnabled(true);
		modifyButton.setEnabled(false);
	}

	private void doSave() throws Exception {
		if (file == null) {
			// Cancelling the chooser saves nothing and leaves file null, so the next Save asks
			// again.
			file = getFile();
			if (file == null) {
				return;
			}
		}
		Security security = getContentPanel().getValue();

		// If writing throws, the state changes below are skipped and the panel stays editable,
		// while file keeps the chosen target.
		security.saveToXml(file);

		modifyButton.setEnabled(false);
		saveButton.setEnabled(false);
		getContentPanel().setEnable(false);
	}

	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// -Dnc.home=... chooses the NC home
		if (System.getProperty("nc.home") == null) {
		System
				.setProperty("nc.home",
						"E:/view/sample_NC_UAP_MODULES5.5_int/NC6_UAP_VOB/NC_UAP_MODULES");
		}
		frame.setSize(560, 550);
		frame.setContentPane(new WSSecurityConfigPanel());
		frame.setVisible(true);
	}
}
