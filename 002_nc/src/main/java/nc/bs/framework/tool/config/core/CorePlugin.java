/*
 * Runs a Swing configuration console as a JPF application plugin that gathers the extensions
 * connected to its "ConfigTool" extension point and sorts them by their "order" parameter. Each
 * extension is offered as a Settings menu item, a list entry and, optionally, an icon button.
 * Choosing one loads its declared class as an IConfigTool through its own plugin's class loader
 * and lets it fill the main frame's content pane, replacing the panel at index 1. The menu, list
 * and icons are kept in step by extension name, so the tool on show has its entry disabled or
 * selected. Once the frame is shown, standard output and error are sent through GUILogPrt to the
 * log area and a log file.
 */
package nc.bs.framework.tool.config.core;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.java.plugin.boot.Application;
import org.java.plugin.boot.ApplicationPlugin;
import org.java.plugin.registry.Extension;
import org.java.plugin.registry.Extension.Parameter;
import org.java.plugin.registry.ExtensionPoint;
import org.java.plugin.util.ExtendedProperties;

public final class CorePlugin extends ApplicationPlugin implements Application , java.awt.event.ActionListener{

	/**
	 * plugin ID.
	 */
	public static final String PLUGIN_ID =
			"nc.bs.framework.tool.mwconfig.core";

	// extensions cache
	private Map<String, Extension> extMap = new HashMap<String, Extension>();
	/**
	 * Extensions in sorted order. Row and index positions in the list panel come from this list,
	 * so it must be filled before any UI is built.
	 */
	private List<Extension> extList;
	/**
	 * Icon buttons keyed by extension name, used by setIconState to disable the button of the tool
	 * on show.
	 */
	private Map<String, JButton> iconMap = new HashMap<String, JButton>();
	/**
	 * Settings menu items keyed by extension name. The list listener reads an item's enabled flag
	 * to tell whether a tool is already on show.
	 */
	private Map<String, JMenuItem> optionSubMenuMap = new HashMap< String, JMenuItem>();

	//主界面
	private final MainFrame mainFrame = new MainFrame();

	final JList listOption = new JList();

	//日志打印流写入
	BufferedWriter buffWt = null;

	protected void doStart() throws Exception {
	}

	protected void doStop() throws Exception {
	}

	/**
	 * Returning this makes the framework call startApplication on this same plugin instance.
	 */
	protected org.java.plugin.boot.Application initApplication(final ExtendedProperties config,
			final String[] args) throws Exception {
		return this;
	}

