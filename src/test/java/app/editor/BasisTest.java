package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import org.junit.jupiter.api.Test;

/**
 * Bases of coordinates (BasisElement): made from points, made active by a click, and then the
 * geometry (EuclideanBasis) the steps made after compute and measure in.
 */
class BasisTest {

	private final ElementFactory kernel = ElementFactory.getKernel("BasisTest" + System.nanoTime());

	/** An affine basis with origin (1, 1) and the units (2, 1) and (0, 1) on its axes. */
	private static final String BASIS = "algorithm FreePoint() { setName(\"O\"); setPosition(1, 1, 1); }\n"
			+ "algorithm FreePoint() { setName(\"X\"); setPosition(3, 2, 1); }\n"
			+ "algorithm FreePoint() { setName(\"Y\"); setPosition(1, 2, 1); }\n"
			+ "algorithm Basis(O, X, Y) { setName(\"B\"); }\n"
			+ "algorithm FreePoint() { setName(\"P\"); setPosition(5, -2, 1); }\n"
			+ "algorithm FreePoint() { setName(\"Q\"); setPosition(7, -1, 1); }\n";

	private PGElement el(ElementFactory k, String name) {
		for (PGElement e : k.scene.elementList) {
			if (name.equals(e.name)) {
				return e;
			}
		}
		throw new AssertionError("no element " + name);
	}

	private static double on(double x, double y, PGElement e) {
		Circle c = (Circle) e;
		Complex v = new Complex().setMixedProduct(c.matrix, new Vec(x, y, 1));
		return Math.hypot(v.re, v.im) / c.matrix.norm();
	}

	@Test
	void aClickMakesTheBasisActiveAndAnotherEndsIt() {
		new SceneReader(kernel, BASIS).read();
		BasisElement b = (BasisElement) el(kernel, "B");
		assertTrue(b.isValid());
		assertEquals("Affine Basis", b.getDescription(null));
		b.onClick(0, 0);
		assertSame(b, kernel.getActiveBasis());
		b.onClick(0, 0);
		assertNull(kernel.getActiveBasis());
	}

	@Test
	void circlesAnglesAndDistancesInTheBasis() {
		new SceneReader(kernel, BASIS + "B.setAsGeometry();\n"
				+ "algorithm CircleMP(P, Q) { setName(\"e\"); }\n"
				+ "algorithm Angle(X, O, Y) { setName(\"alpha\"); }\n" + "algorithm Distance(P, Q) { setName(\"d\"); }\n"
				+ "kernel.clearActiveBasis();\n"
				+ "algorithm CircleMP(P, Q) { setName(\"f\"); }\n"
				+ "algorithm Angle(X, O, Y) { setName(\"beta\"); }\n" + "algorithm Distance(P, Q) { setName(\"d2\"); }\n").read();
		// Q - P = (2, 1) is one unit of the basis
		assertEquals(1, ((ValueDescriptor) el(kernel, "d")).value.re, 1e-9);
		assertEquals(Math.sqrt(5), ((ValueDescriptor) el(kernel, "d2")).value.re, 1e-9);
		// the basis's axes are at right angles in it, not in the plane
		assertEquals(Math.PI / 2, ((NumberElement) el(kernel, "alpha")).value.re, 1e-9);
		assertEquals(Math.acos(1 / Math.sqrt(5)), ((NumberElement) el(kernel, "beta")).value.re, 1e-9);
		// the circle about P through Q measured in the basis: P + (Q - P) in basis units along
		// either axis; (Q - P) = (2, 1) is one unit along the x-axis, so P + (0, 1) lies on it
		assertEquals(0, on(7, -1, el(kernel, "e")), 1e-9);
		assertEquals(0, on(5, -1, el(kernel, "e")), 1e-9);
		assertEquals(0, on(3, -3, el(kernel, "e")), 1e-9);
		assertTrue(on(5, 0, el(kernel, "e")) > 1e-3);
		// the plane's circle through Q about P
		assertEquals(0, on(5, -2 + Math.sqrt(5), el(kernel, "f")), 1e-9);
		EuclideanBasis g = ((BasisElement) el(kernel, "B")).geometry;
		assertEquals(1, g.squaredDistance(new Vec(5, -2, 1), new Vec(7, -1, 1)).re, 1e-9);
		assertEquals(5, ((ConstraintBase) el(kernel, "f").operation).geometry.squaredDistance(new Vec(5, -2, 1), new Vec(7, -1, 1)).re, 1e-9);
	}

	@Test
	void stepsMadeInTheBasisAreSavedSo() {
		new SceneReader(kernel, BASIS).read();
		kernel.setActiveBasis(el(kernel, "B"));
		kernel.applyOperation(new de.telnetec.algorithms.CircleMP(), new PGElement[] { el(kernel, "P"), el(kernel, "Q") }, true);
		kernel.clearActiveBasis();
		FreePoint z = new FreePoint();
		z.setPosition(0, 0, 1);
		kernel.applyOperation(z, new PGElement[0], true);
		String text = SceneReaderTest.saved(kernel);
		assertTrue(text.indexOf("B.setAsGeometry();") < text.indexOf("algorithm CircleMP"));
		assertTrue(text.indexOf("algorithm CircleMP") < text.indexOf("kernel.clearActiveBasis();"));
		ElementFactory other = ElementFactory.getKernel("BasisTest" + System.nanoTime());
		new SceneReader(other, text).read();
		PGElement circle = null;
		for (PGElement e : other.scene.elementList) {
			circle = e instanceof Circle ? e : circle;
		}
		assertEquals(0, on(3, -3, circle), 1e-9);
		assertSame(el(other, "B"), ((ConstraintBase) circle.operation).owner);
		assertNull(other.getActiveBasis());
	}
}
