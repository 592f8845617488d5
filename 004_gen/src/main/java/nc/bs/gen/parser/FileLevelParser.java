/*
 * Parses every file in mfs into the module with the shared path pattern. A file that fails is
 * logged and skipped, and the module keeps whatever the other files contributed. The module is
 * then added to the graph under a lock if it has any children.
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

public class FileLevelParser extends AbstractParser {

	private static final String beginParseMsg = "begin parsing file %s of module %s";
	private static final String endParseMsg = "end parsing file %s of module %s";
	private static final String parseError = "exception Occured! file %s  abandoned!";

	public FileLevelParser(CompilerProperties cp,ClassLoader loader) {
		super(cp,loader);
	}

	@Override
	public void handle(BSGraphMeta graphMeta, BSModuleMeta moduleMeta,File[] mfs)
			throws Exception {
		String moduleName = moduleMeta.getName();
		Xvs cxos = new Xvs();
		cxos.setVisitorPathPattern(pp);

		FileInputStream in = null;

		for (int j = 0; j < mfs.length; j++) {
			if (LoggerUtil.log.isDebugEnabled())
				LoggerUtil.log.debug(String.format(beginParseMsg, mfs[j]
						.getName(), moduleName));
			
			// A failure affects only its own file: the error is logged, the stream is closed in
			// finally, and the loop moves on to the next file instead of abandoning the module.
			try {
				cxos.setId(mfs[j].getName());
				in = new FileInputStream(mfs[j]);
				cxos.parse(moduleMeta, in);
			} catch (Exception e) {
				if (LoggerUtil.log.isErrorEnabled()) {
					LoggerUtil.log.error(String.format(parseError, mfs[j].getName()), e);
				}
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
		
		// Several pool threads may add modules to the shared graphMeta at once, so the add is
		// synchronized; a module that gained no children from its files is not added.
		synchronized (graphMeta) {
			if (moduleMeta.getChildren().size() > 0) {
				graphMeta.addChild(moduleMeta);
			}
		}
	}

}
