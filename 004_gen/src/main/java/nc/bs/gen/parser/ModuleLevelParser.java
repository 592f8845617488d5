/*
 * Parses every file of one module in turn with a single Xvs visitor driven by the base class's
 * path pattern pp, so that all the files fill the same BSModuleMeta. Because of this, EJBs read
 * from earlier files are already present when later files are checked for duplicates. The first
 * file that fails stops the loop and the whole module is dropped. Otherwise the module joins the
 * graph only if parsing gave it at least one child.
 */
package nc.bs.gen.parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.meta.BSGraphMeta;
import nc.bs.gen.meta.BSModuleMeta;
import nc.bs.gen.util.LoggerUtil;

import org.pellero.xv.Xvs;

public class ModuleLevelParser extends AbstractParser {
	private static final String beginParseMsg = "begin parsing file %s of module %s";

	private static final String endParseMsg = "end parsing file %s of module %s";

	private static final String parseError = " exception Occured! module: %s, parse this module abandoned!";

	public ModuleLevelParser(CompilerProperties cp, ClassLoader loader) {
		super(cp, loader);
	}

	@Override
	public void handle(BSGraphMeta graphMeta, BSModuleMeta moduleMeta,
			File[] mfs) throws Exception {
		String moduleName = moduleMeta.getName();
		Xvs cxos = new Xvs();
		cxos.setVisitorPathPattern(pp);
		boolean flag = true;
		FileInputStream in = null;
		for (int j = 0; j < mfs.length; j++) {
			if (LoggerUtil.log.isDebugEnabled()) {
				LoggerUtil.log.debug(String.format(beginParseMsg, mfs[j]
						.getName(), moduleName));
			}
			try {
				// The file name becomes the Xvs id, and the pattern visitors read it to tell
				// .module and _proxy.module files from the others.
				cxos.setId(mfs[j].getName());
				in = new FileInputStream(mfs[j]);
				cxos.parse(moduleMeta, in);
			} catch (Exception e) {
				// The stack trace goes to standard error as well as to the error log.
				e.printStackTrace();
				if (LoggerUtil.log.isErrorEnabled()) {
					LoggerUtil.log.error(String.format(parseError, moduleName),
							e);
				}
				flag = false;
				// The remaining files are skipped, and finally still closes the stream of the
				// failing file.
				break;
			} finally {
				if (LoggerUtil.log.isDebugEnabled()) {
					LoggerUtil.log.debug(String.format(endParseMsg, mfs[j]
							.getName(), moduleName));
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
		// The add is synchronized on the graph, so it cannot interleave with other threads that
		// lock the same graph.
		if (flag) {
			synchronized (graphMeta) {
				if (moduleMeta.getChildren().size() > 0) {
					graphMeta.addChild(moduleMeta);
				}
			}
		}
	}
}
