/*
 * Describes a method parameter by declared type and name; hashing and equality rest on the type
 * string alone.
 */
package nc.bs.gen.meta;

public class BSParameterMeta extends BSTypeMeta {

  private String argType;

  public BSParameterMeta(String argType, String name) {
    this.argType = argType;
    setName(name);
  }

  public void setArgType(String argType) {
    this.argType = argType;
  }

  public String getArgType() {
    return argType;
  }

  /**
   * Drops everything up to the last dot, so java.lang.String[] becomes String[]; a type with no
   * dot is returned unchanged.
   */
  public String getSimpleArgType() {
    String simpleArgType = getArgType();
    int dotLastIndex = simpleArgType.lastIndexOf('.');
    if (dotLastIndex != -1) {
      simpleArgType = simpleArgType.substring(dotLastIndex + 1);
    }
    return simpleArgType;
  }

  /**
   * 得到变量的类型名称，主要用于生成唯一的变量集合或者Map的名称
   */
  public String getArgTypeName() {
    String argTypeName = getSimpleArgType();
    try {
      // Each [] pair becomes s, so String[] gives Strings and int[][] gives intss.
      argTypeName = argTypeName.replaceAll("\\[\\]", "s");
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
    return argTypeName;
  }

  public int hashCode() {
    if (this.argType == null) return "".hashCode();
    return this.argType.hashCode();
  }

  public boolean equals(Object o) {
    if (o instanceof BSParameterMeta) {
      BSParameterMeta p = (BSParameterMeta) o;
      // Two parameters with the same type but different names are equal.
      if (this.argType != null)
        return this.argType.equals(p.argType);
      else
        return p.argType == null;
    } else
      return false;
  }
}
