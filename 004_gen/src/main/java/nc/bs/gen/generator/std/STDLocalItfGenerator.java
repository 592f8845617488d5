/*
 * Generates the local object interface source, named after the EJB's short name plus
 * "EjbLocalObject", from the std21 localobject template. The template gets the package, the
 * inherited method list and the interfaces of all the EJB's components flattened into one list.
 */
package nc.bs.gen.generator.std;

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

public class STDLocalItfGenerator extends AbstractGenerator {
    public STDLocalItfGenerator(CompilerProperties cp) throws GenerateException {
        super(cp);
    }

    @Override
    protected void initVMParameter(BSGraphMeta graphMeta, BSEjbMeta ejbMeta, VelocityContext context) {
        context.put("packageName", GeneratorUtil.getPackageName(ejbMeta.getName()));
        // This name must equal the file name in getGenerateFile and the "localItf" value used by
        // the local home and ejb-jar generators.
        context.put("className", GeneratorUtil.getShortName(ejbMeta.getName()) + "EjbLocalObject");
        context.put("allMethods", getMethods(ejbMeta));
        context.put("allInterfaces", getInterfaces(ejbMeta));
    }

    @Override
    protected File getGenerateFile(BSEjbMeta ejbMeta, BSGraphMeta graphMeta) {
        return new File(GeneratorUtil.getEjbCodePath(cp, ejbMeta), GeneratorUtil.getShortName(ejbMeta.getName()) + "EjbLocalObject" + ".java");
    }

    @Override
    protected Template newTemplate() {
        return TemplateManager.getInstance().createTemplate("std21/localobject.vm");
    }

    /**
     * Concatenates each component's interface children in component order. Duplicates are kept,
     * and an EJB with no components gives an empty list.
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
