/*
 * Generates a Java source named after the EJB's short name plus "_Method_Const_Local" by rendering
 * the NC_Method_Const_Local template with the package, that class name and the inherited
 * getMethods result for the EJB.
 */
package nc.bs.gen.generator.nc;

import java.io.File;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.generator.AbstractGenerator;
import nc.bs.gen.generator.GenerateException;
import nc.bs.gen.generator.GeneratorUtil;
import nc.bs.gen.meta.BSEjbMeta;
import nc.bs.gen.meta.BSGraphMeta;
import nc.bs.gen.template.TemplateManager;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class NCMethodConstGenerator extends AbstractGenerator {
    public NCMethodConstGenerator(CompilerProperties cp) throws GenerateException {
        super(cp);
    }

    @Override
    protected void initVMParameter(BSGraphMeta graphMeta, BSEjbMeta ejbMeta, VelocityContext context) {
        context.put("packageName", GeneratorUtil.getPackageName(ejbMeta.getName()));
        // This suffix is repeated in getGenerateFile, so a change must be made in both places to
        // keep the class name and the file name equal.
        context.put("className", GeneratorUtil.getShortName(ejbMeta.getName()) + "_Method_Const_Local");
        context.put("allMethods", getMethods(ejbMeta));
    }

    @Override
    protected File getGenerateFile(BSEjbMeta ejbMeta, BSGraphMeta graphMeta) {
        return new File(GeneratorUtil.getEjbCodePath(cp, ejbMeta), GeneratorUtil.getShortName(ejbMeta.getName()) + "_Method_Const_Local" + ".java");
    }

    @Override
    protected Template newTemplate() {
        return TemplateManager.getInstance().createTemplate("nc/NC_Method_Const_Local.vm");
    }
}
