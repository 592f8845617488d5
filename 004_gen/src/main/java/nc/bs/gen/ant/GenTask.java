/*
 * Ant task that finds module directories under the modules home, parses their metadata into one
 * graph, checks that graph and generates source code into destDir. Ant configures the task through
 * its setters and create methods, then calls execute. execute builds a CompilerProperties from
 * those fields through initCp and passes it, together with a class loader built from the
 * configured classpath, to the parser and generator factories. For the length of the run the
 * thread context class loader is switched to the task's own loader, and it is restored in a
 * finally block.
 */
package nc.bs.gen.ant;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.generator.GenerateException;
import nc.bs.gen.generator.GeneratorFactory;
import nc.bs.gen.meta.BSGraphMeta;
import nc.bs.gen.meta.BSModuleMeta;
import nc.bs.gen.parser.GraphChecker;
import nc.bs.gen.parser.IParser;
import nc.bs.gen.parser.ParserFactory;
import nc.bs.gen.util.LoggerUtil;
import nc.bs.gen.util.ModuleUtil;
import nc.bs.gen.util.TypesHelper;
import nc.bs.logging.Level;

import org.apache.tools.ant.AntClassLoader;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.taskdefs.MatchingTask;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.types.Reference;

/**
 * 
 * 源文件生成ant任务入口类
 * 
 * 
 */
public class GenTask extends MatchingTask {

	/**
	 * Format strings passed to String.format when logging.
	 */
	private static final String msgModules = "analysis modules : %s";
	private static final String msgNoModules = "No modules at all, please check your modulesHome configuration";
	private static final String msgSuccessGot = "Successfully Got: %s";
	private static final String errorGen = "Error occured during generate code ";

	// 模块所在目录
	private File modulesHome;
	// log output level ,it will affect the parser and generator.
	private String logLevel = "ERROR";
	// if meta file is missing,whether to continue processing
	private boolean continueOnInvalid = true;
	// NC的家目录
	private File ncHome;
	// 源码的生成目录
	private File destDir;
	// 源码的版本
	private String version;
	// 解析器实体
	private IParser parser;
	// 类路径
	private Path classPath;
	// 是否进行增量编译
	private boolean incremental;
	// 是否作多线程处理
	private boolean multiThread;
	private String unitLevel;
	// 版本类型代码跟名称的关系
	private java.util.Map<String, Integer> helperMap = new HashMap<String, Integer>();
	// 预生成代码类型
	private java.util.HashSet<Integer> genSet = new HashSet<Integer>();
	// 生成类型配置
	private java.util.Collection<GenTypes> genTypesArr = new ArrayList<GenTypes>();
	// properties for Compiler
	private CompilerProperties cp = null;

	public void execute() throws BuildException {
		// Level.getLevel returns null for an unknown name, and then the logger keeps its current
		// level.
		if (Level.getLevel(logLevel) != null) {
			LoggerUtil.setLevel(Level.getLevel(logLevel));
		}
		AntClassLoader clazzLoader = (AntClassLoader) GenTask.this.getClass().getClassLoader();
		ClassLoader oldLoader = Thread.currentThread().getContextClassLoader();
		// Code that resolves classes through the context loader then sees the task's classes; the
		// finally block restores the previous loader even when a BuildException escapes.
		Thread.currentThread().setContextClassLoader(clazzLoader);
		try {
		// Child-first and isolated, so classes on the configured classpath take precedence over
		// those of the task's loader; addJavaLibraries adds the JDK libraries.
		AntClassLoader moduleClazzLoader = GenTask.this.getProject().createClassLoader(classPath);
		moduleClazzLoader.setParent(clazzLoader);
		moduleClazzLoader.setParentFirst(false);
		moduleClazzLoader.setIsolated(true);
		moduleClazzLoader.addJavaLibraries();
		String[] getDirs = null;
		// 配置文件
		File configfile = new File(new File(this.getNcHome(), "bin"), "builtModules.txt");
		if (configfile.exists()) {
			HashSet<String> set = new HashSet<String>();
			String[] all = this.getModulesHome().list();
			ModuleUtil.Pattern ptn = ModuleUtil.getUserConfigPattern(configfile, null);
			// Includes replace the full directory listing, then excludes are removed; e.g.
			// directories a, b, c with no includes and exclude b give {a, c}. The set drops
			// duplicates and gives no fixed order.
			if (ptn.getIncludes() != null && ptn.getIncludes().length > 0) {
				String[] includes = ptn.getIncludes();
				for (String s : includes) {
					set.add(s);
				}
			} else {
				if (all.length > 0) {
					for (String s : all) {
						set.add(s);
					}
				}
			}
			if (ptn.getExcludes() != null && ptn.getExcludes().length > 0) {
				String[] excludes = ptn.getExcludes();
				for (String s : excludes) {
					set.remove(s);
				}
			}
			getDirs = set.toArray(new String[set.size()]);
		} else {
			DirectoryScanner ds = getDirectoryScanner(getModulesHome());
			getDirs = ds.getIncludedDirectories();
		}
		// 过滤module没有的
		ArrayList<String> modulesArr = new ArrayList<String>();
		// 模块目录数组
		for (String s : getDirs) {
			// Only names with a META-INF/module.xml are kept, so configured names that are not
			// module directories are dropped without a message.
			File file = new File(this.getModulesHome(), s + "/META-INF/module.xml");
			if (file.exists()) {
				modulesArr.add(s);
			}
		}
		String[] moduleDirs = modulesArr.toArray(new String[modulesArr.size()]);
		// With no module left, the task logs an error and returns normally instead of failing the
		// build.
		if (moduleDirs.length == 0) {
			if (LoggerUtil.log.isErrorEnabled()) {
				LoggerUtil.log.error(msgNoModules);
			}
			return;
		}
		StringBuffer nameBuff = new StringBuffer();
		for (String s : moduleDirs) {
			nameBuff.append(s).append(' ');
		}
		if (LoggerUtil.log.isDebugEnabled()) {
			LoggerUtil.log.debug(String.format(msgModules, nameBuff.toString()));
		}
		// Maps each configured genTypes name to its code for this version; a name missing from the
		// map adds null to genSet.
		this.helperMap = TypesHelper.getVersionedMap(this.getVersion());
		for (GenTypes type : this.genTypesArr) {
			genSet.add(this.helperMap.get(type.getName()));
		}
		// Must run after genSet is filled, because initCp copies it.
		this.cp = initCp();
		BSGraphMeta graphMeta = new BSGraphMeta();
		this.parser = ParserFactory.getInstance().createParser(cp, moduleClazzLoader);
		try {
			graphMeta = parser.parse(this.getModulesHome(), moduleDirs);
		} catch (Exception e) {
			if (LoggerUtil.log.isErrorEnabled()) {
				LoggerUtil.log.error("parse exception occurred", e);
			}
			// Records the failure in cp before rethrowing, so checking and generation never run on
			// a failed parse.
			this.cp.setParseSuccess(false);
			throw new BuildException("parse exception occurred", e);
		}
		try {
			GraphChecker.checkGraph(graphMeta, moduleClazzLoader);
		} catch (Throwable e1) {
			if (LoggerUtil.log.isErrorEnabled()) {
				LoggerUtil.log.error(e1);
			}
			throw new BuildException(e1);
		}
		Collection<BSModuleMeta> genSuccess = graphMeta.getChildren();
		StringBuffer genBuffName = new StringBuffer();
		for (BSModuleMeta m : genSuccess) {
			genBuffName.append(" " + m.getName() + " ");
		}
		if (LoggerUtil.log.isDebugEnabled()) {
			LoggerUtil.log.debug(String.format(msgSuccessGot, genBuffName.toString()));
		}
		try {
			// 生成
			GeneratorFactory.getInstance().getGenerator(this.cp).generate(graphMeta);
		} catch (GenerateException e) {
			if (LoggerUtil.log.isErrorEnabled()) {
				LoggerUtil.log.error(errorGen, e);
			}
			throw new BuildException(errorGen, e);
		}
		} finally {
			Thread.currentThread().setContextClassLoader(oldLoader);
		}
	}

