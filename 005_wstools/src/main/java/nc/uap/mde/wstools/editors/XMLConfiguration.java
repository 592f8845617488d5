/*
 * Source viewer setup for the XML editor. It declares the default type plus three partition types
 * and builds a presentation reconciler that maps each type to a damager-repairer. Tags are
 * coloured by XMLTagScanner; the other three types use a rule-less scanner that paints the whole
 * partition in one colour. All colours come from the ColorManager passed in, which keeps ownership
 * of them.
 */
package nc.uap.mde.wstools.editors;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;

public class XMLConfiguration extends SourceViewerConfiguration {

    /**
     * Created on first use and reused by later reconciler builds.
     */
    private XMLTagScanner tagScanner;

    /**
     * Supplied by the caller; colours taken from it are shared through its cache and not disposed
     * here.
     */
    private ColorManager colorManager;

    public XMLConfiguration(ColorManager colorManager) {
        this.colorManager = colorManager;
    }

    /**
     * These types must match those the partitioner produces, plus the default type for text
     * outside any partition.
     */
    public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
        return new String[] { IDocument.DEFAULT_CONTENT_TYPE, XMLPartitionScanner.XML_COMMENT,
                XMLPartitionScanner.XML_TAG, XMLPartitionScanner.XML_COMPONENT };
    }

    protected XMLTagScanner getXMLTagScanner() {
        if (tagScanner == null) {
            tagScanner = new XMLTagScanner(colorManager);
            // The default token colours any tag text that none of the scanner's rules match.
            tagScanner.setDefaultReturnToken(new Token(new TextAttribute(colorManager
                    .getColor(IXMLColorConstants.TAG))));
        }
        return tagScanner;
    }

    /**
     * A RuleBasedScanner with no rules returns its default token for every character, so the whole
     * region gets one colour.
     */
    private DefaultDamagerRepairer getPlainRepairer(org.eclipse.swt.graphics.RGB rgb) {
        RuleBasedScanner scanner = new RuleBasedScanner();
        scanner.setDefaultReturnToken(new Token(new TextAttribute(colorManager.getColor(rgb))));
        return new DefaultDamagerRepairer(scanner);
    }

    public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
        PresentationReconciler reconciler = new PresentationReconciler();

        // One object serves as both damager and repairer for a type.
        DefaultDamagerRepairer dr = new DefaultDamagerRepairer(getXMLTagScanner());
        reconciler.setDamager(dr, XMLPartitionScanner.XML_TAG);
        reconciler.setRepairer(dr, XMLPartitionScanner.XML_TAG);

        dr = getPlainRepairer(IXMLColorConstants.DEFAULT);
        reconciler.setDamager(dr, IDocument.DEFAULT_CONTENT_TYPE);
        reconciler.setRepairer(dr, IDocument.DEFAULT_CONTENT_TYPE);

        dr = getPlainRepairer(IXMLColorConstants.COMPONENT);
        reconciler.setDamager(dr, XMLPartitionScanner.XML_COMPONENT);
        reconciler.setRepairer(dr, XMLPartitionScanner.XML_COMPONENT);

        dr = getPlainRepairer(IXMLColorConstants.XML_COMMENT);
        reconciler.setDamager(dr, XMLPartitionScanner.XML_COMMENT);
        reconciler.setRepairer(dr, XMLPartitionScanner.XML_COMMENT);

        return reconciler;
    }
}
