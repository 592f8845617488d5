package org.pellero.xv;

/**
 * Where a visitor error happened: the error, the element path, the visitor and the stage.
 */
public class ThrowableSource {
	private final Throwable throwable;
	private final String sourcePath;
	private final Visitor visitor;
	private final Stage stage;

	public ThrowableSource(Throwable throwable, String sourcePath, Visitor visitor, Stage stage) {
		this.throwable = throwable;
		this.sourcePath = sourcePath;
		this.visitor = visitor;
		this.stage = stage;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public Visitor getVisitor() {
		return visitor;
	}

	public Stage getStage() {
		return stage;
	}
}
