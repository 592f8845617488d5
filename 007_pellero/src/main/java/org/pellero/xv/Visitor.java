package org.pellero.xv;

import javax.xml.stream.XMLStreamReader;

/**
 * Called by Xvs for the elements whose path matches the pattern it was added with.
 */
public interface Visitor {
	void startElement(XMLStreamReader reader, Xvs xvs) throws Exception;

	void characters(XMLStreamReader reader, Xvs xvs) throws Exception;

	void endElement(XMLStreamReader reader, Xvs xvs) throws Exception;
}
