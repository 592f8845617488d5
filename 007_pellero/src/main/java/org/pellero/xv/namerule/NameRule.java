package org.pellero.xv.namerule;

/**
 * Maps an xml element or attribute name to a bean property name.
 */
public interface NameRule {
	String getName(String name);
}
