package app.editor;

/**
 * The circle on screen that has two screen points as the ends of a diameter: the hyperbolic
 * port draws a circle of the disk through the two points where it meets its diameter through the
 * disk's centre (ConicArcElement, HyperbolicConicView).
 */
public final class ArcMath {

	private ArcMath() {
	}

	/** Sets out to the centre of the circle: the midpoint of a and b. */
	public static void centerBetween(Point2D out, Point2D a, Point2D b) {
		out.set((a.x + b.x) / 2, (a.y + b.y) / 2);
	}

	/** The radius of the circle: half the distance of a and b. */
	public static double radiusBetween(Point2D a, Point2D b) {
		return a.distance(b) / 2;
	}
}
