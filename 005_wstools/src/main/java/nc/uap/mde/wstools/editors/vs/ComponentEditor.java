/*
 * Styled text for component XML that re-highlights its whole text after every change: names of six
 * known tags after "<" or "</" become bold dark gray, and each pair of double quotes with its
 * contents becomes dark green.
 */
package nc.uap.mde.wstools.editors.vs;

import nc.uap.mde.wstools.editors.ColorManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ExtendedModifyEvent;
import org.eclipse.swt.custom.ExtendedModifyListener;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Composite;

public class ComponentEditor extends StyledText {
    /**
     * System colors are owned by the display and must not be disposed.
     */
    Color blue = this.getShell().getDisplay().getSystemColor(SWT.COLOR_BLUE);

    Color black = this.getShell().getDisplay().getSystemColor(SWT.COLOR_BLACK);

    Color gray = this.getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY);

    Color green = this.getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_GREEN);

    public ComponentEditor(Composite parent, int style) {
        super(parent, style);

        this.setBackground(new ColorManager().getColor(new RGB(255, 255, 255)));

        setTabs(4);
        setLineSpacing(4);
        setToolTipText("按CTRL+SHIFT+S保存修改过的Component");
        // Styles are recomputed over the whole text on each edit, whatever range changed, so the
        // work grows with text length.
        this.addExtendedModifyListener(new ExtendedModifyListener() {

            @Override
            public void modifyText(ExtendedModifyEvent event) {
                String txt = getText();
                setTagStyle("component", gray);
                setTagStyle("interface", gray);
                setTagStyle("implementation", gray);
                setTagStyle("extension", gray);
                setTagStyle("construct", gray);
                setTagStyle("property", gray);

                // Quotes pair in order of appearance. Example: in a="x" b="y" the first pair is at
                // 2 and 4, giving a range at 2 of length 3, and the search resumes at 5.
                int preMark = -1;
                int postMark = -1;
                while (txt.indexOf("\"", postMark + 1) > 0) {
                    preMark = txt.indexOf("\"", postMark + 1);
                    postMark = txt.indexOf("\"", preMark + 1);
                    // With no closing quote postMark is -1, the length is not positive and the
                    // loop ends.
                    if (postMark - preMark + 1 <= 0) {
                        break;
                    }
                    ComponentEditor.this.setStyleRange(getHighlightStyle(preMark, postMark - preMark + 1, SWT.NORMAL, green));
                }
            }
        });
    }

    /**
     * Ranges start after "<" or "</", so only the name is bold: "<component" at offset 0 gives a
     * range at 1 of length 9. Matching is by prefix, so a longer name beginning with the tag is
     * styled for its first characters.
     */
    private void setTagStyle(String tag, Color c) {
        String txt = this.getText();
        int start = txt.indexOf("<" + tag);
        while (start >= 0) {
            if (start >= 0)
                this.setStyleRange(getHighlightStyle(start + 1, tag.length(), SWT.BOLD, c));
            start = txt.indexOf(("<" + tag), start + ("<" + tag).length());
        }
        start = txt.indexOf("</" + tag);
        while (start > 0) {
            if (start > 0)
                this.setStyleRange(getHighlightStyle(start + 2, tag.length(), SWT.BOLD, c));
            start = txt.indexOf(("</" + tag), start + ("</" + tag).length());
        }
    }

    /**
     * A null background keeps the widget's own background.
     */
    private StyleRange getHighlightStyle(int startOffset, int length, int fontStyle, Color color) {
        StyleRange styleRange = new StyleRange(startOffset, length, color, null);
        styleRange.fontStyle = fontStyle;
        return styleRange;
    }

    @Override
    protected void checkSubclass() {
    }
}
