/*
 * Holds one service method's name, return type, parameters and thrown types, and renders them as
 * Java source fragments: a return type, a parameter list and a throws clause. Each render method
 * rebuilds its text from the current lists on every call. It stores the result in a matching field
 * before returning it, so those fields are only as fresh as the last call.
 */
package nc.uap.ws.gen.model.sei;

import java.util.ArrayList;
import java.util.List;

import nc.uap.ws.gen.model.TypeInfo;

public class MethodInfo {
	private String methodName;

	private TypeInfo retType;

	private List<ParameterInfo> params = new ArrayList<ParameterInfo>();

	private List<TypeInfo> exceptions = new ArrayList<TypeInfo>();

	private String retString;

	private String paramDiagram;

	private String exceptionDiagram;

	public List<TypeInfo> getExceptions() { return exceptions; }

	public void setExceptions(List<TypeInfo> exceptions) { this.exceptions = exceptions; }

	public String getMethodName() { return methodName; }

	public void setMethodName(String methodName) { this.methodName = methodName; }

	public List<ParameterInfo> getParams() { return params; }

	public void setParams(List<ParameterInfo> params) { this.params = params; }

	public TypeInfo getRetType() { return retType; }

	public void setRetType(TypeInfo retType) { this.retType = retType; }

	/**
	 * Joins parameters in list order as signature, then any generic arguments, then a space and
	 * the name. A comma follows a parameter only when its own index is below the list size minus
	 * one, so indexes must run from 0 to n-1. Example: indexes 0 and 1 give "A<B> x,C y".
	 */
	public String getParamDiagram() {
		int num = this.getParams().size();
		if (num == 0)
			return "";
		StringBuilder builder = new StringBuilder();
		for (ParameterInfo param : this.getParams()) {
			TypeInfo t = param.getType();
			TypeInfo[] genericType = t.getGenericType();
			StringBuilder p = new StringBuilder();
			if (genericType != null && genericType.length > 0) {
				p.append("<");
				for (int i = 0; i < genericType.length - 1; i++) {
					p.append(genericType[i].getSignature() + ", ");
				}
				p.append(genericType[genericType.length - 1].getSignature()
						+ ">");
			}
			builder.append(t.getSignature() + p.toString() + " "
					+ param.getParamName());
			if (param.getIndex() < num - 1)
				builder.append(",");
		}
		paramDiagram = builder.toString();
		return paramDiagram;
	}

	public String getExceptionDiagram() {
		int num = this.getExceptions().size();
		if (num == 0)
			return "";
		StringBuilder builder = new StringBuilder("throws ");
		for (int i = 0; i < num - 1; i++) {
			builder.append(exceptions.get(i).getSignature() + ", ");
		}
		builder.append(exceptions.get(num - 1).getSignature());
		exceptionDiagram = builder.toString();
		return exceptionDiagram;
	}

	/**
	 * Returns "void" for a null return type. Otherwise it builds the signature, then any generic
	 * arguments joined by ", " in angle brackets, then "[]" only when the array depth is exactly
	 * 1.
	 */
	public String getRetString() {
		if (this.retType == null) {
			retString = "void";
		} else {
			String arraySuffix = "";
			if (retType.getArrayDepth() == 1) {
				arraySuffix = "[]";
			}
			TypeInfo[] generic = retType.getGenericType();
			if (generic == null || generic.length == 0) {
				retString = retType.getSignature() + arraySuffix;
			} else {
				StringBuilder genericString = new StringBuilder("<");
				if (generic != null && generic.length > 0) {
					for (int i = 0; i < generic.length - 1; i++) {
						genericString.append(generic[i].getSignature() + ", ");
					}
					genericString.append(generic[generic.length - 1]
							.getSignature() + ">");
				}
				retString = retType.getSignature() + genericString.toString() + arraySuffix;

			}
		}
		return retString;
	}

}
