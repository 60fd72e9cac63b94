package app.editor;

/**
 * One sampled point of a pen stroke: its screen position in pixels and the time it was taken.
 */
public class PathPoint {

	private final int x;
	private final int y;
	/**
	 * Milliseconds, as MouseEvent.getWhen gives them.
	 */
	private final long when;

	public PathPoint(int x, int y, long when) {
		this.x = x;
		this.y = y;
		this.when = when;
	}

	public static PathPoint create(int x, int y, long when) {
		return new PathPoint(x, y, when);
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/**
	 * Squared distance in pixels: (0,0) to (3,4) gives 25.
	 */
	public double distanceSquared(PathPoint p) {
		double dx = x - p.x;
		double dy = y - p.y;
		return dx * dx + dy * dy;
	}

	public double distanceTo(PathPoint p) {
		return Math.sqrt(distanceSquared(p));
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + "," + when + ")";
	}
}
