package de.telnetec.algorithms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.editor.Circle;
import app.editor.ElementFactory;
import app.editor.Line;
import app.editor.PointNode;
import app.editor.SceneReader;
import app.editor.TransformElement;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import org.junit.jupiter.api.Test;

/**
 * The transformations made in construction files (algorithm blocks) and applied to elements by the
 * step Transform, and those made from the selection (actions.Define) and applied to the selection
 * by a click on the transformation (transformAll).
 */
class TransformationTest {

	private final ElementFactory kernel = ElementFactory.getKernel("TransformationTest" + System.nanoTime());

	private void read(String text) {
		SceneReader r = new SceneReader(kernel, text);
		r.read();
		assertEquals("[]", r.errors.toString());
	}

	private PGElement el(String name) {
		for (PGElement e : kernel.scene.elementList) {
			if (name.equals(e.name)) {
				return e;
			}
		}
		throw new AssertionError("no element " + name);
	}

	private static String point(double x, double y, String name) {
		return "algorithm FreePoint() { setName(\"" + name + "\"); setPosition(" + x + ", " + y + ", 1); }\n";
	}

	private void assertAt(double x, double y, String name) {
		Vec p = new Vec(((PointNode) el(name)).vector).normalizeThird();
		assertEquals(x, p.re0, 1e-9, "x of " + name);
		assertEquals(y, p.re1, 1e-9, "y of " + name);
		assertEquals(0, Math.abs(p.im0) + Math.abs(p.im1), 1e-9, "imaginary part of " + name);
	}

	/** How far the point (x, y) is from lying on the conic: |pᵀCp| / |C|. */
	private double onConic(double x, double y, String conic) {
		Circle c = (Circle) el(conic);
		Complex v = new Complex().setMixedProduct(c.matrix, new Vec(x, y, 1));
		return Math.hypot(v.re, v.im) / c.matrix.norm();
	}

	@Test
	void translationAndRotationsInAFile() {
		read(point(1, 0, "A") + point(3, 1, "B") + point(2, 5, "Q")
				+ "algorithm TrTranslationPP(A, B) { setName(\"t\"); }\n"
				+ "algorithm Transform(t, Q) { setName(\"Q1\"); }\n"
				// rotation about Z by the angle XZY (90 degrees)
				+ point(1, 1, "Z") + point(2, 1, "X") + point(1, 2, "Y")
				+ "algorithm Angle(X, Z, Y) { setName(\"al\"); }\n"
				+ "algorithm TrRotationPNumb(Z, al) { setName(\"rp\"); }\n"
				+ "algorithm Transform(rp, X) { setName(\"X1\"); }\n"
				// rotation from the line ZX to the line ZW (45 degrees, or 225)
				+ point(2, 2, "W")
				+ "algorithm Join(Z, X) { setName(\"zx\"); }\n"
				+ "algorithm Join(Z, W) { setName(\"zw\"); }\n"
				+ "algorithm TrRotationLL(zx, zw, Z) { setName(\"rl\"); }\n"
				+ "algorithm Transform(rl, X) { setName(\"X2\"); }\n");
		assertAt(4, 6, "Q1");
		assertAt(1, 2, "X1");
		// the image of X lies on the second line, at the distance 1 from Z
		Vec x2 = new Vec(((PointNode) el("X2")).vector).normalizeThird();
		assertEquals(x2.re0, x2.re1, 1e-9);
		assertEquals(1, Math.hypot(x2.re0 - 1, x2.re1 - 1), 1e-9);
		assertTrue(el("t") instanceof TransformElement && ((TransformElement) el("t")).euclidean);
	}

