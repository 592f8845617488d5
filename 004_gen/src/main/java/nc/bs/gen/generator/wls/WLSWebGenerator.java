/*
 * Writes weblogic.xml once per web application rather than per EJB. generate walks each directory
 * under hotwebs, and then webapps/nc_web if webapps has entries, storing the relative path in
 * currentPath before delegating to the base generate. initVMParameter and getGenerateFile read
 * that field to choose the webRoot value and the output location, so it must be set before either
 * runs.
 */
package nc.bs.gen.generator.wls;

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

public class WLSWebGenerator extends AbstractGenerator {

  /**
   * Null until generate or setCurrentPath sets it; while it is null, getGenerateFile throws
   * NullPointerException from the File constructor.
   */
  private String currentPath = null;

  public WLSWebGenerator(CompilerProperties cp) throws GenerateException {
    super(cp);
  }

  public void generate(BSGraphMeta graphMeta) throws GenerateException {
    //Web应用在webapps和hotwebs目录下，这里需要循环设置context的webRoot参数
    //老的模块将放入到 nc_web中
    File[] webAppDirs = GeneratorUtil.getWebappsFiles(cp.getNcHome(),"hotwebs");
    File[] ncWebappDirs = GeneratorUtil.getWebappsFiles(cp.getNcHome(),"webapps");
    
  	if(webAppDirs!=null && webAppDirs.length!=0)
	  for (int i=0;i<webAppDirs.length;i++){
	  	  String appName = webAppDirs[i].getName();
	  	  setCurrentPath("hotwebs/" + appName);
		  super.generate(graphMeta);
	  }
  	
  	// All legacy webapps content goes into the single nc_web directory, however many entries
  	// webapps has.
  	if(ncWebappDirs!=null && ncWebappDirs.length!=0){
	  setCurrentPath("webapps/nc_web");
	  super.generate(graphMeta);
  	}
  }
  

  protected void initVMParameter(BSGraphMeta graphMeta, BSEjbMeta ejbMeta, VelocityContext context) {
    // Backslashes become forward slashes, so a home of C:\nc with the path hotwebs/app gives
    // C:/nc/hotwebs/app.
    context.put("webRoot", (cp.getNcHome() + File.separator + getCurrentPath()).replaceAll("\\\\", "/"));
  }

  protected File getGenerateFile(BSEjbMeta ejbMeta, BSGraphMeta graphMeta) {
    File file = new File(GeneratorUtil.getWebDescPath(cp), getCurrentPath());
    file = new File(file, "weblogic.xml"); 
    return file;
  }

  protected Template newTemplate() {
    return TemplateManager.getInstance().createTemplate("wls21/weblogic.vm");
  }

  protected boolean focusEjbMeta() {
    return false;
  }

  public String getCurrentPath() {
    return currentPath;
  }

  public void setCurrentPath(String currentAppName) {
    this.currentPath = currentAppName;
  }
}
