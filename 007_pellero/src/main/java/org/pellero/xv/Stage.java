/*
 * Visitor callback phases, used to tag errors and to choose undos.
 */
package org.pellero.xv;

public enum Stage {
	START_ELEMENT, CHARACTERS, END_ELEMENT
}
