package org.pellero.xv.namerule;

import org.pellero.lang.util.Strings;

/**
 * UncapitalizeNameRule<br/>
 * --------------------<br/>
 * 	&lt;a foo.Hello&gt;<br/>
 * 	&lt;a hello&gt;<br/>
 * 
 * UncapitalizeNameRule.getName("foo.Hello").equals("hello");
 * 
 * if this not a default rule, the behaviour of this rule can break data.
 */
public class UncapitalizeNameRule implements NameRule {

	/**
	 * Unqualify runs first so the lowercased letter follows the qualifier: "foo.Hello" becomes
	 * "hello".
	 */
	public String getName(String name) {
		return Strings.uncapitalize(Strings.unqualify(name));
	}

}
