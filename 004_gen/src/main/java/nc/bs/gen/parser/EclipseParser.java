/*
 * Parses a module's metadata files with the shared path pattern, but only the files whose names
 * are in the CompilerProperties parse-file set. The module is added to the graph if it gained any
 * children. The first parse failure logs an error and returns, so nothing from that module reaches
 * the graph.
 */
package nc.bs.gen.parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashSet;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.meta.BSGraphMeta;
import nc.bs.gen.meta.BSModuleMeta;
import nc.bs.gen.util.LoggerUtil;

import org.pellero.xv.Xvs;

public class EclipseParser extends AbstractParser {

	private static final String beginParseMsg = "begin parsing file %s of module %s";
	private static final String endParseMsg = "end parsing file %s of module %s";
	private static final String parseError = " exception Occured! module: %s, parse abandoned!";

	public EclipseParser(CompilerProperties cp, ClassLoader loader) {
		super(cp, loader);
	}

	 

	@Override
	public void handle(BSGraphMeta graphMeta, BSModuleMeta moduleMeta, File[] mfs) throws Exception {
		String moduleName = moduleMeta.getName();
		Xvs cxos = new Xvs();
		cxos.setVisitorPathPattern(pp);
		boolean flag = true;
		HashSet<String> fileList = cp.getParseFiles();
		
		FileInputStream in = null;

		for (int j = 0; j < mfs.length; j++) {
			if (LoggerUtil.log.isDebugEnabled())
				LoggerUtil.log.debug(String.format(beginParseMsg, mfs[j]
						.getName(), moduleName));
			// Files in mfs that are not named in getParseFiles are logged as begun but never
			// opened.
			if (fileList.contains(mfs[j].getName())) {
				try {
					cxos.setId(mfs[j].getName());
					in = new FileInputStream(mfs[j]);
					cxos.parse(moduleMeta, in);
				} catch (Exception e) {
					if (LoggerUtil.log.isErrorEnabled()) {
						LoggerUtil.log.error(String.format(parseError, moduleName), e);
					}
					flag = false;
					// Returning here drops the whole module: finally still closes the stream, but
					// the add to graphMeta below is never reached.
					return;
				} finally {
					if (LoggerUtil.log.isDebugEnabled())
						LoggerUtil.log.debug(String.format(endParseMsg, mfs[j]
								.getName(), moduleName));
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {

						}
					}
				}
			}

		}

		if (flag) {
			// The lock is needed because handle may run for several modules at once on pool
			// threads that share graphMeta; a module with no children is left out.
			synchronized (graphMeta) {
				if (moduleMeta.getChildren().size() > 0) {
					graphMeta.addChild(moduleMeta);
				}
			}
		}
	}

	 
	 
}
