/*
 * Writes one ibm-web-ext.xmi per web application: once for each directory GeneratorUtil lists
 * under hotwebs in ncHome, then once for webapps/nc_web if the webapps listing has entries.
 * generate sets currentPath before each super.generate call, and both getGenerateFile and
 * initVMParameter read it, so within each pass the file location and the template's webRoot refer
 * to the same application.
 */
package nc.bs.gen.generator.was;

import java.io.File;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.generator.AbstractGenerator;
import nc.bs.gen.generator.GenerateException;
import nc.bs.gen.generator.GeneratorUtil;
import nc.bs.gen.meta.BSEjbMeta;
import nc.bs.gen.meta.BSGraphMeta;
import nc.bs.gen.template.TemplateManager;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class WASIBMWebextGenerator extends AbstractGenerator{
	/**
	 * Relative application path such as hotwebs/portal or webapps/nc_web; null until generate sets
	 * it.
	 */
	private String currentPath;

	public WASIBMWebextGenerator(CompilerProperties cp) throws GenerateException {
		super(cp);
	}



	/* (non-Javadoc)
	 * @see nc.bs.gen.generator.AbstractGenerator#initVMParameter(nc.bs.gen.meta.BSGraphMeta, nc.bs.gen.meta.BSEjbMeta, org.apache.velocity.VelocityContext)
	 */
	protected void initVMParameter(BSGraphMeta graphMeta,BSEjbMeta ejbMeta,VelocityContext context) {
		// Example: ncHome C:\nc with currentPath hotwebs/portal on Windows gives
		// C:\nc\hotwebs/portal, and replacing each backslash yields C:/nc/hotwebs/portal.
		context.put("webRoot",(cp.getNcHome()+File.separator+getCurrentPath()).replaceAll("\\\\","/"));
	}



	/* (non-Javadoc)
	 * @see nc.bs.gen.generator.AbstractGenerator#getGenerateFile(nc.bs.gen.meta.BSEjbMeta, nc.bs.gen.meta.BSGraphMeta)
	 */
	protected File getGenerateFile(BSEjbMeta ejbMeta,BSGraphMeta meta) {
		File file = new File(GeneratorUtil.getWebDescPath(cp),getCurrentPath());
		file = new File(file, "WEB-INF");
		file = new File(file, "ibm-web-ext.xmi");
		return file;
	}
	
	public void generate(BSGraphMeta graphMeta) throws GenerateException{
		File[] webAppDirs = GeneratorUtil.getWebappsFiles(cp.getNcHome(), "hotwebs");
		File[] ncWebappDirs = GeneratorUtil.getWebappsFiles(cp.getNcHome(), "webapps");
		// If neither listing returns entries, no file is written at all.
		if(webAppDirs != null && webAppDirs.length != 0){//generate for each app under hotwebs
			for(int i=0;i<webAppDirs.length;i++){
				String appName = webAppDirs[i].getName();
				setCurrentPath("hotwebs/" + appName);
				super.generate(graphMeta);
			}
		}
		// The nc_web pass runs after all hotwebs passes, so currentPath is left as webapps/nc_web
		// when this pass runs.
		if(ncWebappDirs != null && ncWebappDirs.length != 0){//generate webapps/nc_web's ibm-web-ext.xmi
			setCurrentPath("webapps/nc_web");
			super.generate(graphMeta);
		}
	}

	protected boolean focusEjbMeta(){
		return false;
	}

	/* (non-Javadoc)
	 * @see nc.bs.gen.generator.AbstractGenerator#newTemplate()
	 */
	protected Template newTemplate() {
		return TemplateManager.getInstance().createTemplate("was21/ibm-web-ext.vm");
	}

	public String getCurrentPath() {
		return currentPath;
	}

	public void setCurrentPath(String currentAppName) {
		this.currentPath = currentAppName;
	}
}
