package org.pellero.xv.namerule;

import java.util.HashMap;
import java.util.Map;

/**
 * MapperRule used to map names from anotherNames.
 * 
 * MapperNameRule<br/>
 * ----------------<br/>
 * 	&lt;a foo_id="111"&gt;<br/>
 * 	&lt;a b_id="111"&gt;<br/>
 * 
 * MapperNameRule.getName("foo_id").equals("b_id");
 *
 */
public class MapperNameRule implements NameRule {
	
	private Map<String,String> nameMap;

	/**
	 * default construct.
	 */
	public MapperNameRule() {
		this(null, null);
	}
	
	/**
	 * construct with param
	 * 
	 * @param xnames which is defined in xml element or attribute
	 * @param onames which related to object field/method
	 */
	public MapperNameRule(String[] xnames, String[] onames) {
		if (xnames == null) xnames = new String[0];
		if (onames == null) onames = new String[0];
		nameMap = new HashMap<String,String>();
		int pos = 0;
		// Pairs xnames[i] with onames[i]; when onames is shorter, the extra xnames map to
		// themselves. A repeated xname keeps its last mapping.
		for (pos = 0; pos < xnames.length; pos++) { 
			if (pos < onames.length) 
				nameMap.put(xnames[pos], onames[pos]); 
			else 
				nameMap.put(xnames[pos], xnames[pos]);
		}
		// pos continues from xnames.length, so extra onames map to themselves: xnames {a} with
		// onames {b, c} gives a->b and c->c.
		for (; pos < onames.length; pos++)
			nameMap.put(onames[pos], onames[pos]);
	}
	
	/**
	 * create a Mapper alias, which will replace default alias.
	 * 
	 * @param xmlName xml element/attribute name
	 * @param fieldName a new alias for xmlName
	 * @return this Object self
	 */
	public MapperNameRule alias(String xmlName, String fieldName) {
		nameMap.put(xmlName, fieldName);
		return this;
	}

	/**
	 * get real name use Mapper.
	 * 
	 * @param name xml element/attribute name
	 * @return real name map from name
	 */
	public String getName(String name) {
		String n = nameMap.get(name);
		// Names with no mapping, or aliased to null, come back unchanged.
		return n == null ? name : n;
	}

}