	@Test
	void reflectionsInALineAPointAndACircle() {
		read(point(2, 5, "Q") + point(1, 0, "A") + point(0, 0, "M") + point(2, 0, "R") + point(4, 0, "P")
				+ "algorithm FreeLine() { setName(\"m\"); setPosition(1, 0, -1); }\n"
				+ "algorithm TrReflection(m) { setName(\"rm\"); }\n"
				+ "algorithm Transform(rm, Q) { setName(\"Q1\"); }\n"
				+ "algorithm TrReflection(A) { setName(\"ra\"); }\n"
				+ "algorithm Transform(ra, Q) { setName(\"Q2\"); }\n"
				+ "algorithm CircleMP(M, R) { setName(\"c\"); }\n"
				+ "algorithm TrReflection(c) { setName(\"inv\"); }\n"
				+ "algorithm Transform(inv, P) { setName(\"P1\"); }\n"
				+ "algorithm FreeLine() { setName(\"l\"); setPosition(1, 0, -4); }\n"
				+ "algorithm Transform(inv, l) { setName(\"lc\"); }\n");
		assertAt(0, 5, "Q1");
		assertAt(0, -5, "Q2");
		// the inverse of (4, 0) in the circle of radius 2 about the origin: 4 * 1 = 2²
		assertAt(1, 0, "P1");
		// the line x = 4 becomes the circle through the origin about (0.5, 0)
		assertTrue(((Circle) el("lc")).isCircle);
		assertEquals(0, onConic(0, 0, "lc"), 1e-9);
		assertEquals(0, onConic(1, 0, "lc"), 1e-9);
		assertEquals(0, onConic(0.5, 0.5, "lc"), 1e-9);
	}

	@Test
	void projectiveMapsFromOneToFourPairs() {
		read(point(1, 0, "A") + point(3, 1, "B") + point(0, 0, "P") + point(2, 5, "Q") + point(1, 1, "C") + point(2, 1, "D")
				+ point(3, 2, "Y") + point(5, 5, "E")
				+ "algorithm TrProjection(A, B) { setName(\"p1\"); }\n"
				+ "algorithm Transform(p1, P) { setName(\"P1\"); }\n"
				+ "algorithm TrProjection(A, B, P, Q) { setName(\"p2\"); }\n"
				+ "algorithm Transform(p2, D) { setName(\"D2\"); }\n"
				+ "algorithm TrProjection(A, B, P, Q, C, D) { setName(\"p3\"); }\n"
				+ "algorithm Transform(p3, Y) { setName(\"Y3\"); }\n"
				+ "algorithm TrProjection(A, B, P, Q, C, D, Y, E) { setName(\"p4\"); }\n"
				+ "algorithm Transform(p4, A) { setName(\"A4\"); }\n"
				+ "algorithm Transform(p4, P) { setName(\"P4\"); }\n"
				+ "algorithm Transform(p4, C) { setName(\"C4\"); }\n"
				+ "algorithm Transform(p4, Y) { setName(\"Y4\"); }\n");
		// one pair: the translation by B - A
		assertAt(2, 1, "P1");
		// two pairs: the similarity taking P to Q and A to B, i.e. z -> (2 + 5i) + (1 - 4i) z
		assertAt(8, -2, "D2");
		// three pairs: the affine map with A -> B, P -> Q, C -> D
		assertAt(3, -7, "Y3");
		// four pairs: each point goes to its image
		assertAt(3, 1, "A4");
		assertAt(2, 5, "P4");
		assertAt(2, 1, "C4");
		assertAt(5, 5, "Y4");
		assertTrue(((TransformElement) el("p2")).similarity);
		assertFalse(((TransformElement) el("p3")).similarity);
	}

	@Test
	void aProjectiveMapOfFourPairsWithThreeImagesInLineHasNoMatrix() {
		read(point(0, 0, "A") + point(1, 0, "B") + point(0, 1, "C") + point(1, 1, "D")
				+ point(0, 0, "A1") + point(2, 0, "B1") + point(0, 2, "C1") + point(1, 1, "D1")
				+ "algorithm TrProjection(A, A1, B, B1, C, C1, D, D1) { setName(\"p\"); }\n"
				+ "algorithm Transform(p, B) { setName(\"X\"); }\n");
		assertTrue(((TransformElement) el("p")).matrix.isZero());
		assertFalse(el("X").valid);
	}

