/*
 * Mutable screen position: its coordinates are changed in place, so one instance can be reused
 * instead of allocating another.
 */
package app.editor;

/**
 * A point in a port's screen coordinates.
 */
public class ScreenPoint {

	public double x;

	public double y;


	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public void set(double x, double y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Copies p's values, not p itself, so later changes to p leave this point as it is.
	 */
	public void setTo(ScreenPoint p) {
		x = p.x;
		y = p.y;
	}

	public void translate(double dx, double dy) {
		x += dx;
		y += dy;
	}
}
