package org.pellero.xv;

/**
 * What SetterVisitor sets: attributes and text, attributes only, or text only.
 */
public enum Option {
	ALL, ATTRIBUTE, TEXT
}
