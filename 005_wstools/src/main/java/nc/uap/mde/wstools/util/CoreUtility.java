/*
 * Eclipse workspace helpers for the tooling. They create source folders and register them on a
 * Java project's raw classpath, refresh projects, and read the module name from a project's
 * META-INF/module.xml with a StAX parser. They also turn a UI selection into workspace resources.
 * createSourceDir drives the classpath path: refresh, create the folder and its entry, insert the
 * entry, then refresh again.
 */
package nc.uap.mde.wstools.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import nc.bs.gen.util.LoggerUtil;
import nc.uap.mde.MDEPlugin;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;

public class CoreUtility {
	
	
	/**
	 * Creates the folder, and any missing parents, if needed, then returns a source entry for its
	 * full workspace path, which starts with the project name.
	 */
	public static IClasspathEntry createSourceEntry(IProject project,
			String dir) throws CoreException {
		IFolder ibin = project.getFolder(dir); //$NON-NLS-1$
		if (!ibin.exists()) {
			createFolder(ibin);
		}
		IPath pp = project.getFullPath();
		pp = pp.append(dir);
		// Add source classpath entry pointing to the given folder
		return JavaCore.newSourceEntry(pp);
    }
	
	/**
	 * Recurses up to the first existing ancestor, then creates the folders top-down, because a
	 * folder cannot be created under a parent that does not exist yet.
	 */
	public static void createFolder(IFolder folder) throws CoreException {
		if (!folder.exists()) {
			IContainer parent = folder.getParent();
			if (parent instanceof IFolder) {
				createFolder((IFolder) parent);
			}
			folder.create(true, true, null);
		}
	}

	/**
	 * Closed projects are skipped, and refresh failures are only logged, so callers continue even
	 * when the workspace view is stale.
	 */
	public static void refreshProject(IProject project) {
		try {
			if (project.isOpen()) {
				project.refreshLocal(IResource.DEPTH_INFINITE, null);
			}
		} catch (Exception e) {
			LoggerUtil.log.error(e.getMessage());
		}
	}

	/**
	 * Refreshes first so a folder that already exists on disk is seen, and the folder is not
	 * created twice.
	 */
	public static void createSourceDir(IProject project, String dir) throws CoreException {
		refreshProject(project);
		IClasspathEntry sEntry = createSourceEntry(project, dir);
        if(sEntry != null){
            List<IClasspathEntry> classpath = new ArrayList<IClasspathEntry>();
            IJavaProject ijp = JavaCore.create(project);
            IClasspathEntry[] entrys = ijp.getRawClasspath();
            boolean set = false;
            for(IClasspathEntry e : entrys){
            	// If the entry is already on the classpath, the method returns before changing
            	// anything, which also skips the final refresh.
            	if(e.equals(sEntry)){
            		return;
            	}
                // The new entry goes just before the first non-source entry, keeping source
                // folders together. For example, [src, JRE, lib] plus gen gives [src, gen, JRE,
                // lib].
                if(e.getEntryKind() != IClasspathEntry.CPE_SOURCE && !set){
                    classpath.add(sEntry);
                    set = true;
                }
                classpath.add(e);
            }
            // Every existing entry was a source entry, or there were none, so the new entry is
            // appended at the end.
            if(!set){
                classpath.add(sEntry);
            }
            ijp.setRawClasspath(classpath.toArray(new IClasspathEntry[0]), null);
        }
        refreshProject(project);
	}

	/**
	 * The project argument is ignored; the home path comes from the plugin for every project.
	 */
	public static String getNC_HOME(IProject proj) {
		return MDEPlugin.getNCHome();
	}

	/**
	 * Returns null when the project has no META-INF/module.xml. A failure to open the file is
	 * rethrown unchecked, and the stream is closed in all cases after parsing.
	 */
	public static String getModuleName(IProject proj) {
		IFile module = proj.getFile("META-INF/module.xml");
		if(module != null && module.exists()){
			InputStream input = null;
			try {
				input = module.getContents();
			} catch (CoreException e) {
				throw new RuntimeException(e.getMessage());
			}
			try {
				return getModuleName(input);
			} finally {
				try {
					input.close();
				} catch (IOException e) {
					LoggerUtil.log.error(e.getMessage());
				}
			}
		}
		return null;
	}

	public static String getModuleName(InputStream input) {
		XMLInputFactory f = XMLInputFactory.newInstance();
		// External entities are turned off, so entity references in the module file are not
		// resolved from outside sources.
		f.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        XMLStreamReader sr = null;
        String result = null;
        try {
			sr = f.createXMLStreamReader(input);
			do{
				int event = sr.next();
				if(event == XMLStreamConstants.START_ELEMENT){
					// Matches a module element at any depth. Scanning runs to the end of the
					// document, so a later module element with a name overrides an earlier one,
					// and null is returned when none has a name attribute. For example, a module
					// element with name "abc" yields "abc".
					if(sr.getLocalName().equals("module")){
						for(int i = 0; i < sr.getAttributeCount();i++ ){
							if(sr.getAttributeLocalName(i).equals("name")){
								result = sr.getAttributeValue(i);
								break;
							}
						}
					}
				}
				if(event == XMLStreamConstants.END_DOCUMENT){
					break;
				}
			}while(true);
			// Closing the stream reader does not close the underlying input stream, which is why
			// the file-based overload closes it.
			sr.close();
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
        return result;
	}


	/**
	 * The selection with each element that adapts to a resource, such as a compilation unit
	 * selected in the Java views, replaced by that resource, since the wizards read resources.
	 */
	public static IStructuredSelection toResourceSelection(IStructuredSelection selection) {
		// A null selection gives null. Otherwise element order is kept, and elements that do not
		// adapt to a resource are kept unchanged.
		if (selection == null)
			return null;
		List<Object> elements = new ArrayList<Object>();
		for (Object o : selection.toList()) {
			IResource res = Adapters.adapt(o, IResource.class);
			elements.add(res != null ? res : o);
		}
		return new StructuredSelection(elements);
	}
}
