/*
 * Describes one business method: its return type, name and owning interface, its parameters kept
 * as composite children, and its declared exceptions kept in a separate list. The transaction
 * attribute comes from the part of the name after the last underscore. Equality compares the name,
 * the owner interface and the parameter types in order, and toString renders a signature-like
 * line.
 */
package nc.bs.gen.meta;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import nc.bs.gen.util.TypesHelper;

public class BSMethodMeta extends BSCompositeMeta<BSParameterMeta, BSClassMeta> {

  private Collection<BSExceptionMeta> exceptions = new ArrayList<BSExceptionMeta>();
  private String returnType;
  private String ownerInteface;

  public BSMethodMeta(String returnType, String methodName, String ownerInteface) {
    this.returnType = returnType;
    super.setName(methodName);
    this.ownerInteface = ownerInteface;
  }

  public String getOwnerInterface() {
    return this.ownerInteface;
  }

  public void setOwnerInterface(String ownerInteface) {
    this.ownerInteface = ownerInteface;
  }

  public String getReturnType() {
    return returnType;
  }

  public void setReturnType(String returnType) {
    this.returnType = returnType;
  }

  public Collection<BSParameterMeta> getParameters() {
    return getChildren();
  }

  public void addParameter(BSParameterMeta parameter) {
    super.addChild(parameter);
  }

  public Collection<BSExceptionMeta> getExceptions() {
    return exceptions;
  }

  public void addException(BSExceptionMeta exception) {
    exceptions.add(exception);
  }

  public boolean hasExceptions() {
    if (this.exceptions.size() == 0) {
      return false;
    } else
      return true;
  }

  /**
   * Takes the text after the last underscore and keeps it only if its trimmed form is in
   * TypesHelper.transList; otherwise, or when the name has no underscore, the result is Required.
   * For example, save_RequiresNew gives RequiresNew if that value is listed, while get_user_data
   * gives Required.
   */
  public String getTransactionAttribute() {
    int index = getName().lastIndexOf("_");
    String transAttribute = "Required";
    if (index > -1) {
      transAttribute = getName().substring(index + 1);
      if (!TypesHelper.transList.contains(transAttribute.trim()))
        transAttribute = "Required";
    }
    return transAttribute;
  }

  /**
   * The return type and parameter names play no part, since BSParameterMeta.equals compares only
   * argType.
   */
  public boolean equals(Object o) {
    if (o instanceof BSMethodMeta) {
      BSMethodMeta m = (BSMethodMeta) o;
      boolean eq = getName().equals(m.getName()) && getOwnerInterface().equals(m.getOwnerInterface())
          && getChildren().size() == m.getChildren().size();
      if (eq && getChildren().size() > 0) {
        Iterator<BSParameterMeta> paraMetas = m.getChildren().iterator();
        Iterator<BSParameterMeta> paraMetas1 = getChildren().iterator();

        // The sizes were already checked to be equal, so both iterators run out together.
        while (paraMetas.hasNext() && eq) {
          eq = paraMetas.next().equals(paraMetas1.next());
        }
      }
      return eq;
    }
    return false;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    // Produces for example void save(java.lang.String, int): argument types only, comma separated,
    // with no parameter names or exceptions.
    sb.append(this.returnType).append(" ").append(this.getName()).append('(');
    Collection<BSParameterMeta> paraMetas = this.getChildren();
    int index = 0;
    for (BSParameterMeta paraMeta : paraMetas) {
      if (index > 0) {
        sb.append(", ");
      }
      sb.append(paraMeta.getArgType());
      index++;
    }
    sb.append(')');
    return sb.toString();
  }
}
