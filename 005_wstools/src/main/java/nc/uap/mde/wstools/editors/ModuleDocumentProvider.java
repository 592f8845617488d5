/*
 * Supplies UpmDocument for new empty documents. To each document created from an input it attaches
 * a FastPartitioner driven by XMLPartitionScanner, which splits the text into tag, comment and
 * component partitions. Text outside these gets the default content type.
 */
package nc.uap.mde.wstools.editors;

import nc.uap.mde.wstools.editors.vs.UpmDocument;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.ui.editors.text.FileDocumentProvider;

/**
 * File document provider whose documents are UpmDocuments, partitioned by XMLPartitionScanner.
 */
public class ModuleDocumentProvider extends FileDocumentProvider {

    protected IDocument createEmptyDocument() {
        return new UpmDocument();
    }

    protected IDocument createDocument(Object element) throws CoreException {
        IDocument document = super.createDocument(element);
        // When the base class returns null, no partitioner is attached and null is returned.
        if (document != null) {
            IDocumentPartitioner partitioner = new FastPartitioner(new XMLPartitionScanner(),
                    new String[] { XMLPartitionScanner.XML_TAG, XMLPartitionScanner.XML_COMMENT,
                            XMLPartitionScanner.XML_COMPONENT });
            // The partitioner is connected to the document and also set on it, so the two are
            // linked both ways.
            partitioner.connect(document);
            document.setDocumentPartitioner(partitioner);
        }
        return document;
    }
}
