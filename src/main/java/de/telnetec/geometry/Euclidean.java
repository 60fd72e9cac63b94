package de.telnetec.geometry;

import app.editor.ModeKind;
import app.editor.Vector2Cache;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * Euclidean geometry: the plane with its usual distances and angles. A point [x, y, z] stands for
 * (x/z, y/z), a line [a, b, c] for ax + by + c = 0; coordinates may be complex. The metric comes
 * from the line at infinity [0, 0, 1] and the circle points I = [1, i, 0] and J = [1, -i, 0].
 */
public class Euclidean extends ModeKind {

	/** The line at infinity. */
	public static final Vec LINE_AT_INFINITY = new Vec(0, 0, 1);

	/** The circle points I and J, through which every circle passes. */
	public static final Vec CIRCLE_POINT_I = new Vec(1, 0, 0, 1, 0, 0);

	public static final Vec CIRCLE_POINT_J = new Vec(1, 0, 0, -1, 0, 0);

	/**
	 * The line through the point perpendicular to the line: it joins the point to the line's normal
	 * direction [a, b, 0].
	 */
	public void perpendicular(Vec line, Vec point, Vec out) {
		Vec normal = new Vec(line.re0, line.im0, line.re1, line.im1, 0, 0);
		out.product(point, normal);
	}

	/** The line through the point parallel to the line: it joins the point to the line's point at infinity. */
	public void parallel(Vec line, Vec point, Vec out) {
		Vec far = new Vec().product(line, LINE_AT_INFINITY);
		out.product(point, far);
	}

	/** The midpoint of a and b: a/a.z + b/b.z, written without division as a b.z + b a.z. */
	public void midpoint(Vec a, Vec b, Vec out) {
		Vec sa = new Vec(a).mulComplexParts(b.re2, b.im2);
		Vec sb = new Vec(b).mulComplexParts(a.re2, a.im2);
		out.set(sa).add(sb);
	}

	/** The circle about the centre through the point. */
	public void circle(Vec center, Vec through, Vector2Cache out) {
		circleByRadius(center, squaredDistance(center, through), out);
	}

	/**
	 * The circle about the centre with the given squared radius: x² + y² - 2cx x - 2cy y + cx² + cy²
	 * - r² = 0, whose matrix is [[1, 0, -cx], [0, 1, -cy], [-cx, -cy, cx² + cy² - r²]].
	 */
	public void circleByRadius(Vec center, Complex squaredRadius, Vector2Cache out) {
		Complex cx = x(center);
		Complex cy = y(center);
		Complex k = new Complex(cx).multiply(cx).add(new Complex(cy).multiply(cy)).subtract(squaredRadius);
		out.setAllEntries(1, 0, 0, 0, -cx.re, -cx.im,
				0, 0, 1, 0, -cy.re, -cy.im,
				-cx.re, -cx.im, -cy.re, -cy.im, k.re, k.im);
	}

	/** The squared distance (x1 - x2)² + (y1 - y2)², without conjugation. */
	public Complex squaredDistance(Vec a, Vec b) {
		Complex dx = x(a).subtract(x(b));
		Complex dy = y(a).subtract(y(b));
		return dx.multiply(new Complex(dx)).add(dy.multiply(new Complex(dy)));
	}

	/** The point's x/z. */
	public static Complex x(Vec p) {
		return new Complex(p.re0, p.im0).divide(new Complex(p.re2, p.im2));
	}

	/** The point's y/z. */
	public static Complex y(Vec p) {
		return new Complex(p.re1, p.im1).divide(new Complex(p.re2, p.im2));
	}

	// ---- the Euclidean metric as a configured absolute, which a basis (EuclideanBasis) moves

	/** The circle points I and J and the line at infinity joining them. */
	public Vec fixedPointI = new Vec(1, 0, 0, 1, 0, 0), fixedPointJ = new Vec(1, 0, 0, -1, 0, 0);

	public Vec fixedLine = new Vec(0, 0, 1);

	/** The origin and the unit points (1, 0), (0, 1) and (1, 1) of the coordinates. */
	public Vec origin = new Vec(0, 0, 1), unitX = new Vec(1, 0, 1), unitY = new Vec(0, 1, 1), unitXY = new Vec(1, 1, 1);

	/** Scratch values of the metric's computations (EuclideanBasis); calls must not overlap. */
	public Complex numerator = new Complex(), factor = new Complex(), denominator = new Complex(),
			extraFactor = new Complex(), crossRatio = new Complex();

	public Vec lineToI = new Vec(), lineToJ = new Vec(), joinLine = new Vec(), firstIntersection = new Vec(),
			secondIntersection = new Vec();

	public Vector2Cache workMatrix = new Vector2Cache();

	{
		// The absolute: the line at infinity, doubled, and the conic of lines through I or J.
		conic = new Vector2Cache(0, 0, 1, 0, 0, 0);
		dualConic = new Vector2Cache(1, 1, 0, 0, 0, 0);
		distanceFactor = new Complex(0, 0);
		angleFactor = new Complex(0, -0.5);
	}

	public boolean isEuclidean() {
		return true;
	}

	public boolean isSimilarity() {
		return true;
	}

	public Vec circlePointI() {
		return fixedPointI;
	}

	public Vec circlePointJ() {
		return fixedPointJ;
	}

	/** The matrix that takes a line l to its point at infinity: l.transform(it) = l × [0, 0, 1]. */
	public Vector2Cache getInfinityMatrix() {
		return new Vector2Cache().setFromVecAlt(LINE_AT_INFINITY);
	}
}
