package nc.vo.logging;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * How a module's log file rolls over. Type 0: other (no file), 1: by size ("maxSize" such as
 * "10MB", "maxIndex"), 2: by time ("datePattern" such as ".yyyy-MM-dd").
 */
public class LoggerStrategy implements Serializable {

  private static final long serialVersionUID = 1L;

  private final int type;

  private final Map<String, String> attributes = new HashMap<String, String>();

  public LoggerStrategy(int type) {
    this.type = type;
  }

  public int getType() {
    return this.type;
  }

  public Object getAttribute(String name) {
    return this.attributes.get(name);
  }

  public void setAttribute(String name, String value) {
    this.attributes.put(name, value);
  }

  @Override
  public String toString() {
    return "LoggerStrategy[type=" + this.type + ", " + this.attributes + "]";
  }
}
