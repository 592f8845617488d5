/*
 * Builds a BSGraphMeta from a directory of module folders. For each folder it reads
 * META-INF/module.xml to get the module name. It then collects the META-INF files matched by
 * metaTypes and passes each module to the subclass's handle, either on the thread pool or one
 * after another, as CompilerProperties decides. After every module is handled, verify walks each
 * ejb and removes components whose interface names or method signatures clash with an earlier
 * component of the same ejb. It records overall success in CompilerProperties and throws unless
 * continuing on invalid meta is allowed. The PathPattern built in the constructor is the one
 * subclasses parse metadata files with.
 */
package nc.bs.gen.parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

import javax.xml.stream.XMLStreamReader;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.ThreadPoolRunner;
import nc.bs.gen.meta.BSClassMeta;
import nc.bs.gen.meta.BSComponentMeta;
import nc.bs.gen.meta.BSEjbMeta;
import nc.bs.gen.meta.BSGraphMeta;
import nc.bs.gen.meta.BSMethodMeta;
import nc.bs.gen.meta.BSModuleMeta;
import nc.bs.gen.meta.BSParameterMeta;
import nc.bs.gen.util.LoggerUtil;
import nc.vo.jcom.io.FileFilterFactory;
import nc.vo.jcom.lang.StringUtil;

import org.pellero.lang.util.PathPattern;
import org.pellero.xv.Visitor;
import org.pellero.xv.VisitorSupport;
import org.pellero.xv.Xvs;

public abstract class AbstractParser implements IParser{	
		
	private final String errInvalidModule = "%s is not a vaid module directory";
    private final String noModuleXmlMsg = "module.xml not found,module %s will be ignored";
    private final String readErrorMsg = "error in the content of module.xml,%s will be ignored";  

    private final String beginMsg = "begin analysis module at: %s";
    private final String endMsg = "end analysis module at: %s";

    private final String dupItfMsg = "<interface>: %s has existed for <ejb>: %s, <component>: %s can't republish it, <files>: %s, %s";
    private final String dupMthdMsg = "<ejb>: %s, <interface>: %s of <component>: %s has the same method signature with <interface>: %s of <component>: %s,  <method>: %s, < file>: %s,%s";
    private final String removeInvalidMsg = "remove component: %s from ejb: %s, maybe some function is not work";
	
	protected CompilerProperties cp=null;
	
	protected PathPattern<Visitor> pp;
		
    public AbstractParser(CompilerProperties cp,ClassLoader loader) {
		super();
		this.cp = cp;
		// One PathPattern is built per parser and shared by every handle call, including calls
		// running at the same time on pool threads; subclasses create their own Xvs per call but
		// point it at this pattern.
		pp = PatternFactory.getInstance().createPathPattern(loader, new EjbNameSolver());
	}

	public BSGraphMeta parse(File modulesHome) throws Exception{
		// Entries are selected by the module.xml filter, and only their names are passed on; the
		// two-argument parse resolves them against modulesHome again.
		File[] modulesList = modulesHome.listFiles(FileFilterFactory.existsFileFilter("META-INF/module.xml"));
		ArrayList<String> moduleArr = new ArrayList<String>();
		for (File f : modulesList) {
			moduleArr.add(f.getName());
		}

		String[] modules = moduleArr.toArray(new String[moduleArr.size()]);
		return parse(modulesHome, modules);
	}
	
