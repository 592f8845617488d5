/*
 * Renders EJB reference bindings from the graph's child modules in a web flavour or an EJB-jar
 * flavour, writes the text under ncHome/history and keeps it in the CompilerProperties misc data.
 * The web and jar binding generators in this package run it before their own output and then read
 * that misc data into their templates, so the shared CompilerProperties carries the string between
 * generators. Once a flavour's key is present, later runs of that flavour return at once.
 */
package nc.bs.gen.generator.was;

import java.io.File;
import java.io.StringWriter;

import nc.bs.gen.CompilerProperties;
import nc.bs.gen.generator.AbstractGenerator;
import nc.bs.gen.generator.GenerateException;
import nc.bs.gen.generator.MergeHandler;
import nc.bs.gen.meta.BSEjbMeta;
import nc.bs.gen.meta.BSGraphMeta;
import nc.bs.gen.template.TemplateManager;
import nc.bs.gen.util.LoggerUtil;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.Velocity;

class WASIBMBndRefGenerator extends AbstractGenerator{
  private String refString;

  /**
   * Chooses the flavour: the misc-data key, the history file name and the template's WEB flag all
   * follow it.
   */
  boolean isWeb;

  public WASIBMBndRefGenerator(CompilerProperties cp, boolean isWeb) throws GenerateException {
    super(cp);
    this.isWeb = isWeb;
  }

  public void generate(BSGraphMeta graphMeta) throws GenerateException {
    StringBuffer source = null;

    // This path (history/ejb-ref.xml) only appears in the debug log lines; the file actually
    // written is hf below.
    File file = getGenerateFile(null, null);
    if (isWeb) {
      if (this.cp.getMiscData("ibmbndrefforweb") != null) {
        return;
      }
    }
    else if (getCp().getMiscData("ibmbndrefforjar") != null) {
      return;
    }
    if (LoggerUtil.log.isDebugEnabled()) {
      LoggerUtil.log.debug(String.format("%s generate code for graph, file: %s", new Object[] { "start", file }));
    }
    try
    {
      Velocity.init();
      VelocityContext context = new VelocityContext();
      initVMParameter(graphMeta, null, context);
      if (isWeb)
        context.put("WEB", Boolean.TRUE);
      else {
        context.put("WEB", Boolean.FALSE);
      }
      Template template = newTemplate();
      StringBuffer filePath = new StringBuffer();
      filePath.append("ejb/descriptor");
      StringWriter writer = new StringWriter();
      // With no template the writer stays empty, so an empty string goes on to the merge or the
      // write.
      if (template != null) {
        template.merge(context, writer);
      }
      writer.flush();
      writer.close();
      String newrefString = writer.getBuffer().toString();
      File hf = null;
      if (isWeb)
        hf = new File(new File(this.cp.getNcHome(), "history"), "ibm-bnd-ref.xml");
      else {
        hf = new File(new File(this.cp.getNcHome(), "history"), "ibm-bnd-ref-ejb.xml");
      }
      // In incremental mode the new text is handed to MergeHandler together with the history file
      // and the names ejbRefBindings and jndiName; otherwise the fresh render is used as is.
      if (this.cp.isIncremental()) {
        MergeHandler mh = new MergeHandler(hf, newrefString, "ejbRefBindings", "jndiName");
        source = mh.incrementalMerge();
      } else {
        source = new StringBuffer(newrefString);
      }

      setRefString(source.toString());
      this.persistencer.write(source, hf);
      // The misc data is set only after the write returns; if any step above throws, the key stays
      // unset and a later call renders again.
      if (isWeb)
        getCp().setMiscData("ibmbndrefforweb", getRefString());
      else {
        getCp().setMiscData("ibmbndrefforjar", getRefString());
      }
    }
    catch (Exception e)
    {
      throw new GenerateException("Error occurs when generate ibm-bnd-ref.xml", e);
    }

    if (LoggerUtil.log.isDebugEnabled())
      LoggerUtil.log.debug(String.format("%s generate code for graph, file: %s", new Object[] { "end", file }));
  }

  protected boolean focusEjbMeta()
  {
    return false;
  }

  /**
   * Only the graph's children reach the template, as allModules; ejbMeta is unused and generate
   * passes null for it.
   */
  protected void initVMParameter(BSGraphMeta graphMeta, BSEjbMeta ejbMeta, VelocityContext context)
  {
    context.put("allModules", graphMeta.getChildren());
  }

  protected File getGenerateFile(BSEjbMeta ejbMeta, BSGraphMeta meta)
  {
    File file = new File(this.cp.getNcHome(), "history");
    return new File(file, "ejb-ref.xml");
  }

  protected Template newTemplate()
  {
    if (!this.cp.getVersion().equalsIgnoreCase("WASEJB3"))
      return TemplateManager.getInstance().createTemplate("was21/ibm-bnd-ref.vm");
    return TemplateManager.getInstance().createTemplate("was3/ibm-bnd-refejb3.vm");
  }

  public String getRefString()
  {
    return this.refString;
  }

  public void setRefString(String refString) {
    this.refString = refString;
  }
}
