package org.pellero.xv.namerule;

/**
 * NoopRule will just return self.
 * 
 * NoopNameRule<br/>
 * ------------<br/>
 * 	&lt;a foo_id="111"&gt;<br/>
 * 	&lt;b foo_id="111"&gt;<br/>
 * 
 * NoopNameRule.getName("foo_id").equals("foo_id");
 * 
 * and if this is default rule
 *  
 * java.object.field <---> xml element/attribute name.
 *
 */
public class NoopNameRule implements NameRule {

	/**
	 * Identity mapping, so xml names must equal bean property names exactly.
	 */
	public String getName(String name) {
		return name;
	}

}
