/*
 * Writes one deployment descriptor XML per EJB from NC_DeployDescriptor.vm and records, per
 * module, which descriptor files were written. generate walks modules and their EJBs, calls
 * writeCode for each, and stores a semicolon-joined list of file names in the shared
 * NCFacadeGenerator.ejbxmlprops under the module name. Those properties are then written back to
 * nchome/bin/modincejb.txt. getTransType reaches the template through the generator context entry
 * and maps each method's name suffix to a transaction attribute.
 */
package nc.bs.gen.generator.nc;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.ThreadPoolRunner;
import nc.bs.gen.generator.AbstractGenerator;
import nc.bs.gen.generator.GenerateException;
import nc.bs.gen.generator.GeneratorUtil;
import nc.bs.gen.meta.BSEjbMeta;
import nc.bs.gen.meta.BSGraphMeta;
import nc.bs.gen.meta.BSMethodMeta;
import nc.bs.gen.meta.BSModuleMeta;
import nc.bs.gen.template.TemplateManager;
import nc.bs.gen.util.LoggerUtil;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class NCEJBDescriptorGenerator extends AbstractGenerator {
	
	/**
	 * Maps a method-name suffix to the transaction attribute text used in the descriptor;
	 * RequiresNew is the only entry whose text differs from its key.
	 */
	private static final Map<String, String> standardToNC = new HashMap<String, String>();
	static {
		standardToNC.put("RequiresNew", "Request New");
		standardToNC.put("Mandatory", "Mandatory");
		standardToNC.put("Supports", "Supports");
		standardToNC.put("NotSupported", "NotSupported");
		standardToNC.put("Never", "Never");
	}
	
	public NCEJBDescriptorGenerator(CompilerProperties cp) throws GenerateException {
		super(cp);
	}
	
	@Override
	protected void initVMParameter(BSGraphMeta graph, BSEjbMeta ejbMeta, VelocityContext context) {
		context.put("packageName", GeneratorUtil.getPackageName(ejbMeta.getName()));
		context.put("generator", this);
		context.put("ejbMeta", ejbMeta);
		context.put("allMethods", getMethods(ejbMeta));
		context.put("JNDI", ejbMeta.getName());
		context.put("ejbbeanName", ejbMeta.getName() + "EjbBean");
		context.put("localHomeItf", ejbMeta.getName()+"Home");
		context.put("localItf", ejbMeta.getName()+"EjbObject");
		context.put("ejbName", ejbMeta.getName());
	}

	@Override
	protected File getGenerateFile(BSEjbMeta ejbMeta,BSGraphMeta graphMeta) {
		File ret = new File(cp.getDestdir());
		// Outside GUI mode descriptors go to destdir/ejb/descriptor, in GUI mode straight into
		// destdir, each as <EJB name>.xml.
		if(!cp.isGuiMode()){
			ret = new File(ret, "ejb/descriptor");
		}
		return new File(ret, ejbMeta.getName() + ".xml");
	}
	
	@Override
	public void generate(final BSGraphMeta graph) throws GenerateException{
		if(focusEjbMeta()){
			Collection<BSModuleMeta> colMetas = graph.getChildren();
			if(getCp().isMultiThread()){
				// One task per module; countDown sits in finally so await returns even when a task
				// stops partway.
				CountDownLatch cd = new CountDownLatch(graph.getChildren().size());
				for(final BSModuleMeta moduleMeta:colMetas){
					ThreadPoolRunner.getTaskRunner().sumitTask(new Runnable() {
						public void run() {
							try {
								StringBuffer ejbInclXml = new StringBuffer();
								Collection<BSEjbMeta> colEjbMetas = moduleMeta.getChildren();
								for(BSEjbMeta ejbMeta:colEjbMetas){
									try {
										// The name is recorded before writeCode, so a descriptor
										// whose generation threw and was logged still appears in
										// the list; EJBs nc.A and nc.B give "nc.A.xml;nc.B.xml;".
										ejbInclXml.append(ejbMeta.getName() + ".xml" + ";");
										writeCode(graph, ejbMeta);
									} catch (GenerateException e) {
										LoggerUtil.log.error("Thread error occurs when writing code", e);
									}
								}
								NCFacadeGenerator.ejbxmlprops.setProperty(moduleMeta.getName(), ejbInclXml.toString());
							}finally{
								cd.countDown();
							}
						}
					});
				}
				try {
					cd.await();
				} catch (InterruptedException e) {
					LoggerUtil.log.error("", e);
				}
			}else{
				for(BSModuleMeta moduleMeta:colMetas){
					Collection<BSEjbMeta> colEjbMetas = moduleMeta.getChildren();
					StringBuffer ejbInclXml = new StringBuffer();
					for(BSEjbMeta ejbMeta:colEjbMetas){
						// Here a GenerateException from writeCode leaves generate at once, before
						// this module's list is stored.
						writeCode(graph, ejbMeta);
						ejbInclXml.append(ejbMeta.getName() + ".xml" + ";");
					}
					NCFacadeGenerator.ejbxmlprops.setProperty(moduleMeta.getName(), ejbInclXml.toString());
				}
			}
		}else{
			// When focusEjbMeta is false, writeCode runs once with a null EJB.
			writeCode(graph, null);
		}
		try {
			// The file is only rewritten if it exists. Failures while storing are logged.
			final File modInclEjb = new File(new File(cp.getNcHome(), "bin"), "modincejb.txt");
			if(modInclEjb.exists()){
				FileOutputStream fileOutStr = new FileOutputStream(modInclEjb);
				NCFacadeGenerator.ejbxmlprops.store(fileOutStr, "nchome/ejbxml/*.xml");
				fileOutStr.close();
			}
		} catch (Exception e) {
			LoggerUtil.log.error("Error occurs when storing modincejb.txt", e);
		}
	}
	
	@Override
	protected Template newTemplate() {
		return TemplateManager.getInstance().createTemplate("nc/NC_DeployDescriptor.vm");
	}
	
	/**
	 * Takes the text after the last underscore of the method name and looks it up:
	 * save_RequiresNew gives "Request New", while query (no underscore) and save_Required (suffix
	 * not in the map) both give "Required".
	 */
	public String getTransType(BSMethodMeta methodMeta){
		int index = methodMeta.getName().lastIndexOf("_");
		
		if(index > -1){
			String transAttribute = methodMeta.getName().substring(index+1);
			if(standardToNC.containsKey(transAttribute)){
				return standardToNC.get(transAttribute);
			}else{
				return "Required";
			}
		}else{
			return "Required";
		}
	}
}
