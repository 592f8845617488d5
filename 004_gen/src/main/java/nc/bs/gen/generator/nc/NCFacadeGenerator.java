/*
 * Selects the NC EJB generators plus the standard proxy generator for a facade run, and before
 * generation clears previously built EJB output under nchome. The static ejbxmlprops maps a module
 * name to the descriptor files generated for it. The constructor loads it from bin/modincejb.txt,
 * NCEJBDescriptorGenerator refills and stores it, and the next run's constructor uses it to delete
 * just the descriptors of the modules being rebuilt.
 */
package nc.bs.gen.generator.nc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.generator.AbstractFacadeGenerator;
import nc.bs.gen.generator.GenerateException;
import nc.bs.gen.generator.IGenerator;
import nc.bs.gen.generator.IGeneratorType;
import nc.bs.gen.generator.std.STDProxyGenerator;
import nc.bs.gen.meta.BSGraphMeta;
import nc.bs.gen.util.ModuleUtil;

import org.apache.tools.ant.BuildException;

public class NCFacadeGenerator extends AbstractFacadeGenerator implements IGeneratorType {
	
	/**
	 * Each code is resolved by getConcreteGenerator; STD_PROXY_TYPE selects STDProxyGenerator.
	 */
	private static int[] generateArray = {NC_EJBBEAN_TYPE, NC_HOME_LOCAL_TYPE, NC_LOCAL_TYPE, NC_LOCALHOMEINTERFACE_TYPE,
			NC_LOCALINTERFACE_TYPE, NC_METHOD_CONST_LOCAL_TYPE, NC_DEPLOY_DESCRIPTOR, STD_PROXY_TYPE};
	
	/**
	 * Static, so it is shared by every instance and by the descriptor generator's tasks; values
	 * look like "nc.A.xml;nc.B.xml;".
	 */
	public static Properties ejbxmlprops = new Properties();
	
	public NCFacadeGenerator(CompilerProperties cp) {
		super(cp,generateArray);
		//生成之前删除已有的ejb jar包
		File userConfig = new File(new File(cp.getNcHome(), "bin"), "builtModules.txt");
		if(userConfig.exists()){
			ModuleUtil.Pattern ptn = ModuleUtil.getUserConfigPattern(userConfig, null);
			String[] includes = ptn.getIncludes();
			if(includes != null && includes.length > 0){
				File modIncEjb = new File(new File(cp.getNcHome(), "bin"), "modincejb.txt");
				// Targeted cleaning runs only when modincejb.txt already existed, loaded and was
				// not empty; a freshly created file turns it off, so nothing is deleted.
				boolean cleEjbFlag = true;
				if(!modIncEjb.exists()){
					cleEjbFlag = false;
					try {
						modIncEjb.createNewFile();
					} catch (IOException e) {
						cleEjbFlag = false;
					}
				}else{
					try {
						FileInputStream modIncEjbInp = new FileInputStream(modIncEjb);
						ejbxmlprops.load(modIncEjbInp);
						modIncEjbInp.close();
					} catch (IOException e) {
						cleEjbFlag = false;
					}
					if(ejbxmlprops.isEmpty()){
						cleEjbFlag = false;
					}
				}
				// For each included module: delete the descriptors listed for it under ejbXMLs,
				// reset its entry to ";" (which tokenizes to nothing), then clear ejb/<module>.
				for (String s : includes) {
					if(cleEjbFlag){
						String xmlStr1 = ejbxmlprops.getProperty(s);
						if(xmlStr1 != null){
							StringTokenizer st = new StringTokenizer(xmlStr1, ";");
							while(st.hasMoreElements()){
								String ejbXml = st.nextToken();
								File ejbXmlFile = new File(new File(cp.getNcHome(), "ejbXMLs"), ejbXml);
								if(ejbXmlFile.exists()){
									delFile(ejbXmlFile);
								}
							}
							ejbxmlprops.setProperty(s, ";");
						}
						File ejbFileJars = new File(new File(cp.getNcHome(),"ejb"), s);
						delFile(ejbFileJars);
					}
				}
			}else{
				// With no include list, everything under ejbXMLs and ejb is cleared.
				File ejbXmlFiles = new File(cp.getNcHome(), "ejbXMLs");
				delFile(ejbXmlFiles);
				File ejbFileJars = new File(cp.getNcHome(), "ejb");
				delFile(ejbFileJars);
			}
		}
	}

	@Override
	protected IGenerator<BSGraphMeta> getConcreteGenerator(int type) throws GenerateException {
		// Unknown type codes yield null.
		switch (type) {
        case NC_EJBBEAN_TYPE:
            return new NCEJBBeanGenerator(cp);
        case NC_HOME_LOCAL_TYPE:
            return new NCLocalHomeImplGenerator(cp);
        case NC_LOCAL_TYPE:
            return new NCLocalImplGenerator(cp);
        case NC_LOCALHOMEINTERFACE_TYPE:
            return new NCLocalHomeItfGenerator(cp);
        case NC_LOCALINTERFACE_TYPE:
            return new NCLocalItfGenerator(cp);
        case NC_METHOD_CONST_LOCAL_TYPE:
        	return new NCMethodConstGenerator(cp);
        case NC_DEPLOY_DESCRIPTOR:
        	return new NCEJBDescriptorGenerator(cp);
        case STD_PROXY_TYPE:
        	return new STDProxyGenerator(cp);
        default:
            return null;
		}
	}
	/**
	 * Deletes files recursively but leaves directories in place; a missing path matches neither
	 * branch and is ignored, and a file that cannot be deleted aborts with BuildException.
	 */
	public void delFile(File file){
		if(file.isDirectory()){
			File[] files =file.listFiles();
			for(int i = 0; i < files.length; i++){
				delFile(files[i]);
			}
		}else if(file.isFile()){
			if(!file.delete()){
				throw new BuildException("delete file fail:" + file.getName());
			}
		}
	}
}
