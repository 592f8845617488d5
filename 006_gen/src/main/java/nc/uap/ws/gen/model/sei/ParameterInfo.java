/*
 * Describes one method parameter by its position, type and name.
 */
package nc.uap.ws.gen.model.sei;

import nc.uap.ws.gen.model.TypeInfo;

public class ParameterInfo {
	/**
	 * 参数的序号.
	 */
	private int index = 0;

	private TypeInfo type;

	private String paramName;

	public int getIndex() { return index; }

	public void setIndex(int index) { this.index = index; }

	/**
	 * With no name set, stores and returns "param" plus the index, e.g. "param2"; later setIndex
	 * calls no longer change that name.
	 */
	public String getParamName() {
		if ( paramName == null){
			paramName = new StringBuilder("param").append(index).toString();
		}
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public TypeInfo getType() {
		return type;
	}

	public void setType(TypeInfo type) {
		this.type = type;
	}

}
