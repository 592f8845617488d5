package org.pellero.xv;

import javax.xml.stream.XMLStreamReader;

/**
 * <p>provide a support visitor so the visitor will not impl whole abstract method
 *
 */
public class VisitorSupport implements Visitor {
	
	/**
	 * Empty bodies, so a visitor overrides only the events it handles.
	 */
	public void characters(XMLStreamReader reader, Xvs stack) throws Exception {
	}

	public void endElement(XMLStreamReader reader, Xvs xvs) throws Exception {
	}

	public void startElement(XMLStreamReader reader, Xvs xvs) throws Exception {
	}
}
