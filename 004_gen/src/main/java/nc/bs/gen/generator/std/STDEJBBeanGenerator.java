/*
 * Generates a session bean source named after the EJB's short name plus "EjbBean" from the std21
 * sessionbean template. The context carries the EJB meta, its JNDI name (the full EJB name), its
 * methods and its components, and also this generator itself, so the template can call getComName
 * to build field or variable names for each component.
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
import nc.bs.gen.meta.BSComponentMeta;
import nc.bs.gen.meta.BSEjbMeta;
import nc.bs.gen.meta.BSGraphMeta;
import nc.bs.gen.template.TemplateManager;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class STDEJBBeanGenerator extends AbstractGenerator {
    public STDEJBBeanGenerator(CompilerProperties cp) throws GenerateException {
        super(cp);
    }

    @Override
    protected void initVMParameter(BSGraphMeta graphMeta, BSEjbMeta ejbMeta, VelocityContext context) {
        context.put("packageName", GeneratorUtil.getPackageName(ejbMeta.getName()));
        // Exposes this object to the template, which is what makes the public getComName usable
        // from it.
        context.put("generator", this);
        context.put("className", GeneratorUtil.getShortName(ejbMeta.getName()) + "EjbBean");
        context.put("JNDI", ejbMeta.getName());
        context.put("ejbMeta", ejbMeta);
        context.put("allMethods", getMethods(ejbMeta));
        context.put("allComponents", getComponents(ejbMeta));
    }

    /**
     * Copies the EJB's components into a new list in iteration order. An EJB without components
     * gives an empty list.
     */
    private Object getComponents(BSEjbMeta ejbMeta) {
        Collection<BSComponentMeta> allComponents = new ArrayList<BSComponentMeta>();
        Iterator<BSComponentMeta> iter = ejbMeta.getChildren().iterator();
        while (iter.hasNext()) {
            BSComponentMeta comMeta = iter.next();
            allComponents.add(comMeta);
        }
        return allComponents;
    }

    /**
     * 返回组件短名，首字母小写；为null时返回空串。
     *
     * @param comName
     * @return
     */
    public String getComName(String comName) {
        if (comName != null) {
            comName = GeneratorUtil.getShortName(comName);
            String firstChar = comName.substring(0, 1);
            // The first occurrence of firstChar is the one at index 0, so only the leading
            // character is lowered. For example, "OrderImpl" becomes "orderImpl". Expects a
            // non-empty short name, because substring(0, 1) throws on an empty one.
            comName = comName.replaceFirst(firstChar, firstChar.toLowerCase());
            return comName;
        } else
            return "";
    }

    @Override
    protected File getGenerateFile(BSEjbMeta ejbMeta, BSGraphMeta graphMeta) {
        return new File(GeneratorUtil.getEjbCodePath(cp, ejbMeta), GeneratorUtil.getShortName(ejbMeta.getName()) + "EjbBean" + ".java");
    }

    @Override
    protected Template newTemplate() {
        return TemplateManager.getInstance().createTemplate("std21/sessionbean.vm");
    }
}