	@Test
	void moebiusMapFromThreePairs() {
		read(point(0, 0, "A") + point(1, 1, "A1") + point(1, 0, "B") + point(2, 1, "B1") + point(0, 1, "C") + point(1, 3, "C1")
				+ point(2, 2, "P")
				+ "algorithm TrMoebius(A, A1, B, B1, C, C1) { setName(\"mb\"); }\n"
				+ "algorithm Transform(mb, A) { setName(\"a\"); }\n"
				+ "algorithm Transform(mb, B) { setName(\"b\"); }\n"
				+ "algorithm Transform(mb, C) { setName(\"c\"); }\n"
				+ "algorithm Transform(mb, P) { setName(\"p\"); }\n");
		assertAt(1, 1, "a");
		assertAt(2, 1, "b");
		assertAt(1, 3, "c");
		// the map keeps cross-ratios: (P, A; B, C) = (p, a; b, c) as complex numbers
		assertEquals(crossRatio("P", "A", "B", "C").re, crossRatio("p", "a", "b", "c").re, 1e-9);
		assertEquals(crossRatio("P", "A", "B", "C").im, crossRatio("p", "a", "b", "c").im, 1e-9);
	}

	private Complex crossRatio(String a, String b, String c, String d) {
		return new Complex().setProductOfFour(z(a), z(b), z(c), z(d));
	}

	private Complex z(String name) {
		Vec p = new Vec(((PointNode) el(name)).vector).normalizeThird();
		return new Complex(p.re0, p.re1);
	}

	@Test
	void aTransformationFollowsItsPoints() {
		read(point(1, 0, "A") + point(3, 1, "B") + point(2, 5, "Q")
				+ "algorithm TrTranslationPP(A, B) { setName(\"t\"); }\n"
				+ "algorithm Transform(t, Q) { setName(\"Q1\"); }\n");
		el("B").moveTo(new Vec(4, 4, 1));
		kernel.scene.rebuild();
		assertAt(5, 9, "Q1");
	}

	@Test
	void definedFromTheSelectionAndAppliedToIt() {
		read(point(1, 0, "A") + point(3, 1, "B") + point(2, 5, "Q")
				+ "algorithm FreeLine() { setName(\"m\"); setPosition(0, 1, -1); }\n");
		// too few points: only a hint
		kernel.selectionManager.setSelected(el("A"), true);
		kernel.menus.getAction("actions.Define(TrTranslationPP)").actionPerformed(null);
		assertEquals(4, kernel.scene.elementList.size());
		// start and end point, in the order picked
		kernel.selectionManager.setSelected(el("B"), true);
		kernel.menus.getAction("actions.Define(TrTranslationPP)").actionPerformed(null);
		TransformElement t = (TransformElement) kernel.scene.elementList.lastElement();
		assertEquals(0, kernel.selectionManager.getSelection().size());
		// a click on the translation maps the selected point and line, and selects the images
		kernel.selectionManager.setSelected(el("Q"), true);
		kernel.selectionManager.setSelected(el("m"), true);
		assertTrue(t.transformAll(1, 1));
		assertEquals(2, kernel.selectionManager.getSelection().size());
		PGElement q1 = kernel.selectionManager.getSelection().get(0), m1 = kernel.selectionManager.getSelection().get(1);
		Vec q = new Vec(((PointNode) q1).vector).normalizeThird();
		assertEquals(4, q.re0, 1e-9);
		assertEquals(6, q.re1, 1e-9);
		assertTrue(m1 instanceof Line);
		// the line y = 1 moved up by 1: y = 2
		Vec l = new Vec(((Line) m1).vector);
		assertEquals(0, l.re0, 1e-9);
		assertEquals(-2, l.re2 / l.re1, 1e-9);
		// backward: the image of Q1 under the inverse is Q again
		kernel.selectionManager.setSelection(null);
		kernel.selectionManager.setSelected(q1, true);
		t.transformAll(1, -1);
		Vec back = new Vec(((PointNode) kernel.selectionManager.getSelection().get(0)).vector).normalizeThird();
		assertEquals(2, back.re0, 1e-9);
		assertEquals(5, back.re1, 1e-9);
	}

	@Test
	void twoEqualMapsHaveTheSameShape() {
		read(point(1, 0, "A") + point(3, 1, "B") + point(0, 0, "C") + point(2, 1, "D")
				+ "algorithm TrTranslationPP(A, B) { setName(\"t\"); }\n"
				+ "algorithm TrTranslationPP(C, D) { setName(\"u\"); }\n"
				+ "algorithm TrTranslationPP(A, D) { setName(\"w\"); }\n");
		assertTrue(el("t").isSameShape(el("u")));
		assertFalse(el("t").isSameShape(el("w")));
	}
}
