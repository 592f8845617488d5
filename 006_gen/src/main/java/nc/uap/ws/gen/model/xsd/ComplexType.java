/*
 * Models an XSD complex type: its name, child elements, optional base type, extension namespace,
 * abstract flag and the grouping indicator for its children.
 */
package nc.uap.ws.gen.model.xsd;

import java.util.ArrayList;
import java.util.List;

public class ComplexType implements XSDType {
	/**
	 * Because the enum is private, its constants cannot be named outside this class. Other code
	 * therefore sees the constructor's SEQUENCE default unless it passes back a value taken from
	 * getIndecator.
	 */
	private enum ElementIndecator {ALL,SEQUENCE,CHOICE}
	;
	private String typeName;
	private ElementIndecator indecator;
    private boolean abstractAttribute=false;
    
	/**
	 * Reports false when the element list is null, which setInnerElements allows, as well as when
	 * it is empty.
	 */
	public boolean hasInnerElements(){
		if ( innerElements != null && innerElements.size()>0)
			return true;
		else 
			return false;
	}

	public ComplexType() {
	    innerElements = new ArrayList<Element>();
		this.setIndecator(ElementIndecator.SEQUENCE);
	}

	public ElementIndecator getIndecator() { return indecator; }

	public void setIndecator(ElementIndecator indecator) {
		this.indecator = indecator;
	}

	public List<Element> getInnerElements() { return innerElements; }

	public void setInnerElements(List<Element> innerElements) {
		this.innerElements = innerElements;
	}
	
	public String getTypeName() { return typeName; }

	public void setTypeName(String typeName) { this.typeName = typeName; }
    /**
     * 
     * complexType的扩展类型.
     */
	private Namespace extention;

	public Namespace getExtention() { return extention; }

	public void setExtention(Namespace extention) { this.extention = extention; }

	private List<Element> innerElements;
	/**
	 *  父类名称.
	 */
	private String baseTypeName;
    
	public String getBaseTypeName() { return baseTypeName; }

	public void setBaseTypeName(String baseTypeName) {
		this.baseTypeName = baseTypeName;
	}
	public boolean isAbstract() {
		return abstractAttribute;
	}
	public void setAbstractAttribute(boolean abstractAttribute) {
		this.abstractAttribute = abstractAttribute;
	}
 
}
