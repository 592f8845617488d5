package org.pellero.xv.namerule;

import org.pellero.lang.util.Strings;

/**
 * ShortRule use cheap way to compress name.
 * 
 * ShortNameRule<br/>
 * -------------<br/>
 * 	&lt;a foo.Hello&gt;<br/>
 * 	&lt;a Hello&gt;<br/>
 * 
 * ShortNameRule.getName("foo.Hello").equals("Hello");
 * 
 * if this not a default rule, the behaviour of ShortRule can break data.
 */
public class ShortNameRule implements NameRule {

	/**
	 * Drops the qualifier, "foo.Hello" becomes "Hello", so differently qualified names can
	 * collide.
	 */
	public String getName(String name) {
		return Strings.unqualify(name);
	}

}
