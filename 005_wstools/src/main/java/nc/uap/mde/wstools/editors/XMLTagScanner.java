/*
 * Scans text inside tags: quoted values in either quote style get the STRING color, whitespace
 * runs become whitespace tokens, and anything else gets the scanner's default token.
 */
package nc.uap.mde.wstools.editors;

import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.SingleLineRule;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;

public class XMLTagScanner extends RuleBasedScanner {

    public XMLTagScanner(ColorManager manager){
        IToken string = new Token(
                new TextAttribute(manager.getColor(IXMLColorConstants.STRING)));

        // The backslash given to both quote rules escapes the next character, so a quote preceded
        // by it does not end the value.
        IRule[] rules = new IRule[3];

        // Add rule for double quotes
        rules[0] = new SingleLineRule("\"", "\"", string, '\\');
        // Add a rule for single quotes
        rules[1] = new SingleLineRule("'", "'", string, '\\');
        // Add generic whitespace rule.
        rules[2] = new WhitespaceRule(new XMLWhitespaceDetector());

        setRules(rules);
    }
}
