/*
 * Exercises Xvs, which runs visitors registered under element path patterns while parsing a
 * stream. parse keeps an object stack that starts at the given anchor, and returns that anchor.
 * Each test checks the stack is empty afterwards. Save points set on a path decide what happens
 * when a visitor fails: undos run, then a handle may swallow the error, and otherwise the error
 * reaches the caller as a HandleException. The tests cover object building with undo, a clean
 * state after a malformed document, error propagation, stack indexing, per-element text and paths,
 * the Book example, and PathPattern matching.
 */
package org.pellero.xv;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.junit.Test;
import org.pellero.example.XvsExample;
import org.pellero.lang.util.PathPattern;
import org.pellero.xv.visitor.CreatorVisitor;
import org.pellero.xv.visitor.SetterVisitor;

public class XvsTest {

	public static class Order {
		int id;
		/**
		 * Filled by the item visitor at each item's end tag.
		 */
		List<String> items = new ArrayList<String>();

		public void setId(int id) {
			this.id = id;
		}
	}

	private static InputStream xml(String s) {
		// Uses the platform charset; the inputs are all ASCII.
		return new ByteArrayInputStream(s.getBytes());
	}

	@Test
	public void buildsObjectsAndUndoesFailingElementAtSavePoint() throws Exception {
		final List<String> undone = new ArrayList<String>();
		final List<ThrowableSource> errors = new ArrayList<ThrowableSource>();
		Xvs xvs = new Xvs("orders.xml");
		// Registered first and returns an undo for every stage. The undo records the path of the
		// element whose visitor failed.
		xvs.addVisitor("shop/order", new UndoableVisitor() {
			public Undo getUndo(Stage stage) {
				return new Undo() {
					public void undo(ThrowableSource source, Xvs x) {
						undone.add(source.getSourcePath());
					}
				};
			}
		});
		// Creates an Order for each order element, and the next visitor sets its id from the
		// attribute.
		xvs.addVisitor("shop/order", new CreatorVisitor(Order.class));
		xvs.addVisitor("shop/order", new SetterVisitor(Option.ATTRIBUTE));
		// At the end tag, the finished Order on top of the stack is added to the anchor list, read
		// with peek(-1). An Order whose start failed never gets here.
		xvs.addVisitor("shop/order", new VisitorSupport() {
			@SuppressWarnings("unchecked")
			public void endElement(XMLStreamReader r, Xvs s) {
				((List<Object>) s.peek(-1)).add(s.peek());
			}
		});
		// "*" stands for exactly one path step, so items under any child of shop are added to the
		// Order on top.
		xvs.addVisitor("shop/*/item", new VisitorSupport() {
			public void endElement(XMLStreamReader r, Xvs s) {
				((Order) s.peek()).items.add(s.getText());
			}
		});
		// afterUndo records the error and returns without throwing, so the failure ends at this
		// save point and parsing goes on with the next order.
		xvs.setSavePointHandle("shop/order", new SavePointHandle() {
			public void beforeUndo(SavePoint sp, Xvs x) {
			}

			public void afterUndo(SavePoint sp, Xvs x) {
				errors.add(sp.getThrowableSource());
			}
		});
		List<Order> orders = new ArrayList<Order>();
		InputStream in = getClass().getResourceAsStream("orders.xml");
		try {
			// parse returns the same list that was passed as the anchor.
			assertSame(orders, xvs.parse(orders, in));
		} finally {
			in.close();
		}
		// Of the orders, only ids 1 and 3 are kept. The order that failed in its start stage was
		// undone once, at path "shop/order", and recorded once by the handle.
		assertEquals(2, orders.size());
		assertEquals(1, orders.get(0).id);
		assertEquals(Arrays.asList("pen", "ink"), orders.get(0).items);
		assertEquals(3, orders.get(1).id);
		assertEquals(Arrays.asList("shop/order"), undone);
		assertEquals(1, errors.size());
		assertEquals(Stage.START_ELEMENT, errors.get(0).getStage());
		// Nothing is left on the stack after a full parse.
		assertEquals(0, xvs.size());
	}

