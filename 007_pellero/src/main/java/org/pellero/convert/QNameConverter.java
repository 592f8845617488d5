/*
 * Parses strings of the form {namespace}local into a QName.
 */
package org.pellero.convert;

import javax.xml.namespace.QName;

public class QNameConverter implements Converter {

	public Object convert(Object from, Class<?> toClass) {
		if (from instanceof QName)
			return from;
		
		return this.toQName(from.toString());
	}
	
	private QName toQName(String str) {
		str = str.trim();
		String ns = null, lp = null;
		
		if (str.startsWith("{")) {
			final int index = str.indexOf("}");
			// "{urn:x}item" gives namespace urn:x and local part item, while "{}item" is taken
			// whole as the local part.
			if (index > 1) {
				ns = str.substring(1, index);
				if (index < str.length() - 1)
					lp = str.substring(index + 1);
			} else {
				lp = str;
			}
		} else {
			lp = str;
		}
			
		return new QName(ns, lp);
	}

}
