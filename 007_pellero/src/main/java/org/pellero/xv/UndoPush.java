package org.pellero.xv;

/**
 * @category Undo
 * 
 * <p>undo xml-visitor push some objects
 *
 */
public class UndoPush implements Undo {
	private int count;
	
	/**
	 * @param count undo-push number
	 */
	public UndoPush(int count) {
		this.count = count;
	}

	public UndoPush() {
		this(0);
	}

	/**
	 * Pops the count objects the visitor pushed; the no-argument constructor gives count 0.
	 */
	public void undo(ThrowableSource source, Xvs xvs) {
		xvs.pop(count);
	}
}
