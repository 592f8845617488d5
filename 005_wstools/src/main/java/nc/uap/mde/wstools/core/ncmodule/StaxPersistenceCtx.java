/*
 * Mutable holder passed as an IContext while writing XML with StAX. It carries the stream writer
 * and the current indentation depth, which callers set and read back.
 */
package nc.uap.mde.wstools.core.ncmodule;

import javax.xml.stream.XMLStreamWriter;

/**
 * 使用Stax持久化时的上下文：写入器与缩进深度
 */
public class StaxPersistenceCtx implements IContext {
	private XMLStreamWriter writer;
	private int depth;

	public XMLStreamWriter getWriter() {
		return writer;
	}

	public void setWriter(XMLStreamWriter writer) {
		this.writer = writer;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}
}
