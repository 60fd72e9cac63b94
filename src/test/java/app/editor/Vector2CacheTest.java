/*
 * Checks the matrix operations of Vector2Cache on small fixed inputs. It covers products taken in
 * both orders, transposes and the cofactor identity, splitting a symmetric product back into its
 * two vectors, and the points where a conic meets a line or a second conic. Points are homogeneous
 * Vecs, and a point counts as on a conic when onConic is below the tolerance; onConic takes the
 * modulus of p^T C p after scaling p to unit length.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import org.junit.jupiter.api.Test;

class Vector2CacheTest {

	/**
	 * The first three arguments are the diagonal, as (1, 1, 1, 0, 0, 0) serves as the identity
	 * below; here they give x² + y² - 1.
	 */
	static final Vector2Cache UNIT_CIRCLE = new Vector2Cache(1, 1, -1, 0, 0, 0);

	/** |p^T C p| of the point scaled to unit length. */
	static double onConic(Vector2Cache c, Vec p) {
		// Scaling to unit length first keeps the tolerance free of whatever homogeneous factor the
		// point carries.
		Vec q = new Vec(p).normalize();
		return Math.hypot(new Complex().setMixedProduct(c, q).re, new Complex().setMixedProduct(c, q).im);
	}

	@Test
	void productsTransposeAndAdjugate() {
		Vector2Cache a = new Vector2Cache(new Vec(1, 2, 0), new Vec(0, 1, 3), new Vec(4, 0, 1, 2, 0, 0));
		Vector2Cache b = new Vector2Cache(new Vec(2, 0, 1), new Vec(1, 1, 0), new Vec(0, 3, 1));
		// Each operation starts from a fresh copy, so a and b keep their given entries for the
		// later checks.
		Vector2Cache ab = new Vector2Cache(a).rightMultiply(b);
		assertTrue(new Vector2Cache(b).leftMultiply(a).subtract(ab).norm() < 1e-12);
		Vector2Cache bTaT = new Vector2Cache(b).transpose().rightMultiply(new Vector2Cache(a).transpose());
		assertTrue(new Vector2Cache(ab).transpose().subtract(bTaT).norm() < 1e-12);
		// The determinant is a Complex, so the scaled identity it is compared with below is built
		// through multiplyComplex.
		Complex det = new Complex().setWideProduct(a);
		// multiplyReversed gives the cofactor matrix: A times its transpose is det(A) I.
		Vector2Cache scalar = new Vector2Cache(a).rightMultiply(new Vector2Cache().multiplyReversed(a).transpose());
		assertTrue(scalar.subtract(new Vector2Cache(1, 1, 1, 0, 0, 0).multiplyComplex(det)).norm() < 1e-9);
	}

	@Test
	void splitDegenerateConicIntoLines() {
		Vec l = new Vec(1, 2, 3), m = new Vec(0, 1, -1);
		Vector2Cache pair = new Vector2Cache().setFromVecProduct(l, m).doubleSymmetric();
		Vec a = new Vec(), b = new Vec();
		pair.rootInPlace();
		pair.splitToVectors(a, b);
		boolean straight = a.distance(l) < 1e-9 && b.distance(m) < 1e-9;
		// Either order is accepted, but coordinates are compared directly, so the split must
		// return l and m at their given scale and not just proportional to them.
		assertTrue(straight || a.distance(m) < 1e-9 && b.distance(l) < 1e-9, a + " " + b);
	}

	@Test
	void conicLineIntersection() {
		Vec p = new Vec(), q = new Vec();
		// (0, 1, 0) is the line y = 0, which meets the circle at (1, 0) and (-1, 0); the checks
		// accept them in either order.
		UNIT_CIRCLE.fixedPointPair(new Vec(0, 1, 0), p, q);
		p.normalizeThird();
		q.normalizeThird();
		assertEquals(0, p.re0 + q.re0, 1e-9);
		assertEquals(1, Math.abs(p.re0), 1e-9);
		assertEquals(0, p.re1, 1e-9);
	}

	@Test
	void conicConicIntersection() {
		Vector2Cache ellipse = new Vector2Cache(1, 4, -3.75, 0, -1, 0);
		Vec[] points = { new Vec(), new Vec(), new Vec(), new Vec() };
		new Vector2Cache(UNIT_CIRCLE).intersectFourPoints(ellipse, points[0], points[1], points[2], points[3]);
		for (Vec p : points) {
			assertTrue(onConic(UNIT_CIRCLE, p) < 1e-9 && onConic(ellipse, p) < 1e-9, p.toString());
		}
		// Points 0 and 1, and points 0 and 3, must lie apart, so the four results are not one
		// point repeated.
		assertTrue(points[0].distance(points[1]) > 0.1 && points[0].distance(points[3]) > 0.1);
	}

	@Test
	void arcThroughPointPairs() {
		Vec a0 = new Vec(0, 0, 1), b0 = new Vec(1, 0, 1), a1 = new Vec(0, 1, 1), b1 = new Vec(2, 3, 1);
		Vec base = new Vec(1, 0, 0, 1, 0, 0);
		Vector2Cache conic = new Vector2Cache();
		new ArcGeometry().computeArcPoints(a0, b0, a1, b1, base, conic);
		// The conic must pass through both point pairs and through the base as well.
		for (Vec p : new Vec[] { a0, b0, a1, b1, base }) {
			assertTrue(onConic(conic, p) < 1e-9, p.toString());
		}
	}
}