	public void startApplication() {
		// Swing components must be built on the event dispatch thread, so GUI creation is queued
		// there.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createAndShowGUI();
			}
		});
	}
	/** 缓存扩展点内容列表*/
	private void createExtMap() {

		// The extension point is looked up under this plugin's own descriptor id.
		final ExtensionPoint toolExtPoint = getManager().getRegistry().getExtensionPoint(getDescriptor().getId(), "ConfigTool");
		final Extension[] exts = toolExtPoint.getConnectedExtensions()
				.toArray(new Extension[0]);
		Arrays.sort(exts,new Comparator<Extension>(){

			public int compare(Extension ext1, Extension ext2) {
				// Orders are compared as strings, so "10" sorts before "9" unless the values are
				// zero-padded.
				return ext1.getParameter("order").valueAsString().compareTo(ext2.getParameter("order").valueAsString());
			}

		});

		extList = Arrays.asList(exts);
		for (final Extension ext : exts) {
			final String extName = ext.getParameter("name").valueAsString();
			// A later extension with the same name replaces an earlier one here, while extList
			// keeps both.
			extMap.put(extName, ext);
		}
	}

	private JMenu createJMenu(String text, char mnemonic){
		JMenu menu = new JMenu();
		menu.setMnemonic(mnemonic);
		menu.setText(text);
		// The menu reports to this class's actionPerformed, which does nothing; the real behaviour
		// is in the listeners added per item.
		menu.addActionListener(this);
		return menu;
	}

	private JMenuItem createJMenuItem(String text, char mnemonic){
		JMenuItem item = createJMenuItem(text);
		item.setMnemonic(mnemonic);
		return item;
	}

	private JMenuItem createJMenuItem(String text){
		JMenuItem item = new JMenuItem();
		item.setText(text);
		// The name is set to the text so that the Settings item listeners can match the source
		// item against a plugin name.
		item.setName(text);
		item.addActionListener(this);
		return item;
	}

	/** 初始化菜单 */
	private void initMenuBar(JMenuBar menuBar) {
		JMenu File =createJMenu("文件(F)",'F');
		File.setText("文件(F)");
		File.setMnemonic('F');
		menuBar.add(File);
		JMenuItem Exit=createJMenuItem("退出(X)", 'X');
		Exit.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// The log writer is flushed and closed before exit so that buffered log text
					// reaches configsys.log.
					if(buffWt != null){
						try {
							buffWt.flush();
							buffWt.close();
						} catch (IOException e1) {}
					}
					System.exit(0);
				}
		});
		File.add(Exit);
		JMenu Option=createJMenu("设置(O)",'O');
		menuBar.add(Option);
		JMenu Help=createJMenu("帮助(H)",'H');
		menuBar.add(Help);
		JMenuItem Help1 = createJMenuItem("帮助(F1)",'F');
		Help.add(Help1);

		JMenuItem about = createJMenuItem("关于(A)...",'A');
		Help.add(about);
		initOptionSubMenuItems(Option);
		// The first extension is the one shown at startup, so its Settings item starts disabled.
		setMenuState(getFristPluginName());
	}
	/** 初始化设置选项菜单列表 */
	private void initOptionSubMenuItems(JMenu Option) {
			Iterator extIte = extList.iterator();
			JMenuItem optionItem = new JMenuItem();
			Extension ext = null;
			Parameter iconParam = null;
			URL iconUrl = null;
			ImageIcon imageIcon = null;
			while(extIte.hasNext()){
				final String plugName = ((Extension)extIte.next()).getParameter("name").valueAsString();
				optionItem=createJMenuItem(plugName);
				ext = extMap.get(plugName);
				iconParam = ext.getParameter("icon");
				if (iconParam != null) {
					// icon URL lookup.
					iconUrl = getManager().getPluginClassLoader(ext.getDeclaringPluginDescriptor())
								.getResource(iconParam.valueAsString());
					// The icon is resolved as a resource of the plugin that declares the
					// extension, not of this plugin.
					imageIcon = new ImageIcon(iconUrl);
					optionItem.setIcon(imageIcon);
				}
				Option.add(optionItem);
				optionSubMenuMap.put(plugName, optionItem);
				optionItem.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent evt) {
						if(((JMenuItem)evt.getSource()).getName().trim().equals(plugName)){
							updateUIByPlugname(plugName);
						}

					}
				});
			}
	}
	/**根据插件名称更新UI界面*/
	private void updateUIByPlugname(String plugName) {
		// Index 1 of the content pane is taken to be the current tool panel. A BaseConfigPanel is
		// given leave() first, and a failure there is reported but does not stop the switch.
		Component comp = mainFrame.getContentPane().getComponent(1);
		if (comp instanceof BaseConfigPanel) {
			try {
				((BaseConfigPanel)comp).leave();
			} catch (Exception e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(mainFrame, e.getMessage());
			}
		}
		// The old panel is removed before updateMainPanel adds the new one, so the new panel takes
		// index 1.
		mainFrame.getContentPane().remove(1);
		updateMainPanel(plugName);
		setMenuState(plugName);
		setListState(plugName);
	}
	/** 初始化图标面板 */
	private void initIconPanel(JPanel iconPanel){
		Iterator extIter = extList.iterator();
		iconPanel.setPreferredSize(new Dimension(100,40));
		while (extIter.hasNext()) {
			final String plugName = ((Extension)extIter.next()).getParameter("name").valueAsString();
			Extension ext = extMap.get(plugName);
			Parameter iconParam = ext.getParameter("icon");
			if (iconParam != null) {
				// icon URL lookup.
				URL iconUrl = getManager().getPluginClassLoader(ext.getDeclaringPluginDescriptor())
							.getResource(iconParam.valueAsString());
				final Icon imageIcon = new ImageIcon(iconUrl);
				JButton iconButton = new JButton();
				iconButton.setMargin(new Insets(0, 0, 0, 0));
				iconButton.setIcon(imageIcon);
				iconButton.setName(plugName);
				iconButton.setToolTipText(plugName);
				iconPanel.add(iconButton);
				iconMap.put(plugName, iconButton);
				iconButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// This handler removes the component at index 2, not 1 as the menu and
						// list paths do.
						mainFrame.getContentPane().remove(2);
						updateMainPanel(((JButton)e.getSource()).getName());
						setIconState(plugName);
						setMenuState(plugName);
						setListState(plugName);
					}
				});
			}
			// This runs once per extension inside the loop, each time disabling the first plugin's
			// button.
			setIconState(getFristPluginName());
		}

	}


	/** 初始化列表面板 */
	private void initListPanel() {
		final JScrollPane listPanel = mainFrame.getListPanel();
		final Object[] objs = new Object[extList.size()];
		for (int i = 0; i < extList.size(); i++) {
			Extension ext = extList.get(i);
			// List rows are in extList order, so row i matches extList.get(i), which is what
			// setListState relies on.
			objs[i] = getExtName(ext);
		}
		listPanel.setViewportView(listOption);
		listOption.setListData(objs);
		addListListener(listOption );
		setListState(getFristPluginName());
	}

	/** 更新主面板 */
	private void updateMainPanel(String pluginName) {
		final Extension ext = extMap.get(pluginName);
		// display tool panel.
		try {
			// activate plugin.
			getManager().activatePlugin(ext.getDeclaringPluginDescriptor().getId());

			// plugin class loader lookup.
			ClassLoader classLoader = getManager().getPluginClassLoader(
					ext.getDeclaringPluginDescriptor());
			// tool class lookup.
			Class toolCls = classLoader
					.loadClass(ext.getParameter("class").valueAsString());
			// create instance of tool class.
			IConfigTool tool  = (IConfigTool) toolCls.newInstance();
			// The tool adds its own components to the content pane it receives.
			tool.init(mainFrame.getContentPane());
		} catch (final Throwable t) {
			JScrollPane scrollPane = new JScrollPane();
			// On any failure a read-only stack trace, listing each cause in turn, takes the tool's
			// place, so index 1 is still filled for the next switch.
			mainFrame.getContentPane().add(scrollPane);
			StringBuffer sb = new StringBuffer();
			String nl = System.getProperty("line.separator");
			Throwable err = t;
			for (; err != null; err = err.getCause()) {
				if (err != t) {
					sb
							.append(nl)
							.append("Caused by " + err)//$NON-NLS-1$
							.append(nl).append(nl);
				}
				StackTraceElement[] stackTrace = err.getStackTrace();
				for (int i = 0; i < stackTrace.length; i++) {
					sb.append(stackTrace[i].toString()).append(nl);
				}
			}
			JTextArea textArea = new JTextArea(sb.toString());
			textArea.setBackground(SystemColor.control);
			textArea.setEditable(false);
			scrollPane.setViewportView(textArea);
			textArea.setCaretPosition(0);
			// Lays out the error panel, as tools do after adding theirs.
			mainFrame.getContentPane().validate();

			t.printStackTrace();
		}

	}
	/*
	 * 创建静态UI面板
	 */
	protected void createAndShowGUI() {

		// create Config extensions map.
		createExtMap();

		JMenuBar menuBar = mainFrame.getMyMenuBar();
		// createExtMap must have run first, because the menu, list and main panel all read extList
		// and extMap.
		initMenuBar(menuBar);

		// init list
		initListPanel();

		// init Main panel.
		String friPlugName = getFristPluginName();
		// With no extensions there is no first name and no tool panel is added.
		if(friPlugName != null)
			updateMainPanel(friPlugName);
		/** 显示 */
		mainFrame.setVisible(true);

		PrintStream   oldprintStream   =   System.out;
		// Output still reaches the old standard output as well as the log area and the log file.
		guiLogPrt=new GUILogPrt(oldprintStream,getLogBfWt(),mainFrame.getLogTextArea());
		System.setErr(guiLogPrt);
		System.setOut(guiLogPrt);
	}
	/**创建日志文件写入器*/
	public BufferedWriter getLogBfWt(){
		File logFile = new File("configsys.log");
		if(!logFile.exists()){
			try {
				logFile.createNewFile();
			} catch (IOException e1) {
				System.out.println("新建configsys.log时出错："+e1);
			}
		}
		try {
			// FileWriter without append mode truncates configsys.log on each start. If opening
			// fails, buffWt stays null and GUILogPrt skips the file.
			buffWt=new BufferedWriter(new FileWriter(logFile));
		} catch (IOException e) {
			System.out.println("在获取configsys.log写入流时出错："+e);
		}
		return buffWt;
	}

	public GUILogPrt guiLogPrt = null;

	private void addListListener(final JList list) {
		list.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {
				 // setListState runs after setMenuState has disabled the shown plugin's item, so
				 // the check on that item keeps it from re-entering updateUIByPlugname.
				 if(!e.getValueIsAdjusting()){
					 String plugName = (String)list.getSelectedValue();
					 JMenuItem item = optionSubMenuMap.get(plugName);
					 if(item != null && item.isEnabled()){
						 updateUIByPlugname(plugName);
					 }
				 }
			}
		});
	}

	private void setMenuState(String plugName){
		Iterator menuIter = optionSubMenuMap.keySet().iterator();
		while(menuIter.hasNext()){
			String myName = (String)menuIter.next();
			JMenuItem menuItem = optionSubMenuMap.get(myName);
			// Only the item of the tool on show is disabled; all others are enabled.
			if(plugName.equals(myName)){
				menuItem.setEnabled(false);
			}else{
				menuItem.setEnabled(true);
			}
		}
	}
	private void setListState(String plugName){
		// Selecting the row fires the list listener, which returns early because setMenuState has
		// already disabled this name's item.
		listOption.setSelectedIndex(getExtOrderByPlugName(plugName));
	}
	private void setIconState(String plugName){
		Iterator iconIter = iconMap.keySet().iterator();
		while(iconIter.hasNext()){
			String myName = (String)iconIter.next();
			JButton iconButton = iconMap.get(myName);
			if(plugName.equals(myName)){
				iconButton.setEnabled(false);
			}else{
				iconButton.setEnabled(true);
			}
		}
	}
	private int getExtOrderByPlugName(String plugName){
		Extension ext = extMap.get(plugName);
		if(ext != null){
			return extList.indexOf(ext);
		}
		// An unknown name maps to index 0, which selects the first row.
		return 0;
	}
	private String getExtName(Extension ext){
		if(ext!=null){
			return ext.getParameter("name").valueAsString();
		}
		return "????????????????";
	}
	private String getFristPluginName(){
		if(extList.size()>0){
			final Extension first = extList.get(0);
			return first.getParameter("name").valueAsString();
		}
		return null;
	}
	public void actionPerformed(ActionEvent e) {


	}
}