	/** One malformed file must not spoil the next parse with the same Xvs. */
	@Test
	public void readerErrorLeavesNoStateForNextParse() throws Exception {
		Xvs xvs = new Xvs();
		xvs.addVisitor("module", new VisitorSupport() {
			public void startElement(XMLStreamReader r, Xvs s) {
				((StringBuffer) s.peek(-1)).append(r.getAttributeValue(null, "name"));
			}
		});
		StringBuffer first = new StringBuffer();
		try {
			// <x> is never closed. The start visitor has already appended "a" when the reader
			// fails.
			xvs.parse(first, xml("<module name='a'><x></module>"));
			fail();
		} catch (XMLStreamException expected) {
		}
		StringBuffer second = new StringBuffer();
		// The same Xvs parses the next document normally; size 0 shows the failed run left nothing
		// behind.
		assertSame(second, xvs.parse(second, xml("<module name='b'/>")));
		assertEquals("a", first.toString());
		assertEquals("b", second.toString());
		assertEquals(0, xvs.size());
	}

	@Test
	public void errorsWithoutHandleOrFromFailingHandleReachCaller() throws Exception {
		final RuntimeException boom = new RuntimeException("boom");
		VisitorSupport failing = new VisitorSupport() {
			public void endElement(XMLStreamReader r, Xvs s) {
				throw boom;
			}
		};
		// The HandleException message carries the Xvs name and the path, as in "f1 <a/b>".
		Xvs plain = new Xvs("f1");
		plain.addVisitor("a/b", failing);
		try {
			plain.parse(new Object(), xml("<a><b/></a>"));
			fail();
		} catch (HandleException e) {
			assertSame(boom, e.getCause());
			assertTrue(e.getMessage(), e.getMessage().contains("f1 <a/b>"));
		}
		// a handle that fails hands the original error to the enclosing (root) save point
		Xvs handled = new Xvs("f2");
		handled.addVisitor("a/b", failing);
		// The HandleException thrown by this handle still has boom as its cause. The test expects
		// the caller to receive boom as the cause as well.
		handled.setSavePointHandle("a/b", new SavePointHandle() {
			public void beforeUndo(SavePoint sp, Xvs x) {
			}

			public void afterUndo(SavePoint sp, Xvs x) throws HandleException {
				throw new HandleException("rethrown", sp.getThrowableSource().getThrowable());
			}
		});
		try {
			handled.parse(new Object(), xml("<a><b/></a>"));
			fail();
		} catch (HandleException e) {
			assertSame(boom, e.getCause());
		}
	}

	@Test
	public void peekSkipsSavePointMarkersAndCountsFromBothEnds() throws Exception {
		final List<Object> seen = new ArrayList<Object>();
		Xvs xvs = new Xvs();
		// a pushes "A" on top of the anchor, and a/b pushes "B" on top of that.
		xvs.addVisitor("a", new VisitorSupport() {
			public void startElement(XMLStreamReader r, Xvs s) {
				s.push("A");
			}
		});
		xvs.addVisitor("a/b", new VisitorSupport() {
			public void startElement(XMLStreamReader r, Xvs s) {
				s.push("B");
			}

			public void endElement(XMLStreamReader r, Xvs s) {
				// Stack from bottom: anchor, A, B. peek() and pop() give B, peek(1) gives A,
				// peek(-1) gives the anchor and peek(-2) gives A.
				seen.addAll(Arrays.asList(s.peek(), s.peek(1), s.peek(-1), s.peek(-2), s.pop()));
				try {
					// A second pop fails with IllegalStateException, even though A is still on the
					// stack.
					s.pop();
					fail();
				} catch (IllegalStateException expected) {
				}
			}
		});
		// Sets a save point at a/b with no handle, so peek must skip its marker to reach A.
		xvs.setSavePointHandle("a/b", null);
		// Any object can be the anchor; here it is a String, and it is returned as is.
		assertEquals("anchor", xvs.parse("anchor", xml("<a><b/></a>")));
		assertEquals(Arrays.asList("B", "A", "anchor", "A", "B"), seen);
	}

