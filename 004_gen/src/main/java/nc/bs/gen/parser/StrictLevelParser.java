/*
 * Parses all files of one module into the same BSModuleMeta with one Xvs visitor driven by the
 * inherited pattern pp, so EJBs from earlier files are seen by later ones. On the first failing
 * file it logs the error and returns at once, so the module never reaches the graph. After a full
 * pass the module is added only if it gained children, under a lock on the graph.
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

public class StrictLevelParser extends AbstractParser {
	
	private static final String beginParseMsg = "begin parsing file %s of module %s";

	private static final String endParseMsg = "end parsing file %s of module %s";

	private static final String parseError = " exception Occured! module: %s, parse abandoned!";

	public StrictLevelParser(CompilerProperties cp, ClassLoader loader) {
		super(cp, loader);
	}

	@Override
	public void handle(BSGraphMeta graph, BSModuleMeta moduleMeta, File[] mfs) throws Exception {
		//一次一个module
		String moduleName = moduleMeta.getName();
		Xvs cxos = new Xvs();
		cxos.setVisitorPathPattern(pp);
		boolean flag = true;
		FileInputStream in = null;
		//一次一个module的一个file/hbcomponent
		for (int j = 0; j < mfs.length; j++) {
			if (LoggerUtil.log.isDebugEnabled()) {
				LoggerUtil.log.debug(String.format(beginParseMsg, mfs[j].getName(), moduleName));
			}
			try {
				// The file name becomes the Xvs id, which the pattern visitors use to tell .module
				// and _proxy.module files apart.
				cxos.setId(mfs[j].getName());
				in = new FileInputStream(mfs[j]);
				cxos.parse(moduleMeta, in);
			} catch (Exception e) {
				if (LoggerUtil.log.isErrorEnabled()) {
					LoggerUtil.log.error(String.format(parseError, moduleName), e);
				}
				flag = false;
				// The return still runs finally, which logs the end message and closes the failing
				// file's stream.
				return;
			} finally {
				if (LoggerUtil.log.isDebugEnabled()) {
					LoggerUtil.log.debug(String.format(endParseMsg, mfs[j].getName(), moduleName));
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
			synchronized (graph) {
				if (moduleMeta.getChildren().size() > 0) {
					graph.addChild(moduleMeta);
				}
			}
		}
	}
}
