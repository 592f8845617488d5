/*
 * Plain holder for one WSDL message: its name, the name of its single part, and that part's schema
 * element as a prefixed string, together with the namespace the prefix belongs to.
 */
package nc.uap.ws.gen.model.wsdl;

import nc.uap.ws.gen.model.xsd.Namespace;

/**
 * A WSDL message with one part, which refers to a schema element ("prefix:name").
 */
public class MessageInfo {
	private String name;

	private String partName;

	private String element;

	/**
	 * Set apart from element; nothing here checks that the prefix in element matches this
	 * namespace's prefix.
	 */
	private Namespace elementNS;

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public String getPartName() { return partName; }

	public void setPartName(String partName) { this.partName = partName; }

	public String getElement() { return element; }

	public void setElement(String element) { this.element = element; }

	public Namespace getElementNS() { return elementNS; }

	public void setElementNS(Namespace elementNS) { this.elementNS = elementNS; }
}
