package nc.bs.gen.parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.meta.BSGraphMeta;
import nc.bs.gen.meta.BSModuleMeta;
import nc.bs.gen.util.LoggerUtil;

import org.pellero.xv.HandleException;
import org.pellero.xv.SavePoint;
import org.pellero.xv.SavePointHandle;
import org.pellero.xv.Xvs;

/**
 * Parses every metadata file of a module. A failing file or component does not stop the rest.
 */
public class ComponentLevelParser extends AbstractParser {

	private static final String beginParseMsg = "begin parsing file %s of module %s";
	private static final String endParseMsg = "end parsing file %s of module %s";
	private static final String componentError = "error occured !";
	public ComponentLevelParser(CompilerProperties cp,ClassLoader loader) {
		super(cp,loader);
	} 

	@Override
	public void handle(final BSGraphMeta graphMeta,BSModuleMeta moduleMeta, File[] mfs) throws Exception {
		String moduleName = moduleMeta.getName();
		Xvs cxos = new Xvs();
		cxos.setVisitorPathPattern(pp);
		// Each module/public/component is a save point: a component that fails is undone and
		// logged in afterUndo, and the other components of the same file are kept.
		cxos.setSavePointHandle("module/public/component",
				new SavePointHandle() {

					public void afterUndo(SavePoint savePoint, Xvs xvs)
							throws HandleException {
						if (LoggerUtil.log.isErrorEnabled()) {
							LoggerUtil.log
									.error(componentError, savePoint.getThrowableSource()
											.getThrowable());
						}
					}

					public void beforeUndo(SavePoint savePoint, Xvs xvs) {
					}

				});

		FileInputStream in = null;
		for (int j = 0; j < mfs.length; j++) {
			if(LoggerUtil.log.isDebugEnabled())
				LoggerUtil.log.debug(String.format(beginParseMsg, mfs[j].getName(),
						moduleName));
			cxos.setId(mfs[j].getName());
			try {
				in = new FileInputStream(mfs[j]);
				// Every file adds its results to the same moduleMeta.
				cxos.parse(moduleMeta, in);
			} catch (Exception e) {
				if (LoggerUtil.log.isErrorEnabled()) {
					LoggerUtil.log
							.error(String.format(componentError, mfs[j].getName()),
									e);
				}
				continue;
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {

					}
				}
			}
			if(LoggerUtil.log.isDebugEnabled())
				LoggerUtil.log.debug(String.format(endParseMsg,mfs[j].getName(),moduleName));
		}

		// Several modules may finish at once on pool threads, so additions to the shared graph are
		// serialised. A module that produced nothing is not added.
		synchronized (graphMeta) {
			if (moduleMeta.getChildren().size() > 0) {
				graphMeta.addChild(moduleMeta);
			}
		}
	}

}
