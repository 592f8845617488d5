/*
 * Shows an image in a Label that acts like a button. A mouse-track listener swaps the cursor when
 * the pointer enters and restores it when the pointer leaves. No click handling is added here.
 */
package nc.uap.mde.wstools.editors.vs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class LabelButton extends Label
{

    public LabelButton(Composite parent, Image image)
    {
        super(parent, SWT.VERTICAL);
        setImage(image);
        addMouseTrackListener(new MouseTrackListener()
        {

            public void mouseEnter(MouseEvent mouseevent)
            {
                setCursor(enterCursor);
            }

            public void mouseExit(MouseEvent mouseevent)
            {
                setCursor(originalCursor);
            }

            public void mouseHover(MouseEvent mouseevent)
            {
            }

            // Both cursors come from the display's system cursors, which the display owns, so they
            // are not disposed here.
            private Cursor originalCursor;
            private Cursor enterCursor;
            {
                originalCursor = LabelButton.this.getDisplay().getSystemCursor(0); // arrow
                enterCursor = LabelButton.this.getDisplay().getSystemCursor(21); // hand
            }
        });
    }

    /**
     * This empty override lets the class subclass SWT Label.
     */
    protected void checkSubclass()
    {
    }
}
