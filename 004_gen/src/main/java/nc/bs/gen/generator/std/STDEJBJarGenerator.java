/*
 * Generates one ejb-jar.xml per EJB in that EJB's descriptor directory. Before the per-EJB work it
 * runs STDEJBRefGenerator, which stores the merged ejb-ref XML in the CompilerProperties misc data
 * under "ejbref". initVMParameter then passes that XML to the template. For container-managed
 * transactions it groups the EJB's methods by the transaction attribute written as the suffix
 * after their last underscore.
 */
package nc.bs.gen.generator.std;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.generator.AbstractGenerator;
import nc.bs.gen.generator.GenerateException;
import nc.bs.gen.generator.GeneratorUtil;
import nc.bs.gen.meta.BSEjbMeta;
import nc.bs.gen.meta.BSGraphMeta;
import nc.bs.gen.meta.BSMethodMeta;
import nc.bs.gen.template.TemplateManager;
import nc.bs.gen.util.TypesHelper;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class STDEJBJarGenerator extends AbstractGenerator {
    public STDEJBJarGenerator(CompilerProperties cp) throws GenerateException {
        super(cp);
    }

    @Override
    public void generate(BSGraphMeta graph) throws GenerateException {
        // 先生成ejb-ref，使ejbref数据可供ejb-jar.xml使用
        new STDEJBRefGenerator(cp).generate(graph);

        // Must follow the ref generator. That generator returns at once if "ejbref" is already
        // set, so a second call does not render the refs again.
        super.generate(graph);

    }

    @Override
    protected void initVMParameter(BSGraphMeta graphMeta, BSEjbMeta ejbMeta, VelocityContext context) {
        context.put("JNDI", ejbMeta.getName());
        // These use the full EJB name rather than the short name, giving fully qualified names for
        // the descriptor.
        context.put("localHomeItf", ejbMeta.getName() + "EjbLocalHome");
        context.put("localItf", ejbMeta.getName() + "EjbLocalObject");
        context.put("ejbbeanName", ejbMeta.getName() + "EjbBean");
        context.put("ejbMeta", ejbMeta);

        Map<String, String[]> transactionMap = new HashMap<String, String[]>();
        // Only EJBs whose transaction is exactly "CMT" get entries. Any other value, including
        // null, leaves an empty map in the context.
        if ("CMT".equals(ejbMeta.getTransaction())) {
            Iterator<BSMethodMeta> iter = getMethods(ejbMeta).iterator();
            while (iter.hasNext()) {
                BSMethodMeta methodMeta = iter.next();
                generateTransMethod(transactionMap, ejbMeta, methodMeta);
            }
        }
        context.put("transactionMap", transactionMap);
        // The key is set only when the ref generator stored data. Otherwise "ejbref" is absent
        // from the context.
        if (getCp().getMiscData("ejbref") != null) {
            context.put("ejbref", getCp().getMiscData("ejbref"));
        }
    }

    /**
     * Reads the attribute from the method name. For example, "save_Required" gives "Required", and
     * if that is in TypesHelper.transList, the pair [ejbName, "save_Required"] is appended to the
     * list under "Required". Names without "_" or with an unlisted suffix are skipped.
     */
    private void generateTransMethod(Map transactionMap, BSEjbMeta ejbMeta, BSMethodMeta methodMeta) {
        int index = methodMeta.getName().lastIndexOf("_");
        if (index > -1) {
            String transAttribute = methodMeta.getName().substring(index + 1);
            if (!TypesHelper.transList.contains(transAttribute.trim()))
                return;
            if (transactionMap.containsKey(transAttribute)) {
                Collection<String[]> transaction = (Collection<String[]>) transactionMap.get(transAttribute);
                String[] buf = new String[2];
                buf[0] = ejbMeta.getName();
                buf[1] = methodMeta.getName();
                transaction.add(buf);
            } else {
                Collection transaction = new ArrayList<String[]>();
                String[] buf = new String[2];
                buf[0] = ejbMeta.getName();
                buf[1] = methodMeta.getName();
                transaction.add(buf);
                transactionMap.put(transAttribute, transaction);
            }

        }
    }

    @Override
    protected File getGenerateFile(BSEjbMeta ejbMeta, BSGraphMeta graphMeta) {
        File file = new File(GeneratorUtil.getDescPath(cp, ejbMeta), "ejb-jar.xml");
        return file;
    }

    @Override
    protected Template newTemplate() {
        return TemplateManager.getInstance().createTemplate("std21/ejb-jar.vm");
    }
}
