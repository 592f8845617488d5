package org.pellero.stax;

import java.util.NoSuchElementException;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * @category Algorithm
 * 
 * <p>Walks the siblings of the current element: a start element reached at depth 0
 * is the next sibling. The stream ends once the depth drops to -2.
 * 
 * @see ChildableXMLStreamReader
 *
 */
public class SiblingXMLStreamReader extends WrappedXMLStreamReader {
	private boolean atNextSibling = false;

	public SiblingXMLStreamReader(XMLStreamReader reader) {
		super(reader);
	}

	@Override
	public int next() throws XMLStreamException {
		if (end)
			throw new NoSuchElementException("end of tream");

		// This call reports the current event without advancing, and later calls throw.
		if (depth == -2) {
			end = true;
			return reader.getEventType();
		}

		int next = reader.next();

		if (next == XMLStreamConstants.START_ELEMENT) {
			depth++;
			if (depth == 0)
				atNextSibling = true;
			else
				atNextSibling = false;
		} else if (next == XMLStreamConstants.END_ELEMENT) {
			depth--;
			atNextSibling = false;
		} else {
			atNextSibling = false;
		}

		return next;
	}

	public SiblingXMLStreamReader nextSibling() throws XMLStreamException {
		// The flag is cleared here, so the next call moves on to the following sibling.
		if (atNextSibling) {
			atNextSibling = false;
			return this;
		}

		while (hasNext()) {
			next();
			// Stops on the next start element at depth 0 and clears the flag.
			if (depth == 0 && atNextSibling) {
				atNextSibling = false;
				return this;
			}
		}
		return null;
	}	
}
