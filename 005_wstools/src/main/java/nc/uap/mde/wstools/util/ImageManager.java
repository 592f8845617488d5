/*
 * Loads six sash-bar icons once, as static images on the default display, and frees them together
 * through dispose. The images are created when the class is first used, and they exist until
 * dispose is called.
 */
package nc.uap.mde.wstools.util;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public abstract class ImageManager {

	/**
	 * Built during class initialization, so the default display must be usable when the class is
	 * first touched, and a missing icon makes initialization fail.
	 */
	public static final Image IMG_SASHBAR_BOTTOM = loadImage("icons/sashbar_bottom.png");
	public static final Image IMG_SASHBAR_STICK_HORIZONTAL = loadImage("icons/sashbar_stick_horizontal.png");
	public static final Image IMG_SASHBAR_TOP = loadImage("icons/sashbar_top.png");

	public static final Image IMG_SASHBAR_RIGHT = loadImage("icons/sashbar_right.png");
	public static final Image IMG_SASHBAR_STICK_VERTICAL = loadImage("icons/sashbar_stick_vertical.png");
	public static final Image IMG_SASHBAR_LEFT = loadImage("icons/sashbar_left.png");

	/**
	 * After this the static images cannot be drawn, and being final fields, they are never
	 * reloaded.
	 */
	public static void dispose() {
		IMG_SASHBAR_BOTTOM.dispose();
		IMG_SASHBAR_STICK_HORIZONTAL.dispose();
		IMG_SASHBAR_TOP.dispose();
		IMG_SASHBAR_RIGHT.dispose();
		IMG_SASHBAR_STICK_VERTICAL.dispose();
		IMG_SASHBAR_LEFT.dispose();
	}

	private static Image loadImage(String path) {
		// The path has no leading slash, so it is resolved relative to this class's package.
		InputStream in = ImageManager.class.getResourceAsStream(path);
		try {
			return new Image(Display.getDefault(), in);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
