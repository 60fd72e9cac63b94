package de.telnetec.modes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.editor.Circle;
import app.editor.ElementFactory;
import app.editor.Line;
import app.editor.PointNode;
import app.editor.SceneReader;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The reflection mode: the mirror picked first (a point, a line or a circle), then the element to
 * reflect (a point, a line, a circle or a conic); the image is made by a hidden construction and
 * follows its inputs.
 */
class DefineReflectionTest {

	private final ElementFactory kernel = ElementFactory.getKernel("DefineReflectionTest" + System.nanoTime());

	private DefineReflection mode;

	@BeforeEach
	void construction() {
		new SceneReader(kernel, "algorithm FreePoint() { setName(\"M\"); setPosition(0, 0, 1); }\n"
				+ "algorithm FreePoint() { setName(\"R\"); setPosition(2, 0, 1); }\n"
				+ "algorithm CircleMP(M, R) { setName(\"c\"); }\n"
				+ "algorithm FreePoint() { setName(\"P\"); setPosition(5, 1, 1); }\n"
				+ "algorithm FreePoint() { setName(\"Q\"); setPosition(1, 1, 1); }\n"
				+ "algorithm FreePoint() { setName(\"S\"); setPosition(3, 1, 1); }\n"
				+ "algorithm CircleMP(S, P) { setName(\"k\"); }\n"
				+ "algorithm FreeLine() { setName(\"x2\"); setPosition(1, 0, -2); }\n"
				+ "algorithm FreeLine() { setName(\"y3\"); setPosition(0, 1, -3); }\n"
				+ "algorithm FreeLine() { setName(\"x4\"); setPosition(1, 0, -4); }\n"
				+ "algorithm FreePoint() { setName(\"A\"); setPosition(2, 0, 1); }\n"
				+ "algorithm FreePoint() { setName(\"B\"); setPosition(-2, 0, 1); }\n"
				+ "algorithm FreePoint() { setName(\"C\"); setPosition(0, 1, 1); }\n"
				+ "algorithm FreePoint() { setName(\"D\"); setPosition(0, -1, 1); }\n"
				+ "algorithm FreePoint() { setName(\"E\"); setPosition(1.2, 0.8, 1); }\n"
				+ "algorithm ConicBy5(A, B, C, D, E) { setName(\"ell\"); }\n").read();
		mode = (DefineReflection) kernel.menus.createTool("modes.DefineReflection()", null);
		kernel.modeSetting.setValue(mode);
	}

	private PGElement el(String name) {
		for (PGElement e : kernel.scene.elementList) {
			if (name.equals(e.name)) {
				return e;
			}
		}
		throw new AssertionError("no element " + name);
	}

	/** Picks the mirror, then the element to reflect; the image is the last element made. */
	private PGElement reflect(String mirror, String element) {
		kernel.selectionManager.clearSelection();
		mode.updateConstruction();
		kernel.selectionManager.setSelected(el(mirror), true);
		mode.updateConstruction();
		int n = kernel.scene.elementList.size();
		kernel.selectionManager.setSelected(el(element), true);
		mode.updateConstruction();
		assertTrue(kernel.scene.elementList.size() > n, "an image is made");
		// the mirror stays picked for the next element, the reflected one does not
		assertEquals(1, kernel.selectionManager.getSelection().size());
		return kernel.scene.elementList.lastElement();
	}

	private static void assertAt(double x, double y, PGElement e) {
		Vec p = new Vec(((PointNode) e).vector).normalizeThird();
		assertEquals(x, p.re0, 1e-9);
		assertEquals(y, p.re1, 1e-9);
	}

	private static double on(double x, double y, PGElement e) {
		if (e instanceof Line) {
			Vec l = new Vec(((Line) e).vector).normalize();
			return new Complex().setProductVec(l, new Vec(x, y, 1)).normSquared();
		}
		Circle c = (Circle) e;
		Complex v = new Complex().setMixedProduct(c.matrix, new Vec(x, y, 1));
		return Math.hypot(v.re, v.im) / c.matrix.norm();
	}

	@Test
	void pointsAndLinesInPointsAndLines() {
		assertAt(-1, 1, reflect("x2", "P"));
		assertAt(-1, 1, reflect("Q", "S"));
		PGElement y = reflect("M", "y3");
		assertEquals(0, on(5, -3, y), 1e-12);
		assertEquals(0, on(-7, -3, y), 1e-12);
		PGElement x = reflect("x2", "x4");
		assertEquals(0, on(0, 5, x), 1e-12);
		assertEquals("Reflection in a line: click the element to reflect.", kernel.messageChannel.getValue());
	}

	@Test
	void circlesAndConicsInPointsAndLines() {
		PGElement k = reflect("x2", "k");
		assertTrue(k instanceof Circle);
		// the circle about (3, 1) through (5, 1) in the line x = 2: about (1, 1), radius 2
		assertEquals(0, on(3, 1, k), 1e-9);
		assertEquals(0, on(1, 3, k), 1e-9);
		assertEquals(0, on(-1, 1, k), 1e-9);
		PGElement m = reflect("M", "k");
		assertEquals(0, on(-5, -1, m), 1e-9);
		assertEquals(0, on(-1, -1, m), 1e-9);
		// an ellipse goes by five of its points: its image in the line x = 2
		PGElement e = reflect("x2", "ell");
		assertEquals(0, on(2, 0, e), 1e-9);
		assertEquals(0, on(6, 0, e), 1e-9);
		assertEquals(0, on(4, 1, e), 1e-9);
		assertEquals(0, on(4, -1, e), 1e-9);
	}

	@Test
	void inversionInACircle() {
		// radius 2 about the origin: (5, 1) goes to 4 (5, 1) / 26
		assertAt(20 / 26.0, 4 / 26.0, reflect("c", "P"));
		// the line x = 4 goes to the circle through the origin about (0.5, 0)
		PGElement l = reflect("c", "x4");
		assertEquals(0, on(0, 0, l), 1e-9);
		assertEquals(0, on(1, 0, l), 1e-9);
		assertEquals(0, on(0.5, 0.5, l), 1e-9);
		// the circle about (3, 1) through (5, 1) goes through the images of its points (1, 1) and (5, 1)
		PGElement k = reflect("c", "k");
		assertEquals(0, on(2, 2, k), 1e-9);
		assertEquals(0, on(20 / 26.0, 4 / 26.0, k), 1e-9);
	}

	@Test
	void theImageFollowsAndItsHelpersAreHidden() {
		PGElement image = reflect("x2", "P");
		el("P").moveTo(new Vec(4, -3, 1));
		kernel.scene.rebuild();
		assertAt(0, -3, image);
		int shown = 0;
		for (PGElement e : kernel.scene.elementList) {
			shown += e.registered ? 1 : 0;
		}
		// the 16 elements of the file and the image; the perpendicular, foot and circle are not shown
		assertEquals(17, shown);
		assertFalse(el("x2").selected && el("P").selected);
	}
}
