/*
 * Whitespace test for scanners: only space, tab, line feed and carriage return.
 */
package nc.uap.mde.wstools.editors;

import org.eclipse.jface.text.rules.IWhitespaceDetector;

public class XMLWhitespaceDetector implements IWhitespaceDetector {

    public boolean isWhitespace(char c) {
        return (c == ' ' || c == '\t' || c == '\n' || c == '\r');
    }
}
