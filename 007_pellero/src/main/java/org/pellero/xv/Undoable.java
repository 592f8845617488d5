package org.pellero.xv;

/**
 * A visitor that registers an undo for a stage before it runs; null registers none.
 */
public interface Undoable {
	Undo getUndo(Stage stage);
}