    public BSGraphMeta parse(File modulesHome,String[] modules) throws Exception {

        File[] fl;
        ArrayList<File> fs = new ArrayList<File>();
        // A name that doesn't resolve to an existing directory is warned about and skipped, so an
        // empty or wholly invalid list still returns an empty graph after verify.
        for (String m : modules) {
            File f = new File(modulesHome, m);
            if (f.exists() && f.isDirectory())
                fs.add(f);
            else {
            	if(LoggerUtil.log.isWarnEnabled())
            		LoggerUtil.log.warn(String.format(errInvalidModule, f));
            }
        }

        File[] fileList = fs.toArray(new File[fs.size()]);

        // collects the name attribute of the <module> element into the StringBuffer on the stack
        PathPattern<Visitor> namePP = new PathPattern<Visitor>();
        namePP.add("module", new VisitorSupport() {
            // The first attribute whose local name is name supplies the value; if none matches,
            // append receives null, which StringBuffer writes as the characters null.
            public void startElement(XMLStreamReader r, Xvs s) throws Exception {
                int count = r.getAttributeCount();
                String value = null;
                for (int i = 0; i < count; i++) {
                    if (r.getAttributeLocalName(i).equals("name")) {
                        value = r.getAttributeValue(i);
                        break;
                    }
                }
                StringBuffer sb = (StringBuffer) s.peek(-1);
                sb.append(value);
            }
        });

        // One Xvs reads every module.xml, and it runs on the calling thread before any handle task
        // is started.
        Xvs nxos = new Xvs();
        nxos.setVisitorPathPattern(namePP);

        ArrayList<BSModuleMeta> mmList = new ArrayList<BSModuleMeta>();
        ArrayList<File[]> mfsList = new ArrayList<File[]>();
        FileInputStream in = null;
        for (File f : fileList) {
            File metaInfDir = new File(f, "META-INF");
            File moduleXML = new File(metaInfDir, "module.xml");
            StringBuffer sb = new StringBuffer();
            try {
            	LoggerUtil.log.debug("analysis module name from: " + moduleXML);
                in = new FileInputStream(moduleXML);
                nxos.parse(sb, in);
            } catch (FileNotFoundException e) {
            	if(LoggerUtil.log.isWarnEnabled())
            		LoggerUtil.log.warn(String.format(noModuleXmlMsg, f.getName()));
                continue;
            } catch (Exception e) {
            	if(LoggerUtil.log.isErrorEnabled())
            		LoggerUtil.log.error(String.format(readErrorMsg, f.getName()),  e);
                continue;
            } finally{
            	if(in != null){
            		try {
						in.close();
					} catch (IOException e) {
						
					}
            	}
            }
            // Only a module with a non-blank name gets a BSModuleMeta, and mmList and mfsList grow
            // together so index i in one matches index i in the other, which both dispatch loops
            // rely on.
            if(StringUtil.hasText(sb.toString())){
	            fl = null;
	            // These META-INF files are what handle will parse into the module; module.xml
	            // itself is among the metaTypes.
	            fl = metaInfDir.listFiles(FileFilterFactory.suffixFileFilter(metaTypes));
	            BSModuleMeta moduleMeta = new BSModuleMeta(sb.toString());
	            mmList.add(moduleMeta);
	            mfsList.add(fl);
            }else{
            	LoggerUtil.log.error("no module name configed at:" + moduleXML);
            }
        }
       
        
        
        // The graph is final so the anonymous tasks can capture it; handle implementations add
        // modules to it inside synchronized(graphMeta).
        final BSGraphMeta graphMeta = new BSGraphMeta();
        if (cp.isMultiThread()) {
        	// The latch counts one per module, and each task counts down in finally, so a handle
        	// that throws still lets await return.
        	final CountDownLatch cd = new CountDownLatch(mmList.size());
        	for(int i = 0; i < mmList.size(); i++){
        		final BSModuleMeta moduleMeta = mmList.get(i);
        		final File[] mfs = mfsList.get(i);
        		ThreadPoolRunner.getTaskRunner().sumitTask(new Runnable(){

					public void run() {
						try{
		            		if(LoggerUtil.log.isErrorEnabled())
		            			LoggerUtil.log.debug(String.format(beginMsg, moduleMeta.getName()));
		            		handle(graphMeta,moduleMeta,mfs);
		            		if(LoggerUtil.log.isErrorEnabled())
		            			LoggerUtil.log.debug(String.format(endMsg, moduleMeta.getName()));
						} catch(Exception e){
							// A task's exception is logged and swallowed, so one module's failure
							// doesn't stop the others and parse still goes on to verify.
							if (LoggerUtil.log.isErrorEnabled())
								LoggerUtil.log.error("parese error at module: "
										+ moduleMeta.getName(), e);
						} finally{
							cd.countDown();
						}
					}
        			
        		});
        	}
        	try {
				// If the wait is interrupted, the error is logged and verify runs on whatever
				// modules have been added so far.
				cd.await();
			} catch (InterruptedException e) {
				if (LoggerUtil.log.isErrorEnabled()) {
					LoggerUtil.log.error(e);
				}
			}
        } else {
        	// In the single-threaded path an exception from handle propagates out of parse, and
        	// verify is not reached.
        	for(int i = 0; i < mmList.size(); i++){
        		BSModuleMeta moduleMeta = mmList.get(i);
        		File[] mfs = mfsList.get(i);
            	if(LoggerUtil.log.isDebugEnabled())
            		LoggerUtil.log.debug(String.format(beginMsg, moduleMeta.getName()));
                handle(graphMeta,moduleMeta,mfs);
            	if(LoggerUtil.log.isDebugEnabled())
            		LoggerUtil.log.debug(String.format(endMsg, moduleMeta.getName()));
        	}
            
        }
        // verify can remove components from the graph and throws RuntimeException when something
        // was invalid and continueOnInvalid is off.
        verify(graphMeta);    
        return graphMeta;
    }

	/**
	 * Subclasses must parse the files in mfs into moduleMeta and attach it to graphMeta; calls for
	 * different modules may run at the same time on the same graphMeta.
	 */
	public abstract void handle(BSGraphMeta graphMeta,BSModuleMeta moduleMeta,File[] mfs) throws Exception;
	
