/*
 * Scans the modules folder under a given home directory when constructed, and keeps one Module for
 * each subfolder whose META-INF/module.xml yields a name. For each module it parses module.xml
 * with StAX, then every .module, .upm, .usm and .bpm file in META-INF, and collects the component
 * elements of public and private sections into that module. While loading, each component is
 * checked for name conflicts against its own module's components and the public components of
 * modules loaded earlier, and conflicts are only logged. The collected modules can then be queried
 * for conflicts or replaced through the accessors.
 */
package nc.uap.mde.wstools.core.ncmodule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import nc.uap.mde.wstools.model.ncmodule.Module;
import nc.uap.mde.wstools.model.ncmodule.NCComponent;
import nc.uap.mde.wstools.util.CoreUtility;
import nc.uap.mde.wstools.util.StringUtil;
import nc.uap.ws.log.Loggers;
import nc.vo.jcom.io.FileFilterFactory;

public class ModuleContainer {
	private final static Logger LOG = Loggers.getLogger(ModuleContainer.class);
	private File mDir;
	private Collection<Module> modules = new ArrayList<Module>();

	public ModuleContainer(String ncHome) {
		mDir = new File(new File(ncHome),"modules");
		// Building runs eagerly, so the container is complete once the constructor returns. A home
		// without a modules folder gives an empty collection.
		build();
	}
	
	public void buildModuleGraph(){
		
	}
	
