/*
 * When an element starts, appends one named attribute's value to the StringBuffer at peek(-1); it
 * pushes nothing and does nothing when the element ends.
 */
package nc.bs.gen.parser;

import javax.xml.stream.XMLStreamReader;

import org.pellero.xv.VisitorSupport;
import org.pellero.xv.Xvs;

public class SetAttrVisitor extends VisitorSupport {
	private String attName;
	
	public SetAttrVisitor(String name) {
		this.attName = name;
	}

	/* (non-Javadoc)
	 * @see org.pellero.xv.VisitorSupport#startElement(javax.xml.stream.XMLStreamReader, org.pellero.xv.Xvs)
	 */
	@Override
	public void startElement(XMLStreamReader r, Xvs s) throws Exception {
		int count = r.getAttributeCount();
		Object obj = null;
		for (int i = 0; i < count; i++) {
			if (r.getAttributeLocalName(i).equals(attName)) {
				obj = r.getAttributeValue(i);
				break;
			}
		}
		// If the attribute is absent, value is null and StringBuffer.append adds the text "null".
		String value = (String) obj;
		// The entry at peek(-1) must be a StringBuffer, or the cast throws ClassCastException.
		StringBuffer sb = (StringBuffer) s.peek(-1);
		sb.append(value);
	}

	public void endElement(XMLStreamReader r, Xvs s) throws Exception {
	}
}
