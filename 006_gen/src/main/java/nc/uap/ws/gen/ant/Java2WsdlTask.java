/*
 * Ant task that generates WSDL from service interface classes. Ant configures it before execute:
 * setOutdir fixes the output directory, the classpath methods build one root Path, and addSei
 * collects the nested class entries. execute loads each distinct class through a loader built from
 * that Path. It then hands the class and the output directory to the shared WSDLGenerator in a
 * fresh GenEnv.
 */
package nc.uap.ws.gen.ant;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nc.uap.ws.gen.core.GenEnv;
import nc.uap.ws.gen.generator.WSDLGenerator;

import org.apache.tools.ant.AntClassLoader;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.types.Reference;

public class Java2WsdlTask extends Task {

    private String outdir = "out";

    private Path classPath;

    private WSDLGenerator generator = new WSDLGenerator();

    private List<SourceClass> seiList = new ArrayList<SourceClass>();

    public Java2WsdlTask() {
    }

    @Override
    public void execute() throws BuildException {

        // The thread's context loader points at the task classpath for the whole loop. The finally
        // block restores it and cleans up the loader, even when generation fails.
        AntClassLoader userClassLoader = this.getProject().createClassLoader(
                classPath);
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(userClassLoader);
        Set<String> nameSet = new HashSet<String>();
        // Collecting names in a set means a class listed twice is generated once, though not in
        // the listed order.
        for (SourceClass item : seiList) {
            nameSet.add(item.getName());
        }

        try {
        for (String name : nameSet) {
            Class sei = null;
            try {
                sei = userClassLoader.loadClass(name);
                GenEnv env = new GenEnv();
                env.saveObject(GenEnv.SEI2WSDL_SEICLASS, sei);
                env.setProperty(GenEnv.SEI2WSDL_BASEDIR, outdir);
                generator.generate(env);
            } catch (Exception e) {
                throw new BuildException(e.getMessage());
            }

        }
        } finally {
            Thread.currentThread().setContextClassLoader(old);
            userClassLoader.cleanup();
        }

    }

    public void setOutdir(String outdir) {
        File f = new File(outdir).getAbsoluteFile();
        System.out.println(f.getAbsolutePath());
        // A missing path is created as directories, an existing file yields its parent directory,
        // and an existing directory is used as is; each case stores an absolute path.
        if (!f.exists() || f.isFile()) {
            if (!f.isFile()) {
                f.mkdirs();
                this.outdir = f.getAbsolutePath();
                System.out.println("mkdri ok");
            } else if (f.isFile()) {
                this.outdir = f.getParentFile().getAbsolutePath();
            }
        } else {
            this.outdir = f.getAbsolutePath();
        }

    }

    public Path createClasspath() {
        if (this.classPath == null) {
            this.classPath = new Path(this.getProject());
        } else {
            this.classPath.add(new Path(this.getProject()));
        }
        return classPath;
    }

    /**
     * Appends to the classpath
     * 
     * @param setClasspath
     *            the classpath to append
     */
    public void setClasspath(Path setClasspath) {
        // Because createClasspath runs first, classPath is non-null here and the argument is
        // always appended to the root Path.
        createClasspath();
        if (this.classPath == null) {
            this.classPath = setClasspath;
        } else {
            this.classPath.append(setClasspath);
        }
    }

    /**
     * Adds a reference to a CLASSPATH defined elsewhere.
     * 
     * @param r
     *            the reference to a Path instance
     */
    public void setClasspathRef(Reference r) {
        createClasspath().setRefid(r);
    }

    public void addSei(SourceClass anInner) {
        this.seiList.add(anInner);
    }

}
