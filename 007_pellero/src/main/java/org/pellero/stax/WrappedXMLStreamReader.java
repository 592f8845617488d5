package org.pellero.stax;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.util.StreamReaderDelegate;

/**
 * Delegates to a reader and counts the element depth passed through next(): +1 on a start
 * element, -1 on an end element. Once end is set, hasNext() is false.
 */
public class WrappedXMLStreamReader extends StreamReaderDelegate {
	protected XMLStreamReader reader;
	protected int depth = 0;
	protected boolean end = false;

	public WrappedXMLStreamReader(XMLStreamReader reader) {
		super(reader);
		this.reader = reader;
	}

	@Override
	public int next() throws XMLStreamException {
		int next = reader.next();
		if (next == XMLStreamConstants.START_ELEMENT)
			depth++;
		else if (next == XMLStreamConstants.END_ELEMENT)
			depth--;
		return next;
	}

	@Override
	public boolean hasNext() throws XMLStreamException {
		return !end && reader.hasNext();
	}

	public int getDepth() {
		return depth;
	}

	public XMLStreamReader getReader() {
		return reader;
	}
}
