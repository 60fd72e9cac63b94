package app.editor;

import java.awt.Rectangle;

/**
 * Keeps the size and place of windows by their title in the user's settings, as "x,y,w,h" under
 * "window.bounds.&lt;title&gt;".
 */
public class WindowBoundsStore {

	private static final String PREFIX = "window.bounds.";

	/**
	 * The bounds saved for the title, or null when none are saved.
	 */
	public static Rectangle loadBounds(String title) {
		String s = Settings.get(PREFIX + title, null);
		if (s == null) {
			return null;
		}
		String[] p = s.split(",");
		return new Rectangle(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]), Integer.parseInt(p[3]));
	}

	public static void saveBounds(String title, Rectangle r) {
		Settings.put(PREFIX + title, r.x + "," + r.y + "," + r.width + "," + r.height);
	}
}
