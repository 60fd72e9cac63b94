package app.editor;

import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Paints a pie-menu item in its slice instead of its plain label: an icon, or else its text.
 */
public interface ItemRenderer {

	/**
	 * The size of the icon.
	 */
	public Dimension getSize();

	/**
	 * Paints the icon with its middle at x, y.
	 */
	public void paintIcon(Kernel port, Graphics graphics, int x, int y);

	public boolean hasIcon();

	/**
	 * Paints the text in the slice around midAngle (radians, counter-clockwise from the right),
	 * at radius from the centre; span is the slice's angle.
	 */
	public void paintText(Graphics graphics, double midAngle, int radius, double span, int centerX, int centerY);
}
