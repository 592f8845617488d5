/*
 * Reverses a visitor's work after an error, given where it happened.
 */
package org.pellero.xv;

public interface Undo {
	void undo(ThrowableSource source, Xvs xvs);
}
