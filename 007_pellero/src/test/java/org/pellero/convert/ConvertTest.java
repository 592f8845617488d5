/*
 * Checks conversions two ways. Through Objects: dotted property paths, constructor calls and
 * method calls whose string arguments are converted to the declared parameter types. Directly
 * through GenericContext with a fresh ConverterManager: one case per kind of target class, then
 * bad inputs that must raise ConvertException.
 */
package org.pellero.convert;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

import org.junit.Test;
import org.pellero.lang.util.Objects;

public class ConvertTest {
	public enum Color { RED, GREEN }

	public static class Inner {
		private int count;
		/**
		 * The Integer and Short element types exist only in the generic signatures, so converting
		 * "1,2,3" into these fields needs the generic type information.
		 */
		private Collection<Integer> nums;
		private List<Short> weights;

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public Collection<Integer> getNums() {
			return nums;
		}

		public void setNums(Collection<Integer> nums) {
			this.nums = nums;
		}

		public List<Short> getWeights() {
			return weights;
		}

		public void setWeights(List<Short> weights) {
			this.weights = weights;
		}
	}

	public static class Outer {
		/**
		 * Pre-built and without a setter, so the "inner.x" paths reach Inner through getInner.
		 */
		private Inner inner = new Inner();

		public Inner getInner() {
			return inner;
		}
	}

	public static class Point {
		/**
		 * long fields, so the constructor arguments "3" and the Integer 4 both need converting.
		 */
		final long x, y;

		public Point(long x, long y) {
			this.x = x;
			this.y = y;
		}

		/**
		 * Takes an int, so the string "3" must be converted. 3 + 4 + 3 = 10.
		 */
		public long sum(int z) {
			return x + y + z;
		}
	}

	@Test
	public void objectsConvertArgumentsForPropertiesMethodsAndConstructors() throws Exception {
		Objects objects = new Objects();
		Outer outer = new Outer();
		objects.setProperty(outer, "inner.count", "42");
		// The comma-separated string is split into elements, and each is converted to Integer from
		// the field's generic type.
		objects.setProperty(outer, "inner.nums", "1,2,3");
		assertEquals(42, objects.getProperty(outer, "inner.count"));
		// Copied into an ArrayList, so the check does not depend on which Collection class the
		// conversion chose.
		assertEquals(Arrays.asList(1, 2, 3), new ArrayList<Integer>(outer.getInner().getNums()));
		// the element type of a List is Collection's argument, reached through List's own
		objects.setProperty(outer, "inner.weights", "5,6,70");
		assertEquals(Arrays.asList((short) 5, (short) 6, (short) 70), outer.getInner().getWeights());
		// A property that does not exist must not throw here.
		objects.setPropertyIfExist(outer, "inner.missing", "x");

		Point p = (Point) objects.newObject(Point.class, new Object[] { "3", 4 });
		assertEquals(3L, p.x);
		assertEquals(4L, p.y);
		assertEquals(10L, objects.callMethod(p, "sum", new Object[] { "3" }));
	}

	/**
	 * No base class and no generic target type, so only the raw target class guides each
	 * conversion.
	 */
	private static Object convert(Object value, Class<?> to) {
		return new GenericContext(new ConverterManager(), null, null).convert(value, to);
	}

	@Test
	public void eachTargetClassGetsItsConverter() throws Exception {
		// Null is returned without looking up a converter.
		assertNull(convert(null, Integer.class));
		// int.class is boxed to Integer, and "7" is not an Integer, so it is converted.
		assertEquals(7, convert("7", int.class));
		// Converting an array to String joins its elements with commas.
		assertEquals("1,2", convert(new int[] { 1, 2 }, String.class));
		assertArrayEquals(new String[] { "a", "b" }, (String[]) convert(Arrays.asList("a", "b"), String[].class));
		// The string is split on commas and each part converted to the primitive component type.
		assertArrayEquals(new int[] { 1, 2 }, (int[]) convert("1,2", int[].class));
		// The repeated "a" collapses in the Set, leaving two elements.
		assertEquals(new HashSet<Object>(Arrays.asList("a", "b")), convert(new String[] { "a", "b", "a" }, Set.class));
		// The lowercase "green" still yields the constant GREEN.
		assertEquals(Color.GREEN, convert("green", Color.class));
		// "{namespace}local" text gives a QName with that namespace URI and local part.
		assertEquals(new QName("urn:a", "b"), convert("{urn:a}b", QName.class));
		assertEquals(java.sql.Date.valueOf("2024-02-29"), convert("2024-02-29", java.sql.Date.class));
		// A Long is taken as milliseconds since the epoch.
		assertEquals(new java.util.Date(5L), convert(5L, java.util.Date.class));
		StackTraceElement ste = new Throwable().getStackTrace()[0];
		// Round trip through the toString form of a stack trace element taken from this very
		// method.
		assertEquals(ste.toString(), convert(ste.toString(), StackTraceElement.class).toString());
		// This element's toString carries a module prefix, "java.base/", which parsing drops. The
		// result then equals an element built without module details.
		StackTraceElement jdk = new StackTraceElement(null, "java.base", null, "java.lang.Thread", "run", "Thread.java", 833);
		assertEquals(new StackTraceElement("java.lang.Thread", "run", "Thread.java", 833),
				convert(jdk.toString(), StackTraceElement.class));
		// a generic converter on its own uses a default context
		assertArrayEquals(new long[] { 3 }, (long[]) new ArrayConverter().convert(Collections.singleton("3"), long[].class));
		// and so does a null context
		assertArrayEquals(new long[] { 3 }, (long[]) new ArrayConverter().convert("3", long[].class, null));
		// A single value becomes a one-element list when the target is List.
		assertEquals(Arrays.asList("3"), new CollectionConverter().convert("3", List.class, null));
	}

	@Test
	public void failedConversionsThrowConvertException() {
		// Bad inputs: a non-number, an unknown enum constant, a date with the wrong separator, and
		// a word as a date.
		Object[][] cases = { { "x", Integer.class }, { "blue", Color.class }, { "2024/01/01", java.sql.Date.class },
				{ "soon", java.util.Date.class } };
		for (Object[] c : cases) {
			try {
				convert(c[0], (Class<?>) c[1]);
				// The failure message names the case that did not throw.
				fail(Arrays.toString(c));
			} catch (ConvertException expected) {
			}
		}
	}
}
