/*
 * Checks Vec as homogeneous coordinates: the product of two points gives the line through them,
 * and the product of two lines gives their meet. Incidence is read as the real part of
 * setProductVec. Then come normalizations, a distance that ignores scale, and solveCubic.
 */
package de.telnetec.math;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class VecTest {

	static double incidence(Vec line, Vec point) {
		return new Complex().setProductVec(line, point).re;
	}

	@Test
	void joinAndMeet() {
		Vec p = new Vec(1, 2, 1), q = new Vec(3, -1, 1);
		Vec line = new Vec().product(p, q);
		assertEquals(0, incidence(line, p), 1e-12);
		assertEquals(0, incidence(line, q), 1e-12);
		Vec other = new Vec().product(new Vec(0, 0, 1), new Vec(1, 1, 1));
		// The second line joins the origin (0, 0, 1) and (1, 1, 1), so it is y = x. normalizeThird
		// divides by the third coordinate, which is why the meet's first two entries must be
		// equal.
		Vec meet = new Vec().product(line, other).normalizeThird();
		assertEquals(meet.re0, meet.re1, 1e-12);
		assertEquals(0, incidence(line, meet), 1e-12);
	}

	@Test
	void normalizations() {
		Vec v = new Vec(6, 4, 2).normalizeThird();
		assertEquals(3, v.re0, 1e-12);
		assertEquals(2, v.re1, 1e-12);
		assertEquals(1, v.re2, 1e-12);
		assertEquals(1, new Vec(3, 4, 0).normalize().normSquared(), 1e-12);
		Vec r = new Vec(1, 2, 3, 4, 5, 0).reduce();
		assertEquals(-3, r.re0, 1e-12);
		assertEquals(5, r.re1, 1e-12);
	}

	@Test
	void scaleFreeDistanceForTracing() {
		// (1, 0, 0) and (-2, 0, 0) are the same projective point, so the distance is 0 despite the
		// factor -2.
		assertEquals(0, new Vec(1, 0, 0).distance(new Vec(-2, 0, 0)), 1e-12);
		assertEquals(0, new Vec(1, 2, 3).distance(new Vec().set(new Vec(1, 2, 3)).mulComplexParts(0, 5)), 1e-9);
		assertEquals(Math.sqrt(2), new Vec(1, 0, 0).distance(new Vec(0, 1, 0)), 1e-12);
		Vec near = new Vec(1, 0.01, 1), far = new Vec(0, 1, 1);
		assertSame(near, new Vec(1, 0, 1).closestWithin(near, far, 2));
		assertSame(far, new Vec(0, 1, 1).closestWithin(near, far, 2));
		assertNull(new Vec(1, 1, 2).closestWithin(new Vec(1, 0, 1), new Vec(0, 1, 1), 2));
	}

	@Test
	void cubicRoots() {
		// (x-1)(x-2)(x-3): the roots are read off with unitAll, mixA and mixB.
		Vec r = new Vec().solveCubic(1, 0, -6, 0, 11, 0, -6, 0);
		assertEquals(3, new Complex().setProductVec(r, Vec.unitAll).re, 1e-9);
		assertEquals(2, new Complex().setProductVec(r, Vec.mixA).re, 1e-9);
		assertEquals(1, new Complex().setProductVec(r, Vec.mixB).re, 1e-9);
	}
}
