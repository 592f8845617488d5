/*
 * Caches one SWT Color per RGB, so repeated requests for the same RGB share a single Color;
 * dispose frees them all together.
 */
package nc.uap.mde.wstools.editors;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Hands out one Color per RGB and disposes them all together.
 */
public class ColorManager {

    protected Map<RGB, Color> colorTable = new HashMap<RGB, Color>();

    public void dispose() {
        for (Color c : colorTable.values()) {
            // After clearing, later getColor calls create fresh colours, so the manager stays
            // usable.
            c.dispose();
        }
        colorTable.clear();
    }

    public Color getColor(RGB rgb) {
        Color color = colorTable.get(rgb);
        if (color == null) {
            // Display.getCurrent() is null off the UI thread, so this must be called on the UI
            // thread.
            color = new Color(Display.getCurrent(), rgb);
            colorTable.put(rgb, color);
        }
        return color;
    }
}
