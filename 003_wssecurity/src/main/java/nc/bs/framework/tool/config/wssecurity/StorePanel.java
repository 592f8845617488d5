/*
 * Edits one key or trust store as a single row: a type combo box, a password field, a path field
 * and a browse button that fills the path from a file chooser. setValue copies a Store into these
 * controls, and getValue builds a new Store from them. The type list always starts with "jks". It
 * continues with types read once from security.properties under the NC home and cached in a static
 * array shared by every StorePanel.
 */
package nc.bs.framework.tool.config.wssecurity;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import nc.bs.framework.tool.config.core.BaseContentPanel;
import nc.bs.framework.tool.config.core.SpringUtilities;
import nc.bs.framework.tool.config.util.impl.ToolUtils;
import nc.bs.framework.tool.config.wssecurity.xml.Store;

/**
 * 磁盘存储面板
 * 
 */
public class StorePanel extends BaseContentPanel {
	private static final long serialVersionUID = 693534358835645907L;
	// 存储密码输入框
	private JTextField storepassTextField = createJPasswordField();
	private JTextField pathTextField = createJTextField();
	// 浏览按钮
	private JButton browseBtn = createJButton("...");
	// 数据仓类型下拉框
	private JComboBox typeComboBox;
	// 文件选择器
	private JFileChooser fileChooser;
	/**
	 * Shared by all instances; stays null while the property file cannot be read or has no
	 * storeType entry, so each new combo box tries the read again.
	 */
	private static String[] storeTypes;
	/**
	 * 配置文件security.properties路径
	 */
	private static File propFile;

	/**
	 * 构造方法，磁盘存储面板
	 * 
	 * @param title 面板名称
	 */
	public StorePanel(String title) {
		setBorder(createTitledBorder(title));
		setLayout(new SpringLayout());
		add(createJLabel("类型："));
		add(getTypeComboBox());
		add(createJLabel("密码："));
		storepassTextField.setPreferredSize(new Dimension(40, 20));
		add(storepassTextField);
		add(createJLabel("路径："));
		pathTextField.setPreferredSize(new Dimension(90, 20));
		add(pathTextField);
		add(browseBtn);
		SpringUtilities.makeCompactGrid(this, 1, 7, 6, 0, 6, 6);
	}

	/**
	 * 设置磁盘存储面板
	 * 
	 * @param store 需要显示的磁盘存储实例
	 */
	public void setValue(Store store) {
		storepassTextField.setText(store.getStorepass());
		pathTextField.setText(store.getPath());
		// Unless the combo box is editable, a type missing from the list leaves the current
		// selection as it was, and getValue then reports that type.
		getTypeComboBox().setSelectedItem(store.getType());
	}

	public void makeEditable(boolean result) {
		storepassTextField.setEditable(result);
		pathTextField.setEditable(result);
		typeComboBox.setEditable(result);
	}

	/**
	 * 数据仓类型下拉框的getter方法
	 * 
	 * @return typeComboBox 数据仓类型下拉框实例
	 */
	private JComboBox getTypeComboBox() {
		// "jks" is added first and selected as the default, and the loop skips it so it appears
		// once; with storeType=jks,pkcs12 the list is jks, pkcs12.
		if (typeComboBox == null) {
			typeComboBox = createJComboBox();
			typeComboBox.setPreferredSize(new Dimension(35, 20));
			typeComboBox.addItem("jks");
			typeComboBox.setSelectedIndex(0);
			String[] types = getStoreTypes();
			if (types != null) {
				for (String storeType : types) {
					if (!storeType.equals("jks")) {
						typeComboBox.addItem(storeType);
					}
				}
			}
		}
		return typeComboBox;
	}

	private String[] getStoreTypes() {
		if (storeTypes == null) {
			propFile = new File(ToolUtils.getNCHOME(),
					"ierp/bin/security.properties");
			Properties prop = new Properties();
			InputStream inStream = null;
			try {
				inStream = new FileInputStream(propFile);

				if (inStream != null) {
					prop.load(inStream);
					inStream.close();
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			String types = prop.getProperty("storeType");
			if (types != null) {
				// split does not trim, so "jks, pkcs12" yields the item " pkcs12" with its leading
				// space.
				storeTypes = types.split(",");
			}
		}
		return storeTypes;
	}

	protected void doAction(Object obj) throws Exception {
		if (obj == browseBtn) {
			int returnVal = getFileChooser().showOpenDialog(getParent());
			// Cancelling the dialog leaves the path field unchanged.
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				pathTextField.setText(getFileChooser().getSelectedFile()
						.getAbsolutePath());
			}
		}
	}

	/**
	 * 文件选择器的getter方法
	 * 
	 * @return fileChooser 文件选择器
	 */
	private JFileChooser getFileChooser() {
		// One chooser is kept per panel, so a later browse opens in the directory last used.
		if (fileChooser == null) {
			fileChooser = new JFileChooser();
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		}
		return fileChooser;
	}

	/**
	 * 磁盘存储面板的getter方法
	 * 
	 * @return store 磁盘存储实例
	 */
	public Store getValue() {
		Store store = new Store();
		store.setPath(pathTextField.getText());
		Object type = typeComboBox.getSelectedItem();
		// With no item selected, the Store's type is left unset.
		if (type != null) {
			store.setType(type.toString());
		}
		store.setStorepass(storepassTextField.getText());
		return store;
	}

	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setSize(250, 100);
		StorePanel panel = new StorePanel("test");
		panel.setEnable(true);
		frame.setContentPane(panel);
		frame.setVisible(true);
	}
}
