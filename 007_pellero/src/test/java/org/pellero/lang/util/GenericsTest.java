/*
 * Checks that Generics reads the class of a type argument. It covers a field's declared type, and
 * a supertype or method parameter resolved through a subclass. Also checks that Clazzs picks the
 * overload that best fits a list of argument classes, where a null entry matches any parameter.
 */
package org.pellero.lang.util;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class GenericsTest {
	@SuppressWarnings("rawtypes")
	static class Holder {
		/**
		 * The fields exist only so their generic types can be read back.
		 */
		Map<String, Integer> map;
		List raw;
		List<?> wild;
		List<List<Long>> nested;
	}

	static class Base<T> {
		public void set(T t) {
		}
	}

	/**
	 * Fixes T to Integer, so resolving set's parameter against Sub gives Integer.
	 */
	static class Sub extends Base<Integer> {
	}

	/**
	 * String is reached only through ArrayList<String> up to Collection's type parameter.
	 */
	@SuppressWarnings("serial")
	static class Names extends ArrayList<String> {
	}

	public static class A {
		public void m(int a, int b) {
		}

		public void m(String a, String b) {
		}

		public void m(Object a, Object b) {
		}
	}

	private static Type field(String name) throws Exception {
		return Holder.class.getDeclaredField(name).getGenericType();
	}

	@Test
	public void elementKeyAndValueClassesOfFieldTypes() throws Exception {
		assertEquals(String.class, Generics.getActualClass(field("map"), 0));
		assertEquals(Integer.class, Generics.getActualClass(field("map"), 1));
		// A raw List has no type argument, so the class Object comes back.
		assertEquals(Object.class, Generics.getActualClass(field("raw"), 0));
		// A wildcard argument yields null rather than a class.
		assertNull(Generics.getActualClass(field("wild"), 0));
		assertNull(Generics.getActualClass(null, 0));
		// For List<List<Long>> the argument's raw class, List, is returned, not Long.
		assertEquals(List.class, Generics.getActualClass(field("nested"), 0));
	}

	@Test
	public void typeArgumentsResolvedThroughHierarchy() throws Exception {
		assertEquals(String.class, Generics.getActualClass(Names.class, Collection.class, 0));
		Method set = Base.class.getMethod("set", Object.class);
		assertEquals(Integer.class, Generics.getActualArgClass(Sub.class, set, 0));
		// Resolved against Base itself, T stays unbound and gives Object.
		assertEquals(Object.class, Generics.getActualArgClass(Base.class, set, 0));
	}

	@Test
	public void clazzsFindsMostMatchingMethod() throws Exception {
		// Integer arguments select the int overload over the Object one.
		assertEquals(int.class, Clazzs.findMostMatchMethod(A.class, "m", new Class[] { Integer.class, Integer.class })
				.getParameterTypes()[0]);
		// The null argument class fits any parameter, and String, the closer match for the first
		// argument, beats Object.
		assertEquals(String.class, Clazzs.findMostMatchMethod(A.class, "m", new Class[] { String.class, null })
				.getParameterTypes()[0]);
		// ArrayList fits neither int nor String, so only the Object overload applies.
		assertEquals(Object.class, Clazzs.findMostMatchMethod(A.class, "m", new Class[] { ArrayList.class, String.class })
				.getParameterTypes()[0]);
	}
}
