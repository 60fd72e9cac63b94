package app.editor;

import java.awt.geom.Path2D;

/**
 * Pen strokes as one java.awt.Shape: each stroke is a subpath of straight lines through its
 * points.
 */
public class ShapeOutput extends Path2D.Double {

	/**
	 * Set by startSubpath until the next point: a line to that point would join the previous
	 * subpath, so it becomes a move instead.
	 */
	private boolean subpathStart = true;

	/**
	 * Begins a new subpath; its first point is not joined to the previous one.
	 */
	public void startSubpath() {
		subpathStart = true;
	}

	public void moveTo(Point2D p) {
		moveTo(p.x, p.y);
		subpathStart = false;
	}

	/**
	 * Draws a line to p, or moves there when the subpath has no point yet.
	 */
	public void lineTo(Point2D p) {
		if (subpathStart)
			moveTo(p);
		else
			lineTo(p.x, p.y);
	}
}
