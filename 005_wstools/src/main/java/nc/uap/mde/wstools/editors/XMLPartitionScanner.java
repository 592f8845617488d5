/*
 * Splits a document into partitions for XML comments, whole component elements and other tags,
 * each marked by its content-type string.
 */
package nc.uap.mde.wstools.editors;

import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.Token;

public class XMLPartitionScanner extends RuleBasedPartitionScanner {

    public static final String XML_COMMENT = "__xml_comment";
    public static final String XML_COMPONENT = "__xml_component";
    public static final String XML_TAG = "__xml_tag";

    public XMLPartitionScanner(){

        IToken xmlComment = new Token(XML_COMMENT);
        IToken xmlComponent = new Token(XML_COMPONENT);
        IToken tag = new Token(XML_TAG);

        IPredicateRule[] rules = new IPredicateRule[3];

        // Rules are tried in array order at each position, so comments are claimed first, and a
        // component element up to the first following "</component>", nested tags included,
        // becomes one partition rather than several tag partitions.
        rules[0] = new MultiLineRule("<!--", "-->", xmlComment);
        rules[1] = new MultiLineRule("<component", "</component>", xmlComponent);
        rules[2] = new TagRule(tag);

        setPredicateRules(rules);

    }
}
