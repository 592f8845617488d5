/*
 * Models an XSD simple type by its name, its base type and its list of enumeration restriction
 * values.
 */
package nc.uap.ws.gen.model.xsd;

import java.util.List;

public class SimpleType implements XSDType {
	/**
	 * 基础类型.
	 */
	private String baseType;

	/**
	 * This list is null until set, not empty, so callers must check for null.
	 */
	private List<String> restrictionEnumerationList;

	public List<String> getRestrictionEnumerationList() { return restrictionEnumerationList; }

	public void setRestrictionEnumerationList(
			List<String> restrictionEnumerationList) {
		this.restrictionEnumerationList = restrictionEnumerationList;
	}

	public String getBaseType() { return baseType; }

	public void setBaseType(String baseType) { this.baseType = baseType; }

	private String typeName;

	public String getTypeName() { return typeName; }

	public void setTypeName(String selfType) { this.typeName = selfType; }

}
