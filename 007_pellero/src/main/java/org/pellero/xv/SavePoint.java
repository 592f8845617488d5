package org.pellero.xv;

import java.util.ArrayList;
import java.util.List;

/**
 * A save-point may have at most one handle.
 * 
 * <ul>
 * SavePoint have three part logic:
 * <li>undo life cycle object, you are <b>safe</b> to add some object/filed/flag/timestamp here
 *     even if something defect raise in this save-point<br />
 * <li>handle the throwable source
 * <li>handle the undo-life-cycle object registered by undoable interface
 * </ul>
 * 
 * @category IO/XML
 *
 */
public class SavePoint {
	/**
	 * the path of the element opening this save-point
	 */
	private String path;
	private ThrowableSource source;
	private List<Undo> undoList;
	private SavePointHandle savePointHandle;
	private Throwable handleError;
	
	
	public SavePoint(String path, SavePointHandle handle) {
		this.path = path;
		
		/**
		 * <p>a default save-point handler
		 */
		if (handle == null) {
			// The default handle's afterUndo always throws HandleException, with the message built
			// in beforeUndo from the throwable source, so an error must be recorded first.
			handle = new SavePointHandle() {
				private final String errAt = "error at %s <%s>, savepoint:  <%s>"; 
				private String errorMsg = null;
				public void beforeUndo(SavePoint sp, Xvs xvs) {
					errorMsg = String.format(errAt, xvs.getId(),
													sp.getThrowableSource().getSourcePath(),
													sp.getPath());
				}
				public void afterUndo(SavePoint sp, Xvs xvs) throws HandleException {
					// handleError is this save point's field; when an undo failed, the original
					// throwable is wrapped once more.
					if (handleError == null)
						throw new HandleException(errorMsg, sp.getThrowableSource().getThrowable());
					else
						throw new HandleException(errorMsg, new RuntimeException(sp.getThrowableSource().getThrowable()));
				}
			};
		};
		this.savePointHandle = handle;
		this.undoList = new ArrayList<Undo>();
	}

	public String getPath() {
		return path;
	}

	public ThrowableSource getThrowableSource() {
		return source;
	}

	public SavePointHandle getSavePointHandle() {
		return savePointHandle;
	}

	public void addUndo(Undo undo) {
		undoList.add(undo);
	}

	public void setThrowableSource(ThrowableSource source) {
		this.source = source;
	}

	/**
	 * @return save point occurred a throwable?
	 */
	public boolean throwableOccurred() {
		if (source == null)
			return false;
		return true;
	}

	/**
	 * <p>beforeHandle and reverse undo the undo-list
	 * <p><b>Update manner depended.</b> 
	 * @param xvs
	 */
	void handleUndo(Xvs xvs) {
		try {
			if (getSavePointHandle() != null)
				getSavePointHandle().beforeUndo(this, xvs);
		} catch(Throwable throwable) {
			recordHandleError(throwable);
		}
		// Undos run newest first.
		for(int i = undoList.size() - 1; i >= 0; i--) {
			try {
				(undoList.get(i)).undo(source, xvs);
			} catch(Throwable throwable) {
				recordHandleError(throwable);
			}
		}
	}
	
	private void recordHandleError(Throwable throwable) {
		if (this.handleError == null)
			this.handleError = throwable;
		else if (this.handleError != throwable)
			this.handleError.addSuppressed(throwable);
	}
	
	void afterUndo(Xvs xvs) throws HandleException {
		try {
			if (getSavePointHandle() != null)
				getSavePointHandle().afterUndo(this, xvs);			
		} catch(HandleException e) {
			if (handleError != null && e != handleError)
				e.addSuppressed(handleError);
			throw e;
		}
		if (handleError != null)
			throw new HandleException("undo failed, savepoint: <" + path + ">", handleError);
	}
}
