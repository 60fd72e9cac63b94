package app.editor;

import java.awt.Point;

/**
 * Polar coordinates for pie menus: angles in radians counter-clockwise from the right, y up.
 */
public class PolarMath {

	public static Point toPoint(double angle, int radius) {
		return new Point((int) Math.round(radius * Math.cos(angle)), (int) Math.round(radius * Math.sin(angle)));
	}

	/**
	 * Where a text of the given width and ascent is drawn relative to a point at that angle, so
	 * that it lies on the point's inner side (ending at the point on the right, starting at it on
	 * the left, below it at the top, above it at the bottom): x is how far left of the point the
	 * text starts, y how far below the point its baseline lies.
	 */
	public static Point textOffset(int width, int ascent, double angle) {
		return new Point((int) Math.round(width * (1 + Math.cos(angle)) / 2),
				(int) Math.round(ascent * (1 + Math.sin(angle)) / 2));
	}
}
