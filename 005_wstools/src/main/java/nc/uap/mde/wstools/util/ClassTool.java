/*
 * Builds a class loader for an Eclipse project from the Java build path. It gathers the project's
 * default output folder, each source entry's own output folder, each library path and,
 * recursively, the same entries of each required project. Workspace paths become file-system
 * locations before they are turned into URLs. Repeated URLs are dropped, so the list keeps
 * first-seen order.
 */
package nc.uap.mde.wstools.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * 项目的类加载器：项目的输出目录、类库和所依赖的项目，父加载器为插件的加载器
 */
public class ClassTool {

	public static ClassLoader getURLClassLoader(IProject project) {
		List<URL> urls = new ArrayList<URL>();
		if (project != null) {
			try {
				addProject(JavaCore.create(project), urls, new HashSet<IProject>());
			} catch (CoreException e) {
				throw new RuntimeException(e);
			}
		}
		// With a null project the URL list is empty and every class comes from the parent loader.
		return new URLClassLoader(urls.toArray(new URL[0]), ClassTool.class.getClassLoader());
	}

	private static void addProject(IJavaProject jp, List<URL> urls, Set<IProject> done) throws CoreException {
		// Set.add returns false for a project already visited, which ends the recursion when
		// projects require each other in a cycle.
		if (jp == null || !jp.exists() || !done.add(jp.getProject())) {
			return;
		}
		addPath(jp.getOutputLocation(), urls);
		for (IClasspathEntry entry : jp.getResolvedClasspath(true)) {
			switch (entry.getEntryKind()) {
			case IClasspathEntry.CPE_SOURCE:
				addPath(entry.getOutputLocation(), urls);
				break;
			case IClasspathEntry.CPE_LIBRARY:
				addPath(entry.getPath(), urls);
				break;
			case IClasspathEntry.CPE_PROJECT:
				// A project entry's path names the project by its last segment, and that name is
				// looked up in the workspace root.
				IProject p = ResourcesPlugin.getWorkspace().getRoot().getProject(entry.getPath().lastSegment());
				addProject(JavaCore.create(p), urls, done);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 工作区路径转为文件系统路径，不在工作区中的按绝对路径处理
	 */
	private static void addPath(IPath path, List<URL> urls) {
		if (path == null) {
			return;
		}
		IResource res = ResourcesPlugin.getWorkspace().getRoot().findMember(path);
		// Falls back to the path itself when the workspace has no member there or the member has
		// no local location, for example an external jar.
		File file = res != null && res.getLocation() != null ? res.getLocation().toFile() : path.toFile();
		try {
			URL url = file.toURI().toURL();
			if (!urls.contains(url)) {
				urls.add(url);
			}
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}
}
