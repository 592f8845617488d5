/*
 * Lower-cases a camel-case name and puts an underscore before each inner uppercase letter; a
 * matching convention keeps its letters together.
 */
package org.pellero.xv.namerule;

/**
 * UnderscoreNameRule<br/>
 * ------------------<br/>
 * 	&lt;a FooId="111"&gt;<br/>
 * 	&lt;a foo_id="111"&gt;<br/>
 * 
 * UnderscoreNameRule.getName("FooId").equals("foo_id");
 *
 */
public class UnderscoreNameRule implements NameRule {
	/**
	 * Case-sensitive prefixes matched at each underscore point; null becomes an empty array.
	 */
	public String[] conventions;
	
	public UnderscoreNameRule() {
		this(null);
	}
	
	public UnderscoreNameRule(String[] conventions) {
		this.conventions = conventions == null ? new String[0] : conventions;
	}

	public String getName(String name) {
		StringBuffer sb = new StringBuffer();
		// characters still covered by a matched convention; no underscore is inserted inside it
		int len = 0;
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// The first and last characters never get an underscore, so "FooId" gives "foo_id";
			// with convention "ID", "UserIDName" gives "user_id_name".
			if (i != 0 && i != name.length() - 1 && Character.isUpperCase(c) && len <= 0) {
				sb.append("_");
				for (int j = 0; j < conventions.length; j++) {
					if (name.startsWith(conventions[j], i))
						len = conventions[j].length() > len ? conventions[j].length() : len;
				}
			}
			len -= 1;
			sb.append(Character.toLowerCase(c));
		}
		return sb.toString(); 
	}

}
