package org.pellero.stax;

import java.util.NoSuchElementException;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * @category Algorithm
 * 
 * <p>Walks the direct children of the current element: the depth grows on each
 * start element and shrinks on each end element, a start element reached at depth 1
 * is the next child. The stream ends once the depth drops to -1.
 *
 */
public class ChildableXMLStreamReader extends WrappedXMLStreamReader {
	/**
	 * Every child is handed out through this same wrapper instance.
	 */
	private boolean atNextChildren = false;
	private XMLStreamReader safeChild = new WrappedXMLStreamReader(this);

	public ChildableXMLStreamReader(XMLStreamReader reader) {
		super(reader);
	}

	@Override
	public int next() throws XMLStreamException {
		if (end)
			throw new NoSuchElementException("end of stream");

		// At depth -1 the starting element's end tag was consumed, so this call marks the end and
		// reports the current event without advancing.
		if (getDepth() == -1) {
			end = true;
			return reader.getEventType();
		}

		int next = reader.next();

		if (next == XMLStreamConstants.START_ELEMENT) {
			depth++;
			if (depth == 1)
				atNextChildren = true;
			else
				atNextChildren = false;
		} else if (next == XMLStreamConstants.END_ELEMENT) {
			depth--;
			atNextChildren = false; // validate only startElement => endEmement=false
		} else {
			atNextChildren = false;
		}

		return next;
	}

	/**
	 * If next already stopped on a child start, return without advancing; otherwise read to the
	 * next depth-1 start, or return null at the end.
	 */
	public XMLStreamReader nextChild() throws XMLStreamException {
		if (atNextChildren) {
			atNextChildren = false;
			return safeChild;
		}

		while (hasNext()) {
			next();
			if (depth == 1 && atNextChildren) {
				atNextChildren = false;
				return safeChild;
			}
		}
		return null;
	}

	public void moveToEnd() throws XMLStreamException {
		while (hasNext())
			next();
	}
}
