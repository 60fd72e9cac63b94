/*
 * Builds regular polygons from a centre and a vertex in three ways: directly through the kernel,
 * from scene text, and through the Define action on selected points. assertRegular checks them: n
 * vertices on the circle about the centre, and every side of length 2r·sin(π/n). A PolygonMP made
 * here without setSides gives five sides, a file's setSides(6) gives six, and PolygonMP3 and
 * PolygonMP4 give three and four. The vertex list starts with the given vertex. Moving that vertex
 * and rebuilding resizes the polygon, and saving and reading into another kernel keeps the side
 * count.
 */
package de.telnetec.algorithms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.editor.Edge;
import app.editor.ElementFactory;
import app.editor.ElementReference;
import app.editor.PointNode;
import app.editor.SceneReader;
import app.editor.Selection;

import de.telnetec.actions.Save;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * Regular polygons from their centre and a vertex (PolygonMP, and PolygonMP3 and PolygonMP4 with
 * three and four sides): their vertices and sides, in a file and from the selection.
 */
class RegularPolygonTest {

	private final ElementFactory kernel = ElementFactory.getKernel("RegularPolygonTest" + System.nanoTime());

	private PGElement point(double x, double y) {
		FreePoint p = new FreePoint();
		p.setPosition(x, y, 1);
		// An empty parent array, as a free point has no inputs.
		return kernel.applyOperation(p, new PGElement[0], true);
	}

	/** The polygon's vertices, the given vertex first, as points (x, y). */
	private static Vector<Vec> vertices(PolygonMP p) {
		Vector<Vec> v = new Vector<Vec>();
		for (Vec x : p.vertices) {
			v.add(new Vec(x).normalizeThird());
		}
		return v;
	}

	/** Asserts that the vertices lie on the circle about the centre and are evenly spaced. */
	private static void assertRegular(PolygonMP p, double cx, double cy, double r, int n) {
		Vector<Vec> v = vertices(p);
		assertEquals(n, v.size());
		for (int i = 0; i < n; i++) {
			// The modulo pairs the last vertex with the first, which closes the polygon.
			Vec a = v.get(i), b = v.get((i + 1) % n);
			assertEquals(r, Math.hypot(a.re0 - cx, a.re1 - cy), 1e-9, "vertex " + i + " on the circle");
			// For n = 5 and r = 2, each side is 4·sin 36° ≈ 2.351.
			assertEquals(2 * r * Math.sin(Math.PI / n), Math.hypot(a.re0 - b.re0, a.re1 - b.re1), 1e-9, "side " + i);
		}
	}

	@Test
	void polygonsFromCentreAndVertex() {
		PGElement m = point(0, 0), v = point(0, 2);
		PolygonMP five = new PolygonMP();
		kernel.applyOperationAll(five, new PGElement[] { m, v }, true);
		assertRegular(five, 0, 0, 2, 5);
		// 4 new vertices and 5 sides, each side a segment between neighbouring vertices
		assertEquals(9, five.elements.length);
		// Elements 0 to 3 are the new vertices, so element 4 is the first side, which starts at
		// the given vertex.
		Edge side = (Edge) five.elements[4];
		assertEquals(0, new Vec(side.startVertex).normalizeThird().distance(vertices(five).get(0)), 1e-9);
		PolygonMP3 three = new PolygonMP3();
		kernel.applyOperationAll(three, new PGElement[] { m, v }, true);
		assertRegular(three, 0, 0, 2, 3);
		PolygonMP4 four = new PolygonMP4();
		kernel.applyOperationAll(four, new PGElement[] { point(1, 1), point(3, 2) }, true);
		// The centre (1, 1) and the vertex (3, 2) give r = √(2² + 1²) = √5.
		assertRegular(four, 1, 1, Math.sqrt(5), 4);
		// the polygon follows when its vertex moves
		v.moveTo(new Vec(3, 0, 1));
		kernel.scene.rebuild();
		// With the vertex moved to (3, 0), the radius grows to 3.
		assertRegular(five, 0, 0, 3, 5);
	}

	@Test
	void aPolygonInAFileKeepsItsSides() {
		SceneReader r = new SceneReader(kernel, "algorithm FreePoint() { setName(\"M\"); setPosition(0, 0, 1); }\n"
				+ "algorithm FreePoint() { setName(\"V\"); setPosition(2, 0, 1); }\n"
				+ "algorithm PolygonMP(M, V) { setName(\"P1\"); setSides(6); }\n");
		r.read();
		// The polygon comes last in the element list, so its step is read from there.
		PolygonMP six = (PolygonMP) kernel.scene.elementList.lastElement().operation;
		assertRegular(six, 0, 0, 2, 6);
		StringWriter out = new StringWriter();
		Save.write(kernel, new PrintWriter(out));
		assertTrue(out.toString().contains("setSides(6);"));
		// A second kernel reads the saved text back.
		ElementFactory other = ElementFactory.getKernel("RegularPolygonTest" + System.nanoTime());
		new SceneReader(other, out.toString()).read();
		assertRegular((PolygonMP) other.scene.elementList.lastElement().operation, 0, 0, 2, 6);
	}

	@Test
	void definedFromTwoSelectedPoints() {
		PGElement m = point(0, 0), v = point(1, 0);
		PolygonMP p = new PolygonMP();
		Selection s = new Selection();
		s.add(m);
		assertFalse(p.isValidFor(s));
		// classify gives 1 for a selection holding only the centre.
		assertEquals(1, p.classify(s));
		s.add(v);
		assertTrue(p.isValidFor(s));
		kernel.selectionManager.setSelected(m, true);
		kernel.selectionManager.setSelected(v, true);
		// The action works on the kernel's selection, not on s.
		kernel.menus.getAction("actions.Define(PolygonMP4)").actionPerformed(null);
		PolygonMP square = (PolygonMP) kernel.scene.elementList.lastElement().operation;
		assertTrue(square instanceof PolygonMP4);
		assertRegular(square, 0, 0, 1, 4);
		assertTrue(square.elements[0] instanceof ElementReference);
		// The first new vertex is (0, 1), a quarter turn on from (1, 0) about the centre.
		assertEquals(0, new Vec(((PointNode) square.elements[0]).vector).normalizeThird().distance(new Vec(0, 1, 1)), 1e-9);
	}
}
