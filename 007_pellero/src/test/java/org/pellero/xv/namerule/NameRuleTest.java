/*
 * Checks the expected outputs of several name-conversion rules, one assertion per input case.
 */
package org.pellero.xv.namerule;

import static org.junit.Assert.*;

import org.junit.Test;

public class NameRuleTest {
	@Test
	public void underscoreRuleKeepsConventionsTogether() {
		UnderscoreNameRule rule = new UnderscoreNameRule(new String[] { "ID" });
		assertEquals("foo_id_bar", rule.getName("FooIDBar"));
		// Without a keep-together list, every capital starts its own word, so "ID" splits into
		// "i_d".
		assertEquals("foo_i_d_bar", new UnderscoreNameRule().getName("FooIDBar"));
		assertEquals("fooi", rule.getName("FooI"));
	}

	@Test
	public void mapperShortAndUncapitalizeRules() {
		// The two arrays differ in length; only "a" gets a mapping, and other names pass through
		// unchanged.
		MapperNameRule mapper = new MapperNameRule(new String[] { "a" }, new String[] { "b", "c" });
		assertEquals("b", mapper.getName("a"));
		assertEquals("c", mapper.getName("c"));
		assertEquals("z", mapper.alias("y", "z").getName("y"));
		assertEquals("other", mapper.getName("other"));
		assertEquals("Hello", new ShortNameRule().getName("foo.Hello"));
		// The dotted prefix is dropped before the first letter is lowered.
		assertEquals("hello", new UncapitalizeNameRule().getName("foo.Hello"));
		assertEquals("hello", new UncapitalizeNameRule().getName("Hello"));
	}
}
