/*
 * Holds the settings of one code-generation run as plain mutable fields with getters and setters,
 * so a single object can be handed to the parser and generator factories instead of many separate
 * arguments. GenTask's initCp fills it before parsing, and execute sets the parse flag to false if
 * parsing throws. No value is validated and no access is synchronized, so each run should build
 * and fill its own instance.
 */
package nc.bs.gen;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import nc.bs.gen.generator.IGeneratorType;

/**
 * 
 * 管理编译参数的类对象，所有编译模块相关的参数将放入此对象，便于传递，同时也有利于扩展新的参数
 * 
 * 
 */
public class CompilerProperties implements IGeneratorType {

	private String ncHome;

	private String modulesHome;

	private String destDir;

	private String version;

	private boolean guiMode = false;

	private String unitLevel;

	/**
	 * Starts true and turns false only when set; GenTask sets it false when parsing throws.
	 */
	private boolean parseSuccess = true;

	private boolean incremental;

	private boolean multiThread = false;

	/**
	 * Defaults to true; GenTask always overwrites it with its own flag, which also defaults to
	 * true.
	 */
	private boolean continueOnInvalid = true;

	/**
	 * Stays null unless set; GenTask passes null rather than an empty collection when no genTypes
	 * element was configured.
	 */
	private Collection<Integer> genTypes = null;

	private HashSet<String> parseFiles = null;

	private Map<String, String> miscData = new HashMap<String, String>();

	private boolean fullSuccess;

	public String getDestdir() {
		return destDir;
	}

	public void setDestdir(String destdir) {
		this.destDir = destdir;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public boolean isGuiMode() {
		return guiMode;
	}

	public void setGuiMode(boolean guiMode) {
		this.guiMode = guiMode;
	}

	/**
	 * Looks the key up in miscData and returns null for any key never stored through setMiscData.
	 */
	public Object getMiscData(Object key) {
		return miscData.get(key);
	}

	public void setMiscData(String key, String value) {
		this.miscData.put(key, value);
	}

	public String getNcHome() {
		// A null, empty or all-whitespace value falls back to the JVM working directory and is
		// stored in the field, so later calls keep returning that path; for example "  " becomes
		// the value of user.dir.
		if (ncHome == null || ncHome.trim().length() < 1) {
			ncHome = System.getProperty("user.dir");
		}
		return ncHome;
	}

	public void setNcHome(String ncHome) {
		this.ncHome = ncHome;
	}

	public Collection<Integer> getGenTypes() {
		return genTypes;
	}

	public void setGenTypes(Collection<Integer> genTypes) {
		this.genTypes = genTypes;
	}

	public String getModulesHome() {
		return modulesHome;
	}

	public void setModulesHome(String modulesHome) {
		this.modulesHome = modulesHome;
	}

	public String getUnitLevel() {
		return unitLevel;
	}

	public void setUnitLevel(String debugLevel) {
		this.unitLevel = debugLevel;
	}

	public boolean isParseSuccess() {
		return parseSuccess;
	}

	public void setParseSuccess(boolean parseSuccess) {
		this.parseSuccess = parseSuccess;
	}

	public boolean isIncremental() {
		return incremental;
	}

	public void setIncremental(boolean incremental) {
		this.incremental = incremental;
	}

	public boolean isMultiThread() {
		return multiThread;
	}

	public void setMultiThread(boolean multiThread) {
		this.multiThread = multiThread;
	}

	public HashSet<String> getParseFiles() {
		return parseFiles;
	}

	public void setParseFiles(HashSet<String> parseFiles) {
		this.parseFiles = parseFiles;
	}

	public boolean isContinueOnInvalid() {
		return continueOnInvalid;
	}

	public void setContinueOnInvalid(boolean continueOnInvalid) {
		this.continueOnInvalid = continueOnInvalid;
	}

	public boolean isFullSuccess() {
		return fullSuccess;
	}

	public void setFullSuccess(boolean flag) {
		this.fullSuccess = flag;
	}

}