	private void build() {
		// listFiles returns null when the folder is missing or unreadable, which leaves modules
		// empty.
		File[]dirs = mDir.listFiles();
		if(dirs == null)
			return;
		// Plain files and folders without META-INF/module.xml get a null name and are skipped. A
		// module is added only after all its files are parsed, so the conflict checks made while
		// loading it never find it in modules.
		for(File dir:dirs){
			try {
				Module m = loadModuleInfo(dir);
				if(m != null){
					modules.add(m);
				}
			} catch (XMLStreamException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns null when the file is missing. An unreadable or malformed file becomes a
	 * RuntimeException naming the path, and build does not catch it, so it ends construction.
	 */
	private String getModuleName(Module module,File mFile) {
		if(!mFile.exists())
			return null;
		InputStream is = null;
		try {
			is = new FileInputStream(mFile);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e.getMessage());
		}
		try{
		return CoreUtility.getModuleName(is);
		}catch(Exception e){
			throw new RuntimeException(mFile.getPath() + " is invalid format file! \n"
					+ e.getMessage());
		}finally{
			// The stream is closed on every path, including when the parse failure is rethrown.
			try { is.close(); } catch (IOException e) {}
		}
	}

	private Module loadModuleInfo(File moduleDir) throws XMLStreamException {
		Module module = new Module();
		File mFile = new File(moduleDir,"META-INF/module.xml");
		String mName = getModuleName(module,mFile);
		// An empty or null name means the folder is not treated as a module.
		if(StringUtil.isEmptyOrNull(mName))
			return null;
		module.setName(mName);
		buildComponents(module,mFile);
		// META-INF exists here, because module.xml inside it was found. The filter keeps regular
		// files ending in .module, .upm, .usm or .bpm.
		File metaDir = new File(moduleDir, "META-INF");
			File[] configs = metaDir.listFiles(FileFilterFactory.and(new FileFilter[]{FileFilterFactory.or(new FileFilter[]{FileFilterFactory.suffixFileFilter(".module"), 
					FileFilterFactory.suffixFileFilter(".upm"), FileFilterFactory.suffixFileFilter(".usm"), 
					FileFilterFactory.suffixFileFilter(".bpm")}), 
					FileFilterFactory.not(FileFilterFactory.directoryFileFilter())}));
				
			int length = configs.length;
				for (int i = 0; i < length; i++) {
				File config = configs[i];
				// Each config adds its components to the same module, after those from module.xml.
				buildComponents(module,config);
			}
		return module;
	}

	/**
	 * Stream variant: a parse error is logged and ends reading, and the components read so far are
	 * kept. The File variant below throws a RuntimeException with the path instead.
	 */
	public void buildComponents(Module m, InputStream is) {
		XMLStreamReader reader = createXMLStreamReader(is);
		while (true) {
			int event;
			try {
				event = reader.next();
				if (event == XMLStreamConstants.START_ELEMENT) {
					if (reader.getLocalName().equals("public")) {
						// The sub-builders return just after the section's end tag, so this loop
						// resumes after </public> or </private>.
						builderPublicComponent(m, reader);
					} else if(reader.getLocalName().equals("private")){
						builderPrivateComponent(m,reader);
					}
				}
				if (event == XMLStreamConstants.END_DOCUMENT) {
					reader.close();
					break;
				}
			} catch (XMLStreamException e) {
				LOG.log(Level.WARNING, "Module builde error:");
				break;
			}
		}
	}
	
	public void buildComponents(Module m, File file) {
		XMLStreamReader reader = createXMLStreamReader(file);
		while (true) {
			int event;
			try {
				event = reader.next();
				if (event == XMLStreamConstants.START_ELEMENT) {
					if (reader.getLocalName().equals("public")) {
						builderPublicComponent(m, reader);
					} else if(reader.getLocalName().equals("private")){
						builderPrivateComponent(m,reader);
					}
				}
				if (event == XMLStreamConstants.END_DOCUMENT) {
					reader.close();
					break;
				}
			} catch (XMLStreamException e) {
				LOG.log(Level.WARNING, "Module builde error:" + e);
				throw new RuntimeException(file.getPath()+ " is invalid format file! \n"+e);
			}
		}
	}

	/**
	 * Reads a public section until the first end tag it sees itself. buildComponent consumes each
	 * </component>, so that end tag belongs to the section. Components are added even when a
	 * conflict is logged.
	 */
	private void builderPublicComponent(Module m, XMLStreamReader reader) throws XMLStreamException {
		while (true) {
			int event = reader.next();
			if (event == XMLStreamConstants.START_ELEMENT
					&& reader.getLocalName().equals("component")) {
				NCComponent c = buildComponent(reader);
				String identifer = getComponentIdentifer(c);
					// The check runs before c is added, so c is compared with the module's earlier
					// components and never with itself.
					if(componentNameInterrupt(m, c)){
						LOG.log(Level.WARNING, "ModuleName interrupt in :"+ m.getName() +","+ identifer);
					}
				c.setPublic(true);
				m.getPublicComponents().add(c);
			}
			if (event == XMLStreamConstants.END_ELEMENT) {
				break;
			}
		}
	}
	/**
	 * Same as the public variant, except that components are marked private and go to the private
	 * list.
	 */
	private void builderPrivateComponent(Module m, XMLStreamReader reader) throws XMLStreamException {
		while (true) {
			int event = reader.next();
			if (event == XMLStreamConstants.START_ELEMENT
					&& reader.getLocalName().equals("component")) {
				NCComponent c = buildComponent(reader);
				String identifer = getComponentIdentifer(c);
					if(componentNameInterrupt(m, c)){
						LOG.log(Level.WARNING, "ModuleName interrupt in :"+ m.getName() +","+ identifer);
					}
				c.setPublic(false);
				m.getPrivateComponents().add(c);
			}
			if (event == XMLStreamConstants.END_ELEMENT) {
				break;
			}
		}
	}
	/**
	 * The reader must be on a <component> start tag. Copies every attribute, then collects
	 * interface texts in order and the implementation text. A later implementation element
	 * overwrites an earlier one.
	 */
	private NCComponent buildComponent(XMLStreamReader reader) throws XMLStreamException {
		NCComponent c = new NCComponent();
		for(int i = 0; i < reader.getAttributeCount();i++ ){
			c.setAttribute(reader.getAttributeLocalName(i), reader.getAttributeValue(i));
		}
		while (true) {
			int event = reader.next();
			if(event==XMLStreamConstants.START_ELEMENT){
				if(reader.getLocalName().equals("interface")){
					c.getIntfList().add(reader.getElementText());
				}
				if(reader.getLocalName().equals("implementation")){
					c.setImplementation(reader.getElementText());
				}
				
			}
			if (event == XMLStreamConstants.END_ELEMENT) {
				if(reader.getLocalName().equals("interface")||reader.getLocalName().equals("component")){
					break;
				}
			}
		}
		return c;
	}
	/**
	 * 判断一个模块的组件是否与其他模块组件重名
	 * @param module  要检测的模块
	 * @param c 要检测的组件
	 * @return 是否冲突
	 */
	public boolean componentInterrupt(String module,NCComponent c){
		// An unknown module name leaves m null, and the check then reports no conflict.
		Module m = null;
		for(Module temp:modules){
			if(temp.getName().equals(module)){
				m = temp;
				break;
			}
		}
		return componentNameInterrupt(m, c);
	}
	/**
	 * Compares c with all public and private components of m and with the public components of
	 * every loaded module. It keeps scanning after a hit and returns true on any match. Private
	 * components of other modules are not compared.
	 */
	private boolean componentNameInterrupt(Module m, NCComponent c) {
		if(m == null)
			return false;
		if(c == null)
			return false;
		boolean interrupt = false;
		if(m.getPublicComponents() != null){
		   for(NCComponent com:m.getPublicComponents()){
			   if(NCComponent.nameConflict(com,c)){
				   interrupt = true;
			   }
		   }
		}
		if(m.getPrivateComponents() != null){
		   for(NCComponent com:m.getPrivateComponents()){
			   if(NCComponent.nameConflict(com,c)){
				   interrupt = true;
			   }
		   }
		}
		for(Module mo:modules){
			if(mo.getPublicComponents() != null){
			   for(NCComponent com:mo.getPublicComponents()){
				   if(NCComponent.nameConflict(com,c)){
					   interrupt = true;
				   }
			   }
			}
		}
		return interrupt;
	}

	/**
	 * Priority is a non-empty name, then the first interface in iteration order, then a non-empty
	 * implementation, else null. Example: no name, interfaces A and B, implementation C gives A.
	 */
	public static String getComponentIdentifer(NCComponent c) {
		if(!StringUtil.isEmptyOrNull(c.getName()))
			return c.getName();
		if(c.getIntfList().size()>0){
			return c.getIntfList().iterator().next();
		}
		if(!StringUtil.isEmptyOrNull(c.getImplementation()))
			return c.getImplementation();
		return null;
	}
	/**
	 * 由输入流生成xmlstreamReader
	 */
	private static XMLStreamReader createXMLStreamReader(InputStream is) {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		// The parser is told not to resolve external entities.
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		XMLStreamReader reader = null;
		try {
			reader = factory.createXMLStreamReader(is);
		} catch (XMLStreamException e) {
			throw new RuntimeException(e.getMessage());
		}
		return reader;
	}

	/**
	 * 由输入文件生成xmlstreamReader
	 */
	private static XMLStreamReader createXMLStreamReader(File file) {
		// Reads the whole file into memory and closes it before parsing, so the returned reader
		// holds no file handle. Every failure becomes a RuntimeException carrying the original
		// message.
		XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		XMLStreamReader reader = null;
		try {
			InputStream is = new FileInputStream(file);
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = is.read(buf)) != -1;)
					bos.write(buf, 0, n);
				reader = factory.createXMLStreamReader(new ByteArrayInputStream(bos.toByteArray()));
			} finally {
				is.close();
			}
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e.getMessage());
		} catch (XMLStreamException e) {
			throw new RuntimeException(e.getMessage());
		} catch (IOException e) {
			throw new RuntimeException(e.getMessage());
		}
		return reader;
	}

	/**
	 * Returns the field itself, so changes made by a caller affect later conflict checks.
	 */
	public Collection<Module> getModules() {
		return modules;
	}

	/**
	 * Replaces the collection that componentInterrupt searches. build does not run again.
	 */
	public void setModules(Collection<Module> modules) {
		this.modules = modules;
	}
	
}
