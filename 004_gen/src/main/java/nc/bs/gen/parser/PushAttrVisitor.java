/*
 * Pushes the value of one named attribute when an element starts and pops it when the element
 * ends, so nested visitors can read it from the stack. With the one-argument constructor the
 * default is null, so a missing attribute pushes null.
 */
package nc.bs.gen.parser;

import javax.xml.stream.XMLStreamReader;

import org.pellero.xv.VisitorSupport;
import org.pellero.xv.Xvs;

public class PushAttrVisitor extends VisitorSupport {
	
	private String attName;
	
	private String value;
	
	public PushAttrVisitor(String name) {
		this.attName = name;
	}
	
	public PushAttrVisitor(String name,String defValue){
		this.attName = name;
		this.value = defValue;
	}
	
	public void startElement(XMLStreamReader r, Xvs s) throws Exception {
		int count = r.getAttributeCount();
		Object obj = null;
		for (int i = 0; i < count; i++) {
			// Matches on the local name, ignoring any prefix; the first match wins.
			if (r.getAttributeLocalName(i).equals(attName)){
				obj = r.getAttributeValue(i);
				break;
			}
		}
		// A missing attribute pushes the constructor default.
		String pushed = obj != null ? (String)obj : this.value;
		s.push(pushed);
	}
	
	public void endElement(XMLStreamReader r, Xvs s) throws Exception {
		// Pops on every end, even after pushing null, which keeps pushes and pops balanced.
		s.pop();
	}
}
