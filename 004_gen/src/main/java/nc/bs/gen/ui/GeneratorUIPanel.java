/*
 * A Swing panel that gathers generator settings, shows them, and starts parsing and code
 * generation. With no CompilerProperties it shows the input form. The Set button there checks the
 * three paths, then calls doConfig, which opens a separate window for choosing modules and output
 * types. Confirming that window builds a new CompilerProperties, stores it with setCp and fills
 * moduleDirs. The show button then switches to the summary, whose generate button runs doGen. The
 * fields cp, moduleDirs and moduleArr carry state between these steps, and each view rebuilds the
 * panel's contents with removeAll.
 */
package nc.bs.gen.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.generator.GenerateException;
import nc.bs.gen.generator.GeneratorFactory;
import nc.bs.gen.meta.BSGraphMeta;
import nc.bs.gen.parser.IParser;
import nc.bs.gen.parser.ParserFactory;
import nc.bs.gen.util.LoggerUtil;
import nc.bs.gen.util.TypesHelper;
import nc.vo.jcom.io.FileFilterFactory;

/**
 * 生成器UI面板
 */
public class GeneratorUIPanel extends JPanel {

	private static final long serialVersionUID = 3274813840778564084L;

	/**
	 * These three paths are copied, trimmed, from the text fields when Set is pressed, checked for
	 * existence, and then read by doConfig.
	 */
	private String modulesHome;

	private String destDir;

	private String ncHome;

	private JTextField ncHomeField;

	private JTextField modulesHomeField;

	private JTextField destDirField;

	/**
	 * These four version radios share one ButtonGroup, so at most one is selected; doConfig reads
	 * them to pick the version string and the type map.
	 */
	private JRadioButton ncCheckRadio;

	private JRadioButton wasCheckRadio;

	private JRadioButton wlsCheckRadio;

	private JRadioButton wasejb3CheckRadio;

	/**
	 * These are the parser tolerance radios; the selected one's text becomes cp's unit level on
	 * confirm, and if none is selected setUnitLevel is not called.
	 */
	private JRadioButton cmtCheckRadio;

	private JRadioButton fileCheckRadio;

	private JRadioButton moduleCheckRadio;

	private JRadioButton strictCheckRadio;

	private JCheckBox multiThreadCheckBox;

	private JCheckBox incrementalCheckBox;

	/**
	 * Null means not configured: the constructor then shows the input form, and the show button
	 * refuses to switch to the summary.
	 */
	private CompilerProperties cp = null;

	private ClassLoader clazzLoader = null;

	/**
	 * Module names passed to the parser in doGen and listed in showConfig; they are replaced when
	 * a selection is confirmed.
	 */
	private String moduleDirs[];

	/**
	 * Module names from the latest doConfig round. The list is cleared at the start of each round,
	 * then filled directly in the single-module case or from the ticked boxes on confirm.
	 */
	private final ArrayList<String> moduleArr = new ArrayList<String>();

	/**
	 * When cp is given, moduleDirs must not be null, because showConfig iterates it and moduleArr
	 * is still empty at this point.
	 */
	public GeneratorUIPanel(CompilerProperties cp, ClassLoader clazzLoader,
			String moduleDirs[]) {
		super();
		setCp(cp);
		setClazzLoader(clazzLoader);
		setModuleDirs(moduleDirs);
		if (getCp() == null)
			showEditConfig();
		else
			showConfig();

	}

