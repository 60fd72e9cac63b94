package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * The geometry a construction lives in, which a file picks by name (SceneWriter.setElementType):
 * each geometry is a subclass of the same name in de.telnetec.geometry (Euclidean, Elliptic,
 * Hyperbolic).
 */
public abstract class ModeKind {

	public static final ModeKind EUCLIDEAN = named("Euclidean");

	public static final ModeKind ELLIPTIC = named("Elliptic");

	public static final ModeKind HYPERBOLIC = named("Hyperbolic");

	/** Finds the centres of curvature an evolute is drawn of (LocusTracer). */
	public static final EvoluteSolver evoluteSolver = new EvoluteSolver();

	/** The kinds of conic a selection holds (Selection.getConicKind). */
	public static final int CIRCLE = 1, CONIC = 2, PARABOLA = 3;

	/**
	 * The absolute of the geometry (a Cayley-Klein metric): the conic of its points at infinity
	 * (conic) and the conic of their tangents (dualConic), which fix its perpendiculars, circles,
	 * midpoints and angles. A distance is distanceFactor times the logarithm of a cross-ratio of
	 * points with the absolute, an angle angleFactor times that of lines.
	 */
	public Vector2Cache conic = new Vector2Cache(1, 1, 1, true), dualConic = new Vector2Cache(1, 1, 1, true);

	public Complex distanceFactor = new Complex(0, 0.5),
			angleFactor = new Complex(0, -0.5);

	public Vector2Cache getAbsolute() {
		return conic;
	}

	/**
	 * The matrix that takes the plane's coordinates into those the geometry measures in (a basis's
	 * geometry, EuclideanBasis); null when it measures in the plane's own.
	 */
	public Vector2Cache getBaseTransform() {
		return null;
	}

	/** Whether the geometry is the Euclidean plane (or a basis of it). */
	public boolean isEuclidean() {
		return false;
	}

	public boolean isHyperbolic() {
		return false;
	}

	/** Whether one or two point pairs fix a map of the geometry: a similarity of the plane. */
	public boolean isSimilarity() {
		return false;
	}

	/** The line through the point perpendicular to the line: to the line's pole for the absolute. */
	public void perpendicular(Vec line, Vec point, Vec out) {
		out.setCross(point, new Vec().mulMatrixVec(dualConic, line));
	}

	/** The line through the point perpendicular to the perpendicular from it to the line. */
	public void parallel(Vec line, Vec point, Vec out) {
		Vec normal = new Vec();
		perpendicular(line, point, normal);
		perpendicular(normal, point, out);
	}

	/** x·conic·y. */
	public Complex form(Vec x, Vec y) {
		return new Complex().setProductVec(x, new Vec().mulMatrixVec(conic, y));
	}

	/** The midpoint of a and b: a·√(b·conic·b) + b·√(a·conic·a), the one between them. */
	public void midpoint(Vec a, Vec b, Vec out) {
		Vec sa = new Vec(a).mulComplex(form(b, b).sqrt());
		out.set(b).mulComplex(form(a, a).sqrt()).add(sa);
	}

	/**
	 * The circle about the centre c through the point p: the points x with (x·c)²/(x·x) =
	 * (p·c)²/(p·p) (all products with the conic), whose matrix is (p·p)(conic c)(conic c)ᵀ -
	 * (p·c)² conic.
	 */
	public void circle(Vec c, Vec p, Vector2Cache out) {
		Complex pc = form(p, c);
		circleWith(c, form(p, p), pc.multiply(new Complex(pc)), out);
	}

	private void circleWith(Vec c, Complex pp, Complex pc2, Vector2Cache out) {
		Vec ac = new Vec().mulMatrixVec(conic, c);
		Vector2Cache absolute = new Vector2Cache(conic).multiplyComplex(pc2);
		out.setFromVecProduct(ac, ac).multiplyComplex(pp).subtract(absolute);
	}

	/**
	 * The distance's square: (distanceFactor · log of the cross-ratio of a and b with the two
	 * points where their line meets the absolute)².
	 */
	public Complex squaredDistance(Vec a, Vec b) {
		Vec line = new Vec().setCross(a, b);
		Vec f = new Vec(), s = new Vec();
		conic.intersectLine(line, f, s);
		Complex cr = new Complex().setTripleVec(line, a, f)
				.divide(new Complex().setTripleVec(line, a, s))
				.divide(new Complex().setTripleVec(line, b, f))
				.multiply(new Complex().setTripleVec(line, b, s));
		Complex d = new Complex().setLogPrincipal(cr).multiply(distanceFactor);
		return d.multiply(new Complex(d));
	}

	/**
	 * The circle about the centre with the given squared radius r²: the points x at distance r,
	 * for which (x·c)²/((x·x)(c·c)) = cosh²(r / (2 distanceFactor)).
	 */
	public void circleByRadius(Vec center, Complex squaredRadius, Vector2Cache out) {
		Complex t = new Complex(squaredRadius).sqrt()
				.divide(new Complex(distanceFactor).scale(2));
		Complex cosh = new Complex().setExp(t)
				.add(new Complex().setExp(new Complex(t).negate())).scale(0.5);
		circleWith(center, new Complex(1), cosh.multiply(new Complex(cosh)).multiply(form(center, center)), out);
	}

	/**
	 * The angle from the line l1 to the line l2: the arccos of (l1·l2)/√((l1·l1)(l2·l2)), products
	 * with the dual absolute.
	 */
	public void angle(Vec l1, Vec l2, Complex out) {
		Complex p12 = dualForm(l1, l2);
		Complex p = dualForm(l1, l1).multiply(dualForm(l2, l2)).sqrt();
		out.setArccos(p12.divide(p));
	}

	private Complex dualForm(Vec x, Vec y) {
		return new Complex().setProductVec(x, new Vec().mulMatrixVec(dualConic, y));
	}

	/**
	 * A new instance of the geometry de.telnetec.geometry.name; null when there is no such class.
	 */
	public static ModeKind named(String name) {
		try {
			return (ModeKind) Class.forName("de.telnetec.geometry." + name).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}
}
