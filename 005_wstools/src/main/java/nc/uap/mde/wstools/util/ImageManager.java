package nc.uap.mde.wstools.util;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * All images load when the class is first used, on the default display. Icon paths resolve
 * relative to this class's package.
 */
public abstract class ImageManager {

	public static final Image IMG_SASHBAR_BOTTOM = new Image(Display
			.getDefault(), ImageManager.class
			.getResourceAsStream("icons/sashbar_bottom.png"));
	public static final Image IMG_SASHBAR_STICK_HORIZONTAL = new Image(Display
			.getDefault(), ImageManager.class
			.getResourceAsStream("icons/sashbar_stick_horizontal.png"));
	public static final Image IMG_SASHBAR_TOP = new Image(Display.getDefault(),
			ImageManager.class.getResourceAsStream("icons/sashbar_top.png"));

	public static final Image IMG_SASHBAR_RIGHT = new Image(Display
			.getDefault(), ImageManager.class
			.getResourceAsStream("icons/sashbar_right.png"));
	public static final Image IMG_SASHBAR_STICK_VERTICAL = new Image(Display
			.getDefault(), ImageManager.class
			.getResourceAsStream("icons/sashbar_stick_vertical.png"));
	public static final Image IMG_SASHBAR_LEFT = new Image(
			Display.getDefault(), ImageManager.class
					.getResourceAsStream("icons/sashbar_left.png"));

	/**
	 * Disposes all six shared images. The fields are final and cannot be reloaded, so call this
	 * only when the images are no longer needed.
	 */
	public static void dispose() {
		IMG_SASHBAR_BOTTOM.dispose();
		IMG_SASHBAR_STICK_HORIZONTAL.dispose();
		IMG_SASHBAR_TOP.dispose();
		IMG_SASHBAR_RIGHT.dispose();
		IMG_SASHBAR_STICK_VERTICAL.dispose();
		IMG_SASHBAR_LEFT.dispose();
	}
}