	public File getDestDir() {
		return destDir;
	}

	public void setDestDir(File destDir) {
		this.destDir = destDir;
	}

	public File getNcHome() {
		if (ncHome == null) {
			// Falls back to the working directory, or "." when user.dir is unset; unlike
			// CompilerProperties, the fallback is not stored.
			return new File(System.getProperty("user.dir", "."));
		}
		return ncHome;
	}

	public void setNcHome(File ncHome) {
		this.ncHome = ncHome;
	}

	public org.apache.tools.ant.types.Path createClasspath() {
		// The first nested classpath creates the path; later ones add to it, and the same shared
		// path is always returned.
		if (null == this.classPath) {
			this.classPath = new Path(this.getProject());
		} else {
			this.classPath.add(new Path(this.getProject()));
		}
		return this.classPath;
	}

	public void setClasspath(org.apache.tools.ant.types.Path setClasspath) {
		if (null == this.classPath) {
			this.classPath = setClasspath;
		} else {
			// A second classpath attribute or nested path is appended rather than replacing the
			// first.
			this.classPath.append(setClasspath);
		}
	}

	public void setClasspathRef(Reference r) {
		// Goes through createClasspath so the reference is attached to the task's shared path.
		this.createClasspath().setRefid(r);
	}

	public GenTypes createGenTypes() {
		// Each nested genTypes element is kept here; its name is resolved to a code only in
		// execute.
		GenTypes gen = new GenTypes();
		this.genTypesArr.add(gen);
		return gen;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUnitLevel() {
		return unitLevel;
	}

	public void setUnitLevel(String unitLevel) {
		this.unitLevel = unitLevel;
	}

	private CompilerProperties initCp() {
		CompilerProperties cp = new CompilerProperties();
		// destDir must be set before execute, since its absolute path is read here.
		cp.setDestdir(this.getDestDir().getAbsolutePath());
		cp.setGuiMode(false);
		cp.setNcHome(this.getNcHome().getAbsolutePath());
		cp.setModulesHome(this.getModulesHome().getAbsolutePath());
		cp.setVersion(this.getVersion());
		// Passes null instead of an empty set when no genTypes element was given.
		cp.setGenTypes((this.genSet.size() == 0 ? null : this.genSet));
		cp.setUnitLevel(this.getUnitLevel());
		cp.setIncremental(this.isIncremental());
		cp.setMultiThread(this.isMultiThread());
		cp.setContinueOnInvalid(this.isContinueOnInvalid());
		return cp;
	}

	public File getModulesHome() {
		if (this.modulesHome == null) {
			// Defaults to a "modules" directory under ncHome; this is computed on each call, so it
			// follows later changes to ncHome.
			return new File(getNcHome(), "modules");
		}
		return modulesHome;
	}

	public void setModulesHome(File modulesHome) {
		this.modulesHome = modulesHome;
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

	public String getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}

	public boolean isContinueOnInvalid() {
		return continueOnInvalid;
	}

	public void setContinueOnInvalid(boolean continueOnInvalid) {
		this.continueOnInvalid = continueOnInvalid;
	}
}
