/*
 * Base for generators that render one Velocity template into one file per EJB, or into one file
 * for the whole graph. The constructor stores the properties and calls init, which asks the
 * subclass for its template and gets a persistencer from PersistencerManager. Because init runs
 * from the superclass constructor, a subclass's newTemplate sees the subclass's own fields before
 * their initializers have run. generate walks the graph's modules and their EJBs and calls
 * writeCode for each. writeCode asks the subclass for the target file and the context values, then
 * writes through the persistencer.
 */
package nc.bs.gen.generator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.ThreadPoolRunner;
import nc.bs.gen.meta.BSClassMeta;
import nc.bs.gen.meta.BSComponentMeta;
import nc.bs.gen.meta.BSEjbMeta;
import nc.bs.gen.meta.BSGraphMeta;
import nc.bs.gen.meta.BSMethodMeta;
import nc.bs.gen.meta.BSModuleMeta;
import nc.bs.gen.persistence.IPersistencer;
import nc.bs.gen.persistence.PersistencerManager;
import nc.bs.gen.util.LoggerUtil;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public abstract class AbstractGenerator implements IGenerator<BSGraphMeta>,
		IGeneratorType {
	protected CompilerProperties cp;

	protected Template template;

	protected IPersistencer persistencer;

	/**
	 * @param cp
	 *            CompilerProperties
	 * @throws GenerateException
	 */
	public AbstractGenerator(CompilerProperties cp) throws GenerateException {
		this.cp = cp;
		this.init();
	}

	/**
	 * Fills the Velocity context for one output; ejbMeta is null when focusEjbMeta returns false.
	 */
	protected abstract void initVMParameter(BSGraphMeta graphMeta,
			BSEjbMeta ejbMeta, VelocityContext context);

	/**
	 * @param ejbMeta
	 *            BSEjbMeta
	 * @param meta
	 *            BSGraphMeta
	 * @return
	 */
	protected abstract File getGenerateFile(BSEjbMeta ejbMeta, BSGraphMeta meta);

	protected abstract Template newTemplate();

	/**
	 * @throws GenerateException
	 */
	protected void init() throws GenerateException {
		template = this.newTemplate();
		persistencer = PersistencerManager.getInstance().createPersistencer();
	}

	protected CompilerProperties getCp() {
		return cp;
	}

	/**
	 * 取bs的localJNDI
	 * 
	 * @param ejbMeta
	 *            EJBMeta
	 */
	public String getBSLocalJNDI(BSEjbMeta ejbMeta) {
		// For example, an EJB named "Foo" yields "FooLocal".
		StringBuffer jndiBuf = new StringBuffer();
		jndiBuf.append(ejbMeta.getName());
		jndiBuf.append("Local");
		return jndiBuf.toString();
	}

	/**
	 * 根据meta生成节点
	 * 
	 * @param graph
	 *            BSGraphMeta
	 * @exception GenerateException
	 */
	public void generate(final BSGraphMeta graph) throws GenerateException {
		// 判断是ejbMeta还是graphMeta的Generator
		if (this.focusEjbMeta()) {
			Collection<BSModuleMeta> colMetas = graph.getChildren();
			if (getCp().isMultiThread()) {
				// The latch holds one count per module, matching one submitted task per module, so
				// await returns only after every task has counted down.
				final CountDownLatch cd = new CountDownLatch(graph
						.getChildren().size());
				for (final BSModuleMeta moduleMeta : colMetas) {
					ThreadPoolRunner.getTaskRunner().sumitTask(new Runnable() {
						public void run() {
							// A GenerateException for one EJB is logged and the loop moves on to
							// the next EJB. The finally block counts down even if the task throws
							// something else, so a failing task still releases await.
							try {
								Collection<BSEjbMeta> colEjbMetas = (moduleMeta)
										.getChildren();
								for (BSEjbMeta ejbMeta : colEjbMetas) {
									try {
										writeCode(graph, ejbMeta);
									} catch (GenerateException e) {
										LoggerUtil.log.error(
												"Thread error occurs when writing code",
												e);
									}
								}
							} finally {
								cd.countDown();
							}

						}
					});

				}
				try {
					// If the wait is interrupted, the error is logged and generate returns,
					// possibly before all tasks have finished.
					cd.await();
				} catch (InterruptedException e) {
					LoggerUtil.log.error("", e);
				}
			} else {
				// In the single-threaded path, the first GenerateException propagates and the
				// remaining EJBs are not written.
				for (BSModuleMeta moduleMeta : colMetas) {
					Collection<BSEjbMeta> colEjbMetas = (moduleMeta)
							.getChildren();
					for (BSEjbMeta ejbMeta : colEjbMetas) {
						this.writeCode(graph, ejbMeta);
					}
				}
			}
		} else {
			// Graph-level generators write once, with no EJB.
			this.writeCode(graph, null);
		}
	}

	/**
	 * 默认focusEjbMeta,子类可以重写来改变此行为
	 * 
	 * @return boolean
	 */
	protected boolean focusEjbMeta() {
		return true;
	}

	/**
	 * 默认writeCode面对ejbMeta，重写focusEjbMeta()方法实现面对graphMeta
	 * 
	 * @param graphMeta
	 *            BSGraphMeta
	 * @param ejbMeta
	 *            BSEJBMeta
	 * @throws GenerateException
	 */
	protected void writeCode(BSGraphMeta graphMeta, BSEjbMeta ejbMeta)
			throws GenerateException {
		// Subclasses must accept a null ejbMeta here when focusEjbMeta is false.
		File file = getGenerateFile(ejbMeta, graphMeta);
		if (this.focusEjbMeta()) {
			if (LoggerUtil.log.isDebugEnabled()) {
				LoggerUtil.log.debug(String.format(GeneratorConst.genMsg,
						"start", ejbMeta.getName(), ejbMeta.getModuleName(),
						file));
			}
		} else {
			if (LoggerUtil.log.isDebugEnabled()) {
				LoggerUtil.log.debug(String.format(
						GeneratorConst.genForGraphMsg, "start", file));
			}
		}
		// Any failure while filling the context or writing is wrapped in a GenerateException, and
		// the "end" debug line is then not logged.
		try {
			// Velocity is initialized on every write, and each write renders a template freshly
			// obtained from newTemplate().
			Velocity.init();
			VelocityContext context = new VelocityContext();
			this.initVMParameter(graphMeta, ejbMeta, context);
			persistencer.write(newTemplate(), context, file);

		} catch (Exception e) {
			throw new GenerateException(
					"Error occurs when execute writeCode()", e);
		}
		if (this.focusEjbMeta()) {
			if (LoggerUtil.log.isDebugEnabled()) {
				LoggerUtil.log.debug(String.format(GeneratorConst.genMsg,
						"end", ejbMeta.getName(), ejbMeta.getModuleName(), file));
			}
		} else {
			if (LoggerUtil.log.isDebugEnabled()) {
				LoggerUtil.log.debug(String.format(
						GeneratorConst.genForGraphMsg, "end", file));
			}
		}
	}

	/**
	 * @function: 取得所有方法
	 * @param ejbMeta
	 *            BSEJBMeta
	 * @return
	 */
	protected Collection<BSMethodMeta> getMethods(BSEjbMeta ejbMeta) {
		// Flattens the component and class levels into one list. Methods keep iteration order, and
		// methods from different classes are all kept, duplicates included.
		Collection<BSMethodMeta> allMethods = new ArrayList<BSMethodMeta>();
		for (Iterator<BSComponentMeta> ejbiter = ejbMeta.getChildren()
				.iterator(); ejbiter.hasNext();) {
			BSComponentMeta componentMeta = ejbiter.next();
			for (Iterator<BSClassMeta> classiter = componentMeta.getChildren()
					.iterator(); classiter.hasNext();) {
				BSClassMeta classMeta = classiter.next();
				allMethods.addAll(classMeta.getChildren());
			}
		}
		return allMethods;
	}

}
