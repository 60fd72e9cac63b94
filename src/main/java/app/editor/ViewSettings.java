package app.editor;

/**
 * How a port shows elements: the size of points and lines and whether labels are drawn.
 */
public class ViewSettings {

	public int pointSize = 3;

	public int lineSize = 1;

	public boolean showLabels = true;

	/**
	 * The colours icons (IconPainter) are drawn in, shades of black; foreground, color and palette
	 * are the same colours under the names the steps' icons use.
	 */
	public IconColors foreground = new IconColors(java.awt.Color.black);

	public IconColors color = foreground, palette = foreground;

	/** The fonts of the labels and the small texts in icons. */
	public static final java.awt.Font labelFont = new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 10),
			smallFont = new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 8);
}
