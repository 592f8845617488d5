/*
 * Ant task that generates XSD from bean classes, built the same way as the WSDL task. Attributes
 * and nested elements are set first. execute then loads each distinct bean name through a loader
 * built from the task classpath and passes it, with the output directory, to the shared
 * XSDGenerator. The thread's context loader is swapped for the loop and restored in a finally
 * block.
 */
package nc.uap.ws.gen.ant;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nc.uap.ws.gen.core.GenEnv;
import nc.uap.ws.gen.generator.XSDGenerator;

import org.apache.tools.ant.AntClassLoader;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.types.Reference;

public class Java2XsdTask extends Task {

    private String outdir = "out";

    private Path classPath;

    private XSDGenerator generator = new XSDGenerator();

    private List<SourceClass> beanList = new ArrayList<SourceClass>();

    public Java2XsdTask() {

    }

    @Override
    public void execute() throws BuildException {
        AntClassLoader userClassLoader = this.getProject().createClassLoader(
                classPath);
        ClassLoader old = Thread.currentThread().getContextClassLoader();
        Thread.currentThread().setContextClassLoader(userClassLoader);
        Set<String> nameSet = new HashSet<String>();
        // Names are deduplicated through a HashSet, so a bean listed twice is generated once and
        // the listed order is not kept.
        for (SourceClass item : beanList) {
            nameSet.add(item.getName());
        }

        try {
        for (String name : nameSet) {
            Class bean = null;
            try {
                bean = userClassLoader.loadClass(name);
                GenEnv env = new GenEnv();
                env.saveObject(GenEnv.JAVA2XSD_BEAN, bean);
                env.setProperty(GenEnv.JAVA2XSD_BASEDIR, outdir);
                generator.generate(env);
            } catch (Exception e) {
                // Any exception from loading or generating stops the remaining beans, and only its
                // message reaches Ant.
                throw new BuildException(e.getMessage());
            }

        }
        } finally {
            Thread.currentThread().setContextClassLoader(old);
            userClassLoader.cleanup();
        }

    }

    public void setOutdir(String base) {
        File f = new File(base).getAbsoluteFile();
        System.out.println(f.getAbsolutePath());
        // There are three cases: a missing path is created with mkdirs, an existing file gives way
        // to its parent directory, and an existing directory is kept.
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
        // Each call returns the root Path, so elements from several nested classpath entries all
        // collect in that one Path.
        if (this.classPath == null) {
            this.classPath = new Path(this.getProject());
        } else {
            this.classPath.add(new Path(this.getProject()));
        }
        return classPath;
    }

    /**
     * Sets or appends to the classpath
     * 
     * @param setClasspath
     *            the classpath to set or append
     */
    public void setClasspath(Path setClasspath) {
        // Unlike createClasspath, the first call keeps the given Path object itself as the root,
        // and later calls append to it.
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

    public void addBean(SourceClass bean) {
        this.beanList.add(bean);
    }

}