	private void verify(BSGraphMeta graphMeta) {
		Collection<BSModuleMeta> moduleMetas = graphMeta.getChildren();
		boolean valid = true;
		for (BSModuleMeta moduleMeta : moduleMetas) {
			Collection<BSEjbMeta> ejbMetas = moduleMeta.getChildren();
			for (BSEjbMeta ejbMeta : ejbMetas) {
				boolean b = verify(ejbMeta);
				// Each ejb's verify has already run and pruned its components before the result is
				// combined, so every ejb is pruned even after an earlier one fails.
				valid = valid & b;
			}
		}

		// fullSuccess is false whenever any component was removed; the exception is raised only
		// when that happens and continuing on invalid meta is not allowed.
		cp.setFullSuccess(valid);
		if (!valid && !cp.isContinueOnInvalid()) {
			throw new RuntimeException("invalid meta see log");
		}

	}

	// removes components that republish an interface or a method signature already present in the ejb
	private boolean verify(BSEjbMeta ejbMeta) {

		// Components are checked in iteration order, so the first one to publish an interface
		// keeps it. For example, if components A then B both publish interface I, A's classes
		// enter set, and B hits the duplicate and is queued for removal.
		Collection<BSComponentMeta> componentMetas = ejbMeta.getChildren();
		ArrayList<BSComponentMeta> invalidMetas = new ArrayList<BSComponentMeta>();
		// set maps each accepted interface name to the class meta that claimed it, so the error
		// can name the earlier file; exisedMethods holds the methods of accepted components only.
		HashMap<String, BSClassMeta> set = new HashMap<String, BSClassMeta>();
		HashSet<BSMethodMeta> exisedMethods = new HashSet<BSMethodMeta>();
		for (BSComponentMeta cmeta : componentMetas) {
			boolean valid = true;
			Collection<BSClassMeta> classMetas = cmeta.getChildren();
			for (BSClassMeta classMeta : classMetas) {
				if (set.keySet().contains(classMeta.getName())) {
					valid = false;
					if(LoggerUtil.log.isErrorEnabled())
						LoggerUtil.log.error(String.format(dupItfMsg, classMeta.getName(), ejbMeta
							.getName(), cmeta.getName(), cmeta.getLocation(),
							set.get(classMeta.getName()).getParent().getLocation()));
					break;
				}
				continue;
			}

			if (valid) {

				for (BSClassMeta classMeta : classMetas) {

					Collection<BSMethodMeta> methodMetas = classMeta
							.getChildren();
					// The signature check is a nested scan using eq, not a hash lookup, over
					// methods of earlier accepted components. A component's own methods join
					// exisedMethods only after it passes, so clashes between its own interfaces
					// are not caught here.
					for (BSMethodMeta m : exisedMethods) {
						for (BSMethodMeta m1 : methodMetas) {
							if (eq(m, m1)) {
								if(LoggerUtil.log.isErrorEnabled()){
									LoggerUtil.log.error(String.format(dupMthdMsg, ejbMeta
										.getName(), classMeta.getName(), cmeta
										.getName(), m.getOwnerInterface(), m
										.getParent().getParent().getName(), m
										.toString(), m.getParent().getParent()
										.getLocation(), m1.getParent()
										.getParent().getLocation()));
								}
								valid = false;
								break;
							}
						}
						if (!valid)
							break;
					}
				}
			}

			// Only a component that passes both checks contributes its interfaces and methods, so
			// a rejected component never causes a later one to be rejected.
			if (valid) {
				for (BSClassMeta classMeta : classMetas) {
					set.put(classMeta.getName(), classMeta);
					Collection<BSMethodMeta> methodMetas = classMeta
							.getChildren();
					for (BSMethodMeta m : methodMetas) {
						exisedMethods.add(m);
					}
				}
			} else {
				invalidMetas.add(cmeta);
			}
		}
		// Removal waits until the loop has finished, so the children collection is not changed
		// while it is being iterated.
		for (BSComponentMeta cmeta : invalidMetas) {
			if(LoggerUtil.log.isErrorEnabled())
				LoggerUtil.log.error(String.format(removeInvalidMsg, cmeta
						.getName(), ejbMeta.getName()));
			ejbMeta.removeChild(cmeta);
		}
		return invalidMetas.size() == 0;

	}

	/**
	 * Two methods match when they have the same name and the same parameter count, and each
	 * parameter pair, taken in order, is equal by BSParameterMeta.equals; nothing else about the
	 * method is compared. For example, foo(a) and foo(a, b) differ on count before any parameter
	 * is looked at.
	 */
	private boolean eq(BSMethodMeta m1, BSMethodMeta m2) {
		boolean eq = m1.getName().equals(m2.getName()) && m1.getChildren() .size() == m2.getChildren().size();
		if (eq && m1.getChildren().size() > 0) {
			Iterator<BSParameterMeta> paraMetas = m1.getChildren().iterator();
			Iterator<BSParameterMeta> paraMetas1 = m2.getChildren().iterator();
			while (paraMetas.hasNext() && eq) {
				eq = paraMetas.next().equals(paraMetas1.next());
			}
		}
		return eq;
	}
}
