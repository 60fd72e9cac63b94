package app.editor;

import de.telnetec.math.Vec;

/**
 * The real curve of a conic of the construction (Circle): the points p with pᵀ matrix p = 0, which
 * computePoints samples for ImplicitCurveCommand. From one real point p0 of the curve, every line
 * through p0 meets the curve once more; running the line's direction d once round the half turn
 * gives each point once, in order along the curve: q = (dᵀMd) p0 − 2 (dᵀMp0) d.
 */
public class ImplicitCurve {

	/** Directions the half turn is divided into. */
	private static final int STEPS = 20000;

	/** Directions tried round a point to find a first point of the curve. */
	private static final int SEARCH_DIRECTIONS = 360;

	private final Circle conic;

	public ImplicitCurve(Circle conic) {
		this.conic = conic;
	}

	/**
	 * Writes points of the curve into points in order along it, each about delta from the one
	 * before (further where the curve runs through infinity), at most maxPoints and as many as
	 * points holds; gives how many. The points are homogeneous, in the drawing orientation (y
	 * negated), scaled by Vec.normalizeByLargest. A conic whose matrix is not real, or that has no
	 * real points, gives none; sampling stops when the context's script is asked to stop.
	 */
	public int computePoints(int maxPoints, double delta, Vec[] points, OperatorNode2 context) {
		double[][] m = realMatrix(conic.matrix);
		if (m == null) {
			return 0;
		}
		double[] p0 = firstPoint(m);
		if (p0 == null) {
			return 0;
		}
		int max = Math.min(maxPoints, points.length);
		int count = 0;
		double[] last = null;
		for (int i = 0; i < STEPS && count < max && !context.isAborted(); i++) {
			double t = Math.PI * i / STEPS;
			double[] d = { Math.cos(t), Math.sin(t), 0 };
			double dmd = form(m, d, d), dmp = form(m, d, p0);
			double[] q = { dmd * p0[0] - 2 * dmp * d[0], dmd * p0[1] - 2 * dmp * d[1], dmd * p0[2] };
			double size = Math.abs(q[0]) + Math.abs(q[1]);
			if (Math.abs(q[2]) <= 1e-12 * size || size + Math.abs(q[2]) == 0) {
				last = null;
				continue;
			}
			double x = q[0] / q[2], y = q[1] / q[2];
			if (last == null || Math.hypot(x - last[0], y - last[1]) >= delta) {
				points[count++].setAll(x, 0, -y, 0, 1, 0).normalizeByLargest();
				last = new double[] { x, y };
			}
		}
		return count;
	}

	/** The real parts of a matrix (row, column), or null if an imaginary part is not negligible. */
	private static double[][] realMatrix(Vector2Cache c) {
		double[][] re = { { c.re00, c.re01, c.re02 }, { c.re10, c.re11, c.re12 }, { c.re20, c.re21, c.re22 } };
		double[] im = { c.im00, c.im01, c.im02, c.im10, c.im11, c.im12, c.im20, c.im21, c.im22 };
		for (double x : im) {
			if (Math.abs(x) > 1e-9 * c.norm()) {
				return null;
			}
		}
		return re;
	}

	/** aᵀ m b. */
	private static double form(double[][] m, double[] a, double[] b) {
		double s = 0;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				s += a[i] * m[i][j] * b[j];
			}
		}
		return s;
	}

	/**
	 * A real point of the curve: where a line through the centre (if finite) or the origin meets it,
	 * trying directions round the half turn; null if no such line meets it.
	 */
	private double[] firstPoint(double[][] m) {
		Vec center = conic.getCenter(new Vec());
		double[][] through = { null, { 0, 0, 1 } };
		if (Math.abs(center.re2) > 1e-12 * (Math.abs(center.re0) + Math.abs(center.re1))) {
			center.normalizeThird();
			through[0] = new double[] { center.re0, center.re1, 1 };
		}
		for (double[] p : through) {
			for (int k = 0; p != null && k < SEARCH_DIRECTIONS; k++) {
				double t = Math.PI * k / SEARCH_DIRECTIONS;
				double[] d = { Math.cos(t), Math.sin(t), 0 };
				double a = form(m, d, d), b = form(m, d, p), c = form(m, p, p);
				double s;
				if (Math.abs(a) > 1e-12) {
					double disc = b * b - a * c;
					if (disc < 0) {
						continue;
					}
					s = (-b + Math.sqrt(disc)) / a;
				} else if (Math.abs(b) > 1e-12) {
					s = -c / (2 * b);
				} else {
					continue;
				}
				return new double[] { p[0] + s * d[0], p[1] + s * d[1], 1 };
			}
		}
		return null;
	}
}
