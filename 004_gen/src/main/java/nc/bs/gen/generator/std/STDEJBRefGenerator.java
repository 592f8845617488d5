/*
 * Renders ejb-ref.xml from all modules of the graph. In incremental mode the result is merged with
 * the existing history/ejb-ref.xml through MergeHandler, on "ejb-local-ref" entries with "id". The
 * merged text is kept in refString and in the CompilerProperties misc data under "ejbref", and it
 * is written to history. STDEJBJarGenerator reads that misc data. Because generate returns once
 * the data exists, the render happens at most once per CompilerProperties object.
 */
package nc.bs.gen.generator.std;

import java.io.File;
import java.io.StringWriter;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.generator.AbstractGenerator;
import nc.bs.gen.generator.GenerateException;
import nc.bs.gen.generator.IGeneratorType;
import nc.bs.gen.generator.MergeHandler;
import nc.bs.gen.meta.BSEjbMeta;
import nc.bs.gen.meta.BSGraphMeta;
import nc.bs.gen.template.TemplateManager;
import nc.bs.gen.util.LoggerUtil;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

public class STDEJBRefGenerator extends AbstractGenerator implements IGeneratorType {
    /**
     * The last merged ejb-ref XML this instance produced. It mirrors the "ejbref" misc data.
     */
    private String refString;

    public STDEJBRefGenerator(CompilerProperties cp) throws GenerateException {
        super(cp);
    }

    /**
     * 生成history下的ejb-ref.xml，并将结果保存到ejbref杂项数据中；
     * 已存在ejbref数据时直接返回。
     */
    @Override
    public void generate(BSGraphMeta graphMeta) throws GenerateException {
        // The guard that makes repeated calls, for example from each STDEJBJarGenerator run, cheap
        // and idempotent.
        if (cp.getMiscData("ejbref") != null) {
            return;
        }

        StringBuffer source = null;

        // Used only for the debug log lines. getGenerateFile ignores its arguments, so nulls are
        // fine.
        File file = getGenerateFile(null, null);

        if (LoggerUtil.log.isDebugEnabled())
            LoggerUtil.log.debug(String.format("%s generate code for graph, file: %s", "start", file));

        try {
            Velocity.init();
            VelocityContext context = new VelocityContext();
            // ejbMeta is null here. initVMParameter reads only the graph.
            initVMParameter(graphMeta, null, context);

            Template template = newTemplate();
            StringWriter writer = new StringWriter();

            // With no template the writer stays empty, so the new ref text is "".
            if (template != null)
                template.merge(context, writer);

            writer.flush();
            writer.close();

            String newrefString = writer.getBuffer().toString();

            File hf = new File(new File(cp.getNcHome(), "history"), "ejb-ref.xml");


            // When not incremental, the previous history content is discarded and replaced by the
            // new render.
            if (cp.isIncremental()) {
                MergeHandler mh = new MergeHandler(hf, newrefString, "ejb-local-ref", "id");
                source = mh.incrementalMerge();
            } else {
                source = new StringBuffer(newrefString);
            }

            //将合并后的文件写到refString属性中，供其它ejb组件使用。
            setRefString(source.toString());
            // Stored before the write. If persistencer.write fails, "ejbref" is still set, and
            // later calls skip regeneration.
            getCp().setMiscData("ejbref", getRefString());

            persistencer.write(source, hf);

        } catch (Exception e) {
            // Any failure, from rendering, merging or writing, becomes one GenerateException.
            throw new GenerateException("Error occurs when generate ejb-ref.xml", e);
        }

        if (LoggerUtil.log.isDebugEnabled())
            LoggerUtil.log.debug(String.format("%s generate code for graph, file: %s", "end", file));
    }

    @Override
    protected void initVMParameter(BSGraphMeta graphMeta, BSEjbMeta ejbMeta, VelocityContext context) {
        context.put("allModules", graphMeta.getChildren());
    }

    @Override
    protected File getGenerateFile(BSEjbMeta ejbMeta, BSGraphMeta graphMeta) {
        File file = new File(cp.getNcHome(), "history");

        File ret = new File(file, "ejb-ref.xml");
        return ret;
    }

    @Override
    protected Template newTemplate() {
        // The EJB 3 versions "WASEJB3" and "WLSEJB3" (any case) use the EJB 3 template. Every other
        // version uses the 2.1 one.
        if (!cp.getVersion().equalsIgnoreCase("WASEJB3") && !cp.getVersion().equalsIgnoreCase("WLSEJB3")) {
            return TemplateManager.getInstance().createTemplate("std21/ejbref.vm");
        } else
            return TemplateManager.getInstance().createTemplate("std3/ejbref3.vm");
    }

    public String getRefString() {
        return refString;
    }

    public void setRefString(String refString) {
        this.refString = refString;
    }
}
