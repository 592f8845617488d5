/*
 * Writes one application.xml into the destination directory for the whole graph, not one file per
 * EJB. It lists every EJB name in the graph's modules and adds the names recorded in
 * history/application.xml, so EJBs from earlier runs are kept. It also lists the web applications
 * found under hotwebs and webapps. After rendering, generate copies the new file into history, so
 * the next run merges with it.
 */
package nc.bs.gen.generator.std;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.stream.XMLStreamReader;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.generator.AbstractGenerator;
import nc.bs.gen.generator.GenerateException;
import nc.bs.gen.meta.BSEjbMeta;
import nc.bs.gen.meta.BSGraphMeta;
import nc.bs.gen.meta.BSModuleMeta;
import nc.bs.gen.template.TemplateManager;
import nc.vo.jcom.io.FileFilterFactory;
import nc.vo.jcom.io.FileUtil;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.pellero.xv.VisitorSupport;
import org.pellero.xv.Xvs;

public class STDAppXmlGenerator extends AbstractGenerator {
	public STDAppXmlGenerator(CompilerProperties cp) throws GenerateException {
		super(cp);
	}

	@Override
	protected void initVMParameter(BSGraphMeta graphMeta, BSEjbMeta ejbMeta, VelocityContext context) {
		// A set, so a name found in both the graph and the history file appears once.
		final Set<String> ejbNames = new HashSet<String>();
		for (BSModuleMeta moduleMeta : graphMeta.getChildren()) {
			for (BSEjbMeta aejbMeta : moduleMeta.getChildren()) {
				ejbNames.add(aejbMeta.getName());
			}
		}

		// 打补丁增量更新application.xml,合并老节点。
		File hf = new File(new File(cp.getNcHome(), "history"), "application.xml");
		// With no history file, only the current graph's EJB names are used.
		if (hf.exists()) {
			Xvs xvs = new Xvs();

			xvs.addVisitor("application/module/ejb", new VisitorSupport() {
				public void endElement(XMLStreamReader reader, Xvs xvs) throws Exception {
					String txt = xvs.getText().trim();
					// Drops the last four characters of each module/ejb entry, for example
					// "nc.itf.Foo.jar" becomes "nc.itf.Foo", so the result matches the bare names
					// taken from the graph.
					ejbNames.add(txt.substring(0, txt.length() - 4));
				}
			});
			FileInputStream fin = null;
			try {
				fin = new FileInputStream(hf);
				xvs.parse(ejbNames, fin);
			} catch (Exception exp) {
				exp.printStackTrace();
			} finally {
				if (fin != null)
					try {
						fin.close();
					} catch (IOException e) {
					}
			}
		}

		context.put("ejbNames", ejbNames);

		List<String> appNameList = new ArrayList<String>();
		List<String> appWarList = new ArrayList<String>();
		// Scans hotwebs before webapps, so its applications come first in both lists. The two
		// lists stay index-aligned.
		this.getWebAppNames(appNameList, appWarList, this.getCp().getNcHome(), "hotwebs");
		this.getWebAppNames(appNameList, appWarList, this.getCp().getNcHome(), "webapps");
		context.put("appNames", appNameList);
		context.put("appWars", appWarList);

	}

	@Override
	public void generate(BSGraphMeta graphMeta) throws GenerateException {
		// The copy runs after rendering so the history holds the file just written. A failed copy
		// is printed and not rethrown.
		super.generate(graphMeta);

		// 同时生成history文件
		File hf = new File(cp.getNcHome(), "history");
		try {
			FileUtil.copy(new File(cp.getDestdir(), "application.xml"), hf);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds every subdirectory of ncHome/webDir that contains WEB-INF/web.xml, skipping nc_web in
	 * any letter case. The war list gets the directory name. The name list cuts the name at the
	 * first "_web", so "uap_web" gives "uap" and "a_web_web" gives "a". A missing directory makes
	 * listFiles return null, and nothing is added.
	 */
	private void getWebAppNames(List<String> appNameList, List<String> appWarList, String ncHome, String webDir) {
		File webHome = new File(ncHome, webDir);
		File webAppDirs[] = webHome.listFiles(FileFilterFactory.and(new FileFilter[]{FileFilterFactory.directoryFileFilter(),
				FileFilterFactory.existsFileFilter("WEB-INF/web.xml")}));

		if (webAppDirs != null && webAppDirs.length != 0) {
			for (int i = 0; i < webAppDirs.length; i++) {
				String name = webAppDirs[i].getName();
				if (!name.equalsIgnoreCase("nc_web")) {
					if (name.endsWith("_web")) {
						appNameList.add(name.substring(0, name.indexOf("_web")));
					} else {
						appNameList.add(name);
					}
					appWarList.add(name);
				}
			}
		}
	}

	@Override
	protected File getGenerateFile(BSEjbMeta ejbMeta, BSGraphMeta graphMeta) {
		return new File(cp.getDestdir(), "application.xml");
	}

	@Override
	protected Template newTemplate() {
		return TemplateManager.getInstance().createTemplate("std21/application.vm");
	}

	/**
	 * Returning false marks this generator as working on the whole graph. getGenerateFile ignores
	 * its EJB argument to match.
	 */
	@Override
	protected boolean focusEjbMeta() {
		return false;
	}
}
