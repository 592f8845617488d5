/*
 * Generates the Java source of an EJB local object interface for one EJB described by a BSEjbMeta.
 * It fills the NC_EjbLocalObject Velocity template with the EJB's package, a class name built from
 * its short name plus "EjbObject", the interfaces of all its components and the methods returned
 * by the inherited getMethods. The three overrides are the hooks AbstractGenerator uses to build
 * the template context, choose the output file and load the template.
 */
package nc.bs.gen.generator.nc;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.generator.AbstractGenerator;
import nc.bs.gen.generator.GenerateException;
import nc.bs.gen.generator.GeneratorUtil;
import nc.bs.gen.meta.BSClassMeta;
import nc.bs.gen.meta.BSComponentMeta;
import nc.bs.gen.meta.BSEjbMeta;
import nc.bs.gen.meta.BSGraphMeta;
import nc.bs.gen.template.TemplateManager;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class NCLocalItfGenerator extends AbstractGenerator {
    public NCLocalItfGenerator(CompilerProperties cp) throws GenerateException {
        super(cp);
    }

    @Override
    protected void initVMParameter(BSGraphMeta graphMeta, BSEjbMeta ejbMeta, VelocityContext context) {
        context.put("packageName", GeneratorUtil.getPackageName(ejbMeta.getName()));
        // The "EjbObject" suffix must stay in step with the file name built in getGenerateFile,
        // because a public Java class has to live in a file of the same name.
        context.put("className", GeneratorUtil.getShortName(ejbMeta.getName()) + "EjbObject");
        context.put("allInterfaces", getInterfaces(ejbMeta));
        context.put("allMethods", getMethods(ejbMeta));
    }

    @Override
    protected File getGenerateFile(BSEjbMeta ejbMeta, BSGraphMeta graphMeta) {
        return new File(GeneratorUtil.getEjbCodePath(cp, ejbMeta), GeneratorUtil.getShortName(ejbMeta.getName()) + "EjbObject" + ".java");
    }

    @Override
    protected Template newTemplate() {
        return TemplateManager.getInstance().createTemplate("nc/NC_EjbLocalObject.vm");
    }

    /**
     * Flattens the EJB's two-level tree into one list, keeping component order. For example,
     * components A{I1, I2} and B{I3} give [I1, I2, I3]. Duplicates are kept because the result is
     * an ArrayList, and an EJB with no components yields an empty list.
     */
    protected Collection<BSClassMeta> getInterfaces(BSEjbMeta ejbMeta) {
        Collection<BSClassMeta> allInterfaces = new ArrayList<BSClassMeta>();
        Iterator<BSComponentMeta> componentiter = ejbMeta.getChildren().iterator();
        while (componentiter.hasNext()) {
            BSComponentMeta componentMeta = componentiter.next();
            allInterfaces.addAll(componentMeta.getChildren());
        }
        return allInterfaces;
    }
}
