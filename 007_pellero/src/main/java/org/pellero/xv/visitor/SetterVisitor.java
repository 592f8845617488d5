package org.pellero.xv.visitor;

import java.util.HashSet;
import java.util.Set;

import javax.xml.stream.XMLStreamReader;

import org.pellero.xv.Option;
import org.pellero.xv.Visitor;
import org.pellero.xv.Xvs;
import org.pellero.xv.namerule.NameRule;
import org.pellero.xv.namerule.NoopNameRule;

/**
 * SetterVisitor can set xml element/attribute value to bean's property.
 * available settings for SetterVisitor
 * 	--[NameRule]
 * 	--[Option]
 * 	--[exclude]
 * 
 * 	NameRule can convert xml name to bean property name to set value.
 * 		Default is NoopNameRule, the name from xml will map bean property name directly
 *  Option can set which will be visited
 *  	ALL, will visit both attributes & text.
 *  	ATTRIBUTE, only visit attributes.
 *  	TEXT, only visit text.
 *  Default is Option.ATTRIBUTE
 *  exclude holds names which will not be set.
 * 
 * SetterVistor used to set bean from xml, 
 * it's useful when you do not need care bean structure.
 * 
 * Properties which do not exist on the bean are skipped.
 * 
 * good idea for use settervisitor, just 
 * '/path/element-name = object'
 * 'name' in xml will set to bean object, and all element/attribute related to object will set.
 * 
 * @see Option
 * @see NameRule
 * 
 *
 */
public class SetterVisitor implements Visitor {
	
	Option option;
	private NameRule nameRule;
	private Set<String> exclude;

	public SetterVisitor() {
		this(null);
	}
	
	public SetterVisitor(Option option) {
		this(option, null);
	}
	
	public SetterVisitor(Option option, NameRule rule) {
		this(option, rule, null);
	}

	public SetterVisitor(Option option, NameRule rule, Set<String> exclude) {
		// A null option falls back to ATTRIBUTE, a null rule to NoopNameRule, and a null exclude
		// to an empty set.
		this.option = option == null ? Option.ATTRIBUTE : option;
		nameRule = rule == null ? new NoopNameRule() : rule;
		this.exclude = exclude == null ? new HashSet<String>() : exclude;
	}

	public void characters(XMLStreamReader r, Xvs s) throws Exception {
		if (option == Option.ALL || option == Option.TEXT) {
			// Text exclusion checks the element name before nameRule is applied.
			if (exclude.contains(s.getElementLocalName()))
				return;
			Object o = s.peek();
			// The element's text so far (Xvs gathers text split by entities or CDATA), trimmed.
			String txt = s.getText().trim();
			s.getObjects().setPropertyIfExist(o, nameRule.getName(s.getElementLocalName()), txt);
		}
	}

	/**
	 * Nothing is popped because this visitor never pushes.
	 */
	public void endElement(XMLStreamReader r, Xvs s) {
	}

	public void startElement(XMLStreamReader r, Xvs s) throws Exception {
		if (option == Option.ALL || option == Option.ATTRIBUTE) {
			// Values go to the object on top of the stack, so a creating visitor must have pushed
			// it earlier for this element.
			Object o = s.peek();
			int count = r.getAttributeCount();
			for (int i = 0; i < count; i++) {
				String an = nameRule.getName(r.getAttributeLocalName(i));
				// Attribute exclusion checks the name after nameRule has mapped it, unlike text.
				if (exclude.contains(an))
					continue;
				String av = r.getAttributeValue(i);
				s.getObjects().setPropertyIfExist(o, an, av);
			}
		}
	}

}
