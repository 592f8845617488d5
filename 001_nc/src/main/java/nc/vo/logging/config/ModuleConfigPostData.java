package nc.vo.logging.config;

import java.io.Serializable;

import nc.vo.logging.ModuleLoggerConfiguration;

/**
 * Request and reply of LoggingConfigServlet: the command ("merge" or "save") and the module
 * configurations.
 */
public class ModuleConfigPostData implements Serializable {

  private static final long serialVersionUID = 1L;

  private String parameter;

  private ModuleLoggerConfiguration[] configs;

  public String getParameter() {
    return this.parameter;
  }

  public void setParameter(String parameter) {
    this.parameter = parameter;
  }

  public ModuleLoggerConfiguration[] getConfigs() {
    return this.configs;
  }

  public void setConfigs(ModuleLoggerConfiguration[] configs) {
    this.configs = configs;
  }
}