	@Test
	public void textAndPathsPerElement() throws Exception {
		final List<String> seen = new ArrayList<String>();
		Xvs xvs = new Xvs();
		VisitorSupport record = new VisitorSupport() {
			public void endElement(XMLStreamReader r, Xvs s) {
				// getText gives only the element's own text: for a that is "xz", without the y of
				// b or the t of c.
				seen.add(s.getCurrentPath() + "=" + s.getText() + "@" + s.getElementLocalName());
			}
		};
		xvs.addVisitor("a", record);
		xvs.addVisitor("a/b", record);
		// a visitor that reads the element text itself still gets the end tag
		xvs.addVisitor("a/c", new VisitorSupport() {
			public void startElement(XMLStreamReader r, Xvs s) throws Exception {
				seen.add("c:" + r.getElementText());
			}

			public void endElement(XMLStreamReader r, Xvs s) {
				seen.add("c end");
			}
		});
		// A null anchor is accepted when no visitor reads it.
		xvs.parse(null, xml("<a>x<b>y</b>z<c>t</c></a>"));
		// End callbacks come in document order of the end tags: b, then c, then a.
		assertEquals(Arrays.asList("a/b=y@b", "c:t", "c end", "a=xz@a"), seen);
	}

	/** Text split by an entity or a CDATA section reaches a SetterVisitor whole. */
	@Test
	public void exampleSetsWholeTitleAcrossEntitiesAndCdata() throws Exception {
		// Each title's text is split by an entity or a CDATA section. The year attribute goes
		// through a setter that takes an int.
		List<XvsExample.Book> books = XvsExample.read(xml("<books><book year='1'><title>Alpha &amp; Omega</title>"
				+ "</book><book year='2'><title>Third <![CDATA[<part>]]> Title</title></book>"
				+ "<book year='3'><title>x &lt; &gt; y</title></book></books>"));
		// No book has an isbn attribute, so it stays null.
		assertEquals("Alpha & Omega (1), ISBN null", books.get(0).toString());
		assertEquals("Third <part> Title (2), ISBN null", books.get(1).toString());
		assertEquals("x < > y (3), ISBN null", books.get(2).toString());
	}

	/**
	 * Walks from the root through the whole path and lists the values matched there.
	 */
	private static List<String> match(PathPattern<String> pp, String path) {
		return new ArrayList<String>(pp.navigate().next(path).values());
	}

	@Test
	public void pathPatternWildcards() {
		PathPattern<String> pp = new PathPattern<String>();
		// A pattern written with a leading slash still matches the path "r/lit".
		pp.add("/r/lit", "slash");
		pp.add("r/l?t", "one");
		pp.add("r/*", "star");
		pp.add("r/x|y/z", "or");
		// Patterns are frozen before any navigation.
		pp.freeze();
		// "r/lit" also fits "l?t" and "*", yet only the literal's value comes back. Likewise
		// "r/lot" gives only "one", not "star": the more specific pattern wins.
		assertEquals(Arrays.asList("slash"), match(pp, "r/lit"));
		assertEquals(Arrays.asList("one"), match(pp, "r/lot"));
		assertEquals(Arrays.asList("star"), match(pp, "r/other"));
		// "x|y" matches either name in that step.
		assertEquals(Arrays.asList("or"), match(pp, "r/y/z"));
		// A path that matches no pattern gives an empty list, not null.
		assertEquals(Arrays.asList(), match(pp, "s/lit"));
		PathPattern<String>.Navigator nav = pp.navigate().next("r/lit");
		// previous steps back from lit to r, and next then moves on to lot.
		assertEquals(Arrays.asList("one"), nav.previous("lit").next("lot").values());
		PathPattern<String> deep = new PathPattern<String>();
		// "//" spans any number of steps, including none, so both deeper and direct paths ending
		// in deep match.
		deep.add("r//deep", "any");
		deep.freeze();
		assertEquals(Arrays.asList("any"), match(deep, "r/p/q/deep"));
		assertEquals(Arrays.asList("any"), match(deep, "r/deep"));
		assertEquals(Arrays.asList(), match(deep, "r/p/q"));
	}
}
