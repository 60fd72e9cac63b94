package app.editor;

import java.awt.Toolkit;

/**
 * Readies the window system for a layout pass.
 */
public class LayoutHelper {

	/**
	 * Flushes the window system's pending changes, so that the sizes a layout pass reads are
	 * current.
	 */
	public static void prepare() {
		Toolkit.getDefaultToolkit().sync();
	}
}
