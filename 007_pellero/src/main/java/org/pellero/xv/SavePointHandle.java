package org.pellero.xv;

/**
 * Decides what happens to an error recorded at a save point: beforeUndo runs before the undos,
 * afterUndo after them; an exception from afterUndo moves the error to the enclosing save point.
 */
public interface SavePointHandle {
	void beforeUndo(SavePoint savePoint, Xvs xvs);

	void afterUndo(SavePoint savePoint, Xvs xvs) throws HandleException;
}
