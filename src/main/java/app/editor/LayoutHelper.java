package app.editor;

import java.awt.Toolkit;

/**
 * Readies the window system for a layout pass (PackableContainer.pack).
 */
public class LayoutHelper {

	/**
	 * Flushes the drawing the window system still holds back (Toolkit.sync), so the display is
	 * up to date before the components move.
	 */
	public static void prepare() {
		Toolkit.getDefaultToolkit().sync();
	}
}
