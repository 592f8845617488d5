/*
 * One bean field: its name and its TypeInfo. The class only stores these two values.
 */
package nc.uap.ws.gen.model.bean;

import nc.uap.ws.gen.model.TypeInfo;

public class FieldInfo {
	private String fieldName;

	private TypeInfo fieldType;

	public String getFieldName() { return fieldName; }

	public void setFieldName(String fieldName) { this.fieldName = fieldName; }

	public TypeInfo getFieldType() { return fieldType; }

	public void setFieldType(TypeInfo fieldType) { this.fieldType = fieldType; }
}