	/**
	 * Rebuilds the panel as the input form. removeAll drops the previous view, and every field and
	 * radio button is created anew, so earlier input and selections are not carried over.
	 */
	public void showEditConfig() {
		removeAll();

		JButton genConfigButton = new JButton("显示配置信息");
		JButton reConfigButton = new JButton("重新配置");

		JLabel moduleLabel = new JLabel(
				"模块目录完整路径(例：D:\\MY_HOME\\modules\\uap) D:\\MY_HOME\\modules\\");
		modulesHomeField = new JTextField();

		JLabel ncHomeLabel = new JLabel("NCHOME 路径");
		ncHomeField = new JTextField();

		JButton setConfigButton = new JButton("设置");

		JLabel generateLabel = new JLabel("生成代码所在目录完整路径(例：d:\\elipse\\NC\\generated_src):");
		destDirField = new JTextField();

		ncCheckRadio = new JRadioButton("NC");
		wasCheckRadio = new JRadioButton("WAS");
		wlsCheckRadio = new JRadioButton("WebLogic");
		wasejb3CheckRadio = new JRadioButton("WasEjb3");
		multiThreadCheckBox = new JCheckBox("是否启用多线程");
		incrementalCheckBox = new JCheckBox("是否增量部署");

		JLabel serverLabel = new JLabel("请选择版本类型");

		// The ButtonGroup makes the choices exclusive, while the separate JPanel only places them
		// in one row; both are needed.
		ButtonGroup serverGroup = new ButtonGroup();
		serverGroup.add(ncCheckRadio);
		serverGroup.add(wasCheckRadio);
		serverGroup.add(wlsCheckRadio);
		serverGroup.add(wasejb3CheckRadio);
		// 为运行版本添加按钮
		JPanel serverRadioPanel = new JPanel();
		serverRadioPanel.add(ncCheckRadio);
		serverRadioPanel.add(wasCheckRadio);
		serverRadioPanel.add(wlsCheckRadio);
		serverRadioPanel.add(wasejb3CheckRadio);

		// 构造解析器容错级别按钮
		cmtCheckRadio = new JRadioButton("component");
		fileCheckRadio = new JRadioButton("file");
		moduleCheckRadio = new JRadioButton("module");
		strictCheckRadio = new JRadioButton("strict");

		ButtonGroup levelGroup = new ButtonGroup();
		levelGroup.add(cmtCheckRadio);
		levelGroup.add(fileCheckRadio);
		levelGroup.add(moduleCheckRadio);
		levelGroup.add(strictCheckRadio);

		JPanel levelRadioPanel = new JPanel();
		levelRadioPanel.add(cmtCheckRadio);
		levelRadioPanel.add(fileCheckRadio);
		levelRadioPanel.add(moduleCheckRadio);
		levelRadioPanel.add(strictCheckRadio);

		JLabel parserLevelLabel = new JLabel("请选择解析器的容错级别");
		// layout
		final GridBagLayout gridbag = new GridBagLayout();
		final GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0.0;

		// Every component below keeps gridwidth REMAINDER, so each one ends its row and the form
		// is a single column.
		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		gridbag.setConstraints(ncHomeLabel, c);
		add(ncHomeLabel);

		gridbag.setConstraints(ncHomeField, c);
		add(ncHomeField);

		gridbag.setConstraints(moduleLabel, c);
		add(moduleLabel);

		gridbag.setConstraints(modulesHomeField, c);
		add(modulesHomeField);

		gridbag.setConstraints(serverLabel, c);
		add(serverLabel);

		gridbag.setConstraints(serverRadioPanel, c);
		add(serverRadioPanel);

		gridbag.setConstraints(parserLevelLabel, c);
		add(parserLevelLabel);

		gridbag.setConstraints(levelRadioPanel, c);
		add(levelRadioPanel);

		gridbag.setConstraints(multiThreadCheckBox, c);
		add(multiThreadCheckBox);

		gridbag.setConstraints(incrementalCheckBox, c);
		add(incrementalCheckBox);

		gridbag.setConstraints(generateLabel, c);
		add(generateLabel);

		gridbag.setConstraints(destDirField, c);
		add(destDirField);

		// With VERTICAL fill the Set button keeps its natural width instead of stretching across
		// the column; BOTH is restored for the button row.
		c.fill = GridBagConstraints.VERTICAL;
		gridbag.setConstraints(setConfigButton, c);
		add(setConfigButton);

		c.fill = GridBagConstraints.BOTH;
		JPanel controlPanel = new JPanel();
		controlPanel.add(genConfigButton);
		controlPanel.add(reConfigButton);

		gridbag.setConstraints(controlPanel, c);
		add(controlPanel);

		doLayout();
		serverRadioPanel.doLayout();
		controlPanel.doLayout();
		levelRadioPanel.doLayout();
		repaint();

		setConfigButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// doConfig runs only if all three paths exist on disk; otherwise an error dialog
				// appears and the fields keep their values.
				modulesHome = modulesHomeField.getText().trim();
				ncHome = ncHomeField.getText().trim();
				destDir = destDirField.getText().trim();
				if (new File(modulesHome).exists() && new File(ncHome).exists()
						&& new File(destDir).exists()) {
					doConfig();
				} else {
					LoggerUtil.showMessage(
							"Illegal configuration!,"
									+ "please check your inputs and selects",
							"error", 1);
				}
			}
		});

		genConfigButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// The summary needs a confirmed configuration, and cp stays null until the
				// selection window's confirm button is pressed.
				if (getCp() != null) {
					showConfig();
				} else {
					LoggerUtil.showMessage(
							"Illegal configuration!,"
									+ "please check your inputs and selects",
							"error", 1);
				}
			}
		});

		reConfigButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Rebuilding the form does not reset cp, so the show button can still return to
				// the last confirmed configuration.
				showEditConfig();
			}
		});

	}

	/**
	 * Turns the typed paths into a fresh CompilerProperties and opens a separate window for
	 * picking modules and output types; cp is replaced only when that window is confirmed. A
	 * directory that itself contains META-INF/module.xml is taken as a single module; otherwise
	 * each subdirectory holding that file is offered as a choice.
	 */
	public void doConfig() {
		// 如果有新的配置，则清空模块目录
		moduleArr.clear();
		// This local cp is captured by the confirm listener; the field of the same name is
		// untouched until confirm.
		final CompilerProperties cp = new CompilerProperties();
		final ArrayList<JCheckBox> modulesCheckArr = new ArrayList<JCheckBox>();
		final ArrayList<JCheckBox> genTypesArr = new ArrayList<JCheckBox>();
		final ArrayList<Integer> intArr = new ArrayList<Integer>();
		final ArrayList<String> tempModules = new ArrayList<String>();
		File testModules = new File(modulesHome);
		cp.setGuiMode(true);
		cp.setDestdir(destDir);
		cp.setNcHome(ncHome);
		if (new File(modulesHome, "META-INF/module.xml").exists()) {
			moduleArr.add(testModules.getName());
			cp.setModulesHome(new File(modulesHome).getParent());
		} else {
			// listFiles returns null when the path is not a readable directory; that null becomes
			// an empty array, so the loop below runs zero times.
			File moduleFiles[] = testModules
					.listFiles(FileFilterFactory
							.existsFileFilter("META-INF/module.xml"));
			if (moduleFiles == null) {
				moduleFiles = new File[0];
			}
			// An empty module list only warns; the window still opens and can be confirmed with no
			// modules.
			if (moduleFiles.length == 0) {
				LoggerUtil.showMessage("NO MODULES!", "ERROR", 1);
			}
			for (File file : moduleFiles) {
				tempModules.add(file.getName());
			}
			// Here the typed directory itself is the modules home, stored as an absolute path,
			// whereas the single-module case stores its parent.
			cp.setModulesHome(new File(modulesHome).getAbsolutePath());
		}

		final JFrame frame = new JFrame();
		JPanel panel = new JPanel();
		ScrollPane sp = new ScrollPane();
		sp.add(panel);
		JButton confirmButton = new JButton("选定");
		frame.setContentPane(sp);
		final GridBagLayout gridbag = new GridBagLayout();
		final GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(gridbag);
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER; // end row

		gridbag.setConstraints(confirmButton, c);
		panel.add(confirmButton);

		JLabel genModulesLabel = new JLabel("请选择module");
		gridbag.setConstraints(genModulesLabel, c);
		panel.add(genModulesLabel);
		Iterator<String> it = tempModules.iterator();
		JCheckBox checkModule;
		while (it.hasNext()) {
			checkModule = new JCheckBox(it.next());
			gridbag.setConstraints(checkModule, c);
			modulesCheckArr.add(checkModule);
			panel.add(checkModule);
		}
		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		Map<String, Integer> genTypeMap;
		// The version radio decides both the version string in cp and which name-to-code map
		// supplies the type boxes; for example, WAS stores "WAS6X" and lists the keys of
		// TypesHelper.getWasMap().
		if (ncCheckRadio.isSelected()) {
			genTypeMap = TypesHelper.getNCMap();
			cp.setVersion("NC6X");
		} else if (wasCheckRadio.isSelected()) {
			genTypeMap = TypesHelper.getWasMap();
			cp.setVersion("WAS6X");
		} else if (wlsCheckRadio.isSelected()) {
			genTypeMap = TypesHelper.getWlsMap();
			cp.setVersion("WLS6X");
		} else if (wasejb3CheckRadio.isSelected()) {
			genTypeMap = TypesHelper.getWas3Map();
			cp.setVersion("WASEJB3");
		} else {
			genTypeMap = null;
			LoggerUtil.showMessage(
					"Illegal configuration!,"
							+ "please check your inputs and selects",
					"error", 1);
			// With no version chosen, the method stops here; the frame built above is never made
			// visible and cp is left unchanged.
			return;
		}
		Set<String> gens = genTypeMap.keySet();
		JLabel genTypesLabel = new JLabel("生成的文件类型为");
		gridbag.setConstraints(genTypesLabel, c);
		panel.add(genTypesLabel);

		// Box labels are the map keys, and on confirm each ticked label is mapped back to its
		// integer code through the same map.
		for (String genType : gens) {
			JCheckBox check = new JCheckBox(genType);
			gridbag.setConstraints(check, c);
			panel.add(check);
			genTypesArr.add(check);
		}

		panel.doLayout();
		// The fixed 200x500 size relies on the ScrollPane to reach longer lists of modules and
		// types.
		frame.setSize(200, 500);
		frame.setVisible(true);

		confirmButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				// 记录选中的Module
				Iterator<JCheckBox> itModule = modulesCheckArr.iterator();
				while (itModule.hasNext()) {
					final JCheckBox check = itModule.next();
					if (check.isSelected())
						moduleArr.add(check.getText());
				}

				Iterator<JCheckBox> itGenType = genTypesArr.iterator();
				while (itGenType.hasNext()) {
					JCheckBox check = itGenType.next();
					if (check.isSelected())
						intArr.add(genTypeMap.get(check.getText()));
				}
				// The list is set even when nothing is ticked, so on this path the type list is
				// empty rather than null.
				cp.setGenTypes(intArr);
				if (cmtCheckRadio.isSelected())
					cp.setUnitLevel("component");
				else if (fileCheckRadio.isSelected())
					cp.setUnitLevel("file");
				else if (moduleCheckRadio.isSelected())
					cp.setUnitLevel("module");
				else if (strictCheckRadio.isSelected())
					cp.setUnitLevel("strict");
				cp.setMultiThread(multiThreadCheckBox.isSelected());
				cp.setIncremental(incrementalCheckBox.isSelected());
				// Refreshing moduleDirs here means the summary and doGen use the confirmed
				// modules.
				moduleDirs = moduleArr.toArray(new String[moduleArr.size()]);
				setCp(cp);
				// Only the selection window closes; the panel keeps showing the input form until
				// the show button is pressed.
				frame.dispose();

			}
		});

	}

	/**
	 * Parses the configured modules and runs the generator for cp. Failures in either step are
	 * printed to the console and shown in the UI; generation is skipped if parsing fails.
	 */
	public void doGen() {

		// The parser is chosen from the current cp and from getClazzLoader.
		IParser parser = ParserFactory.getInstance().createParser(getCp(),
				getClazzLoader());
		BSGraphMeta graphMeta = null;
		try {
			// Parses below the modules home stored in cp, limited to moduleDirs; for the
			// single-module example, that is D:\MY_HOME\modules with ["uap"].
			graphMeta = parser.parse(new File(getCp().getModulesHome()),
					moduleDirs);
		} catch (Exception e1) {
			e1.printStackTrace();
			// String.valueOf turns a null message into the text "null", so the dialog still opens.
			LoggerUtil.showMessage(String.valueOf(e1.getMessage()), "error", 1);
			return;
		}
		try {
			GeneratorFactory.getInstance().getGenerator(getCp())
					.generate(graphMeta);
		} catch (GenerateException e) {
			e.printStackTrace();
			LoggerUtil.showMessage(String.valueOf(e.getMessage()), "error", 1);
		}
	}

	/**
	 * Rebuilds the panel as a read-only summary of cp, with buttons to generate code or return to
	 * the form. It reads cp directly, so it must only run with a non-null cp; the constructor and
	 * the show button both check this.
	 */
	public void showConfig() {
		// 清除原有Panel
		removeAll();
		repaint();
		// moduleDirs is replaced only when modules were chosen; otherwise the array set by the
		// constructor or by confirming a configuration stays in use.
		if (moduleArr.size() > 0) {
			Iterator<String> itModule = moduleArr.iterator();
			moduleDirs = new String[moduleArr.size()];
			int i = 0;
			while (itModule.hasNext()) {
				moduleDirs[i] = itModule.next();
				i++;
			}
		}
		JLabel versionLabel = new JLabel("要生成的版本为: " + cp.getVersion());

		JLabel modulesHomeLabel = new JLabel("您设置的Modules Home是: "
				+ cp.getModulesHome());

		JLabel ncHomeLabel = new JLabel("您设置的NC Home是: " + cp.getNcHome());

		JLabel destDirLabel = new JLabel("目标路径为: " + cp.getDestdir());

		JButton codeGen = new JButton("生成代码");

		JButton cancel = new JButton("重新配置");

		// A null type list is reported as "all types of this version"; otherwise each code is
		// turned back into its name through TypesHelper.getISMap().
		Collection<Integer> destCodes = cp.getGenTypes();

		final GridBagLayout gridbag = new GridBagLayout();
		final GridBagConstraints c = new GridBagConstraints();
		setLayout(gridbag);
		JPanel cpanel = new JPanel();
		cpanel.add(codeGen);
		cpanel.add(cancel);

		c.fill = GridBagConstraints.BOTH;
		c.weightx = 0.0;
		c.gridwidth = GridBagConstraints.REMAINDER; // end row
		gridbag.setConstraints(versionLabel, c);
		add(versionLabel);

		gridbag.setConstraints(ncHomeLabel, c);
		add(ncHomeLabel);

		gridbag.setConstraints(modulesHomeLabel, c);
		add(modulesHomeLabel);

		gridbag.setConstraints(destDirLabel, c);
		add(destDirLabel);

		JLabel mTextLabel = new JLabel("您选定的modules有");
		gridbag.setConstraints(mTextLabel, c);
		add(mTextLabel);

		// Adds one label per module name, in array order.
		for (String s : moduleDirs) {
			JLabel moduleLabel = new JLabel(s);
			gridbag.setConstraints(moduleLabel, c);
			add(moduleLabel);
		}
		// 如果选择了某些类型的代码...
		if (destCodes == null) {
			JLabel tpTextLabel = new JLabel("您要生成本版本下的所有类型的代码");
			gridbag.setConstraints(tpTextLabel, c);
			add(tpTextLabel);
		} else {

			Iterator<Integer> it = destCodes.iterator();
			Map<Integer, String> map = TypesHelper.getISMap();
			JLabel tpTextLabel = new JLabel("您选定的生成类型有");
			gridbag.setConstraints(tpTextLabel, c);
			add(tpTextLabel);

			while (it.hasNext()) {
				JLabel typeLabel = new JLabel(map.get(it.next()));
				gridbag.setConstraints(typeLabel, c);
				add(typeLabel);
			}
		}
		// Shows the unit level as stored in cp; it was set only if a tolerance radio was selected
		// at confirm.
		JLabel debugLabel = new JLabel("debug 级别：" + cp.getUnitLevel());
		gridbag.setConstraints(debugLabel, c);
		add(debugLabel);
		gridbag.setConstraints(cpanel, c);
		add(cpanel);

		// The listeners are attached to buttons created in this call, so earlier views' buttons
		// are discarded along with their listeners.
		setVisible(true);
		doLayout();
		cpanel.doLayout();
		repaint();

		codeGen.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				doGen();
			}
		});

		cancel.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				showEditConfig();
			}
		});
	}

	public CompilerProperties getCp() {
		return cp;
	}

	public void setCp(CompilerProperties cp) {
		this.cp = cp;
	}

	/**
	 * Falls back to the calling thread's context class loader when none was given, as with the
	 * null passed by GeneratorUIMain.
	 */
	public ClassLoader getClazzLoader() {
		return clazzLoader == null ? Thread.currentThread()
				.getContextClassLoader() : clazzLoader;
	}

	public void setClazzLoader(ClassLoader clazzLoader) {
		this.clazzLoader = clazzLoader;
	}

	public String[] getModuleDirs() {
		return moduleDirs;
	}

	public void setModuleDirs(String[] moduleDirs) {
		this.moduleDirs = moduleDirs;
	}

}
