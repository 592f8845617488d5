/*
 * Confines a wrapped reader to one element: next passes events through until the depth reaches -1,
 * then reports END_DOCUMENT, and moveToEnd drains what remains.
 */
package org.pellero.stax;

import java.util.NoSuchElementException;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * A XMLStreamReader who's cursor is element end.
 * 
 */
public class ElementXMLStreamReader extends WrappedXMLStreamReader {
	public ElementXMLStreamReader(XMLStreamReader reader) throws XMLStreamException {
		super(reader);
	}

	@Override
	public XMLStreamReader getReader() {
		return reader;
	}

	public void moveToEnd() throws XMLStreamException {
		while (hasNext())
			next();
	}

	@Override
	public int next() throws XMLStreamException {
		if (end)
			throw new NoSuchElementException("stream end");

		if (getDepth() == -1) {
			end = true;
			// Depth -1 means the element has been left, so callers see a document end instead of
			// the outer stream, and any later next call throws NoSuchElementException.
			return XMLStreamConstants.END_DOCUMENT;
		}
		
		return super.next();
	}
}
