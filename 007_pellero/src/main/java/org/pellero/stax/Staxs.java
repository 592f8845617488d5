package org.pellero.stax;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public class Staxs {
	/**
	 * @category Contract
	 * <p>Moves the reader to the next start element, unless it is still at the start of the document.
	 *
	 */
	public static void normalize(XMLStreamReader reader) throws XMLStreamException {
		if (reader.getEventType() == XMLStreamConstants.START_DOCUMENT)
			return;
		// nextTag skips whitespace and comments and throws XMLStreamException on other text, so
		// this ends on START_ELEMENT or throws.
		while(XMLStreamConstants.START_ELEMENT != reader.getEventType())
			reader.nextTag();
	}
}
