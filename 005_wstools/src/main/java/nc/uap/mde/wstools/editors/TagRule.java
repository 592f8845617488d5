/*
 * Rule for tag tokens running from '<' to '>'. It refuses to start when '<' is followed by '?' or
 * '!', so processing instructions and comments are left to other rules.
 */
package nc.uap.mde.wstools.editors;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;

/**
 * A tag from '<' to '>', skipping '>' inside quoted attribute values.
 */
public class TagRule extends MultiLineRule {

    public TagRule(IToken token) {
        super("<", ">", token);
    }

    protected boolean sequenceDetected(ICharacterScanner scanner, char[] sequence, boolean eofAllowed) {
        int c = scanner.read();
        if (sequence[0] == '<') {
            if (c == '?') {
                // processing instruction - abort
                scanner.unread();
                return false;
            }
            if (c == '!') {
                scanner.unread();
                // comment - abort
                return false;
            }
        } else if (sequence[0] == '>') {
            // When matching the end sequence, the look-ahead character is pushed back so the base
            // class checks from its usual position.
            scanner.unread();
        }
        return super.sequenceDetected(scanner, sequence, eofAllowed);
    }
}
