package org.pellero.xv;

/**
 * @category XMLStreamReader
 * 
 * <p>default NOP Undoable visitor contract<br />
 *
 */
public class UndoableVisitor extends VisitorSupport implements Undoable {
	/**
	 * Null registers no undo for any stage, since Xvs skips null undos.
	 */
	public Undo getUndo(Stage stage) {
		return null;
	}
}
