/*
 * Describes a schema element for the generators. maxOccurs is kept as a string so that it can hold
 * either a count or "unbounded".
 */
package nc.uap.ws.gen.model.xsd;

/**
 * A schema element: its type is a "prefix:local" string, or an anonymous nestedType.
 */
public class Element {
	private String name;

	private String type;

	/**
	 * Defaults to "1", a single occurrence. The tests show "unbounded" for arrays, lists and maps.
	 */
	private String maxOccurs = "1";

	private ComplexType nestedType;

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public String getType() { return type; }

	public void setType(String type) { this.type = type; }

	public String getMaxOccurs() { return maxOccurs; }

	public void setMaxOccurs(String maxOccurs) { this.maxOccurs = maxOccurs; }

	public ComplexType getNestedType() { return nestedType; }

	public void setNestedType(ComplexType nestedType) { this.nestedType = nestedType; }
}
