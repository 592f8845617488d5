/*
 * Checks the StAX reader helpers on one shared reader. The child reader yields only direct
 * children and leaves the reader on the parent's end tag. The element reader stops at the end of
 * the current element. The sibling reader yields later siblings and null after the last one.
 * Staxs.normalize leaves a reader at document start in place, but moves it from a comment to the
 * next start tag.
 */
package org.pellero.stax;

import static org.junit.Assert.*;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import org.junit.Test;

public class StaxTest {
	/**
	 * Root r has children a, which holds x, and b, with the text t between them.
	 */
	private static final String XML = "<r><a><x/></a>t<b/></r>";

	private static XMLStreamReader reader(String xml) throws Exception {
		return XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(xml));
	}

	@Test
	public void childableReaderWalksDirectChildren() throws Exception {
		XMLStreamReader r = reader(XML);
		// The reader must sit on <r> before the child reader wraps it.
		r.nextTag();
		ChildableXMLStreamReader children = new ChildableXMLStreamReader(r);
		List<String> names = new ArrayList<String>();
		XMLStreamReader child;
		while ((child = children.nextChild()) != null)
			names.add(child.getLocalName());
		// x is nested inside a, so it is not reported as a child of r.
		assertEquals(Arrays.asList("a", "b"), names);
		assertTrue(r.isEndElement());
		assertEquals("r", r.getLocalName());
	}

	@Test
	public void elementAndSiblingReadersStopAtTheElementsBounds() throws Exception {
		XMLStreamReader r = reader(XML);
		r.nextTag();
		// The second nextTag places the reader on <a>.
		r.nextTag();
		ElementXMLStreamReader element = new ElementXMLStreamReader(r);
		// Moves the underlying reader to </a>, skipping the nested x.
		element.moveToEnd();
		assertTrue(r.isEndElement());
		assertEquals("a", r.getLocalName());
		assertFalse(element.hasNext());
		try {
			// Past its end, next() throws NoSuchElementException instead of reading on into r.
			element.next();
			fail();
		} catch (NoSuchElementException expected) {
		}

		r = reader(XML);
		r.nextTag();
		r.nextTag();
		SiblingXMLStreamReader siblings = new SiblingXMLStreamReader(r);
		// Starting from <a>, the next sibling is b; after b, null marks the end of r.
		assertEquals("b", siblings.nextSibling().getLocalName());
		assertNull(siblings.nextSibling());
	}

	@Test
	public void normalizeMovesToStartElementExceptAtDocumentStart() throws Exception {
		XMLStreamReader r = reader("<!--c--><r/>");
		// At START_DOCUMENT the reader is left where it is.
		Staxs.normalize(r);
		assertEquals(XMLStreamConstants.START_DOCUMENT, r.getEventType());
		r.next();
		assertEquals(XMLStreamConstants.COMMENT, r.getEventType());
		// From the comment it moves forward to <r>.
		Staxs.normalize(r);
		assertTrue(r.isStartElement());
	}
}
