package app.editor;

/**
 * A mutable point with double coordinates (public x and y), used for screen and world positions.
 */
public class Point2D extends java.awt.geom.Point2D.Double {

	public Point2D() {
	}

	public Point2D(double x, double y) {
		super(x, y);
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	/** Moves the point by p's coordinates. */
	public void add(Point2D p) {
		x += p.x;
		y += p.y;
	}

	public void set(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Copies the coordinates of p.
	 */
	public void set(Point2D p) {
		x = p.x;
		y = p.y;
	}
}
