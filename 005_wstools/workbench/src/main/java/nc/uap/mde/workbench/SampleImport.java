package nc.uap.mde.workbench;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IStartup;

/**
 * Opens the projects that were copied into the workspace folder (a folder
 * with a .project file) but are not yet known to the workspace, such as the
 * shipped sample project.
 */
public class SampleImport implements IStartup {

	public void earlyStartup() {
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		File[] dirs = ws.getRoot().getLocation().toFile().listFiles();
		for (File dir : dirs == null ? new File[0] : dirs) {
			if (!new File(dir, ".project").isFile())
				continue;
			try {
				IProjectDescription desc = ws.loadProjectDescription(new Path(dir.getPath()).append(".project"));
				IProject p = ws.getRoot().getProject(dir.getName());
				if (!p.exists()) {
					desc.setName(dir.getName());
					desc.setLocation(null);
					p.create(desc, null);
				}
				if (!p.isOpen())
					p.open(null);
			} catch (CoreException e) {
				ILog.of(getClass()).log(e.getStatus());
			}
		}
	}
}
