/*
 * Builds constructions step by step through the kernel and checks each result in homogeneous
 * coordinates. Points are compared after dividing by the third coordinate; incidence and conic
 * membership are the modulus of a product of unit-length vectors. JUnit creates a new instance for
 * each test method, and the kernel name carries System.nanoTime(), so each test gets its own
 * kernel. Some tests move a free or bound point, call kernel.scene.rebuild() and check that the
 * dependent results followed. Others write a step as a file block and rebuild it from the same
 * calls.
 */
package de.telnetec.algorithms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.editor.Circle;
import app.editor.ConstraintBase;
import app.editor.ElementFactory;
import app.editor.ElementReference;
import app.editor.Line;
import app.editor.PointNode;
import app.editor.PolygonElement;
import app.editor.Selection;
import app.editor.StringValueAdapter;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

/**
 * Constructions made through the kernel (ElementFactory.applyOperation): each step's result, and
 * how the construction follows when a free point moves.
 */
class ConstructionTest {

	private final ElementFactory kernel = ElementFactory.getKernel("ConstructionTest" + System.nanoTime());

	/**
	 * Returns the single element that applyOperation gives for the step; steps with several
	 * results go through applyOperationAll instead.
	 */
	private PGElement step(ConstraintBase op, PGElement... parents) {
		return kernel.applyOperation(op, parents, true);
	}

	/**
	 * A FreePoint at (x, y, 1), applied with no parents.
	 */
	private PGElement point(double x, double y) {
		FreePoint p = new FreePoint();
		p.setPosition(x, y, 1);
		return step(p);
	}

	/**
	 * Lines are PointNodes too, and their vector holds line coordinates, as incidence and the
	 * normal check below rely on.
	 */
	private static Vec v(PGElement e) {
		return ((PointNode) e).vector;
	}

	/** Asserts that the homogeneous point e stands for (x, y). */
	private static void assertAt(double x, double y, PGElement e) {
		// normalizeThird divides by the third coordinate, so (8, 8, 2) reads as (4, 4); the point
		// at infinity below is checked through re2 instead.
		Vec p = new Vec(v(e)).normalizeThird();
		assertEquals(x, p.re0, 1e-9, "x of " + e);
		assertEquals(y, p.re1, 1e-9, "y of " + e);
		// A real point must also have no imaginary part in x or y.
		assertEquals(0, Math.abs(p.im0) + Math.abs(p.im1), 1e-9, "imaginary part of " + e);
	}

	/**
	 * The result is zero exactly when the point lies on the line, and unit length keeps the
	 * tolerance free of scale.
	 */
	private static double incidence(PGElement point, PGElement line) {
		Vec p = new Vec(v(point)).normalize(), l = new Vec(v(line)).normalize();
		return Math.hypot(new Complex().setProductVec(p, l).re, new Complex().setProductVec(p, l).im);
	}

	private static double onConic(PGElement point, PGElement conic) {
		Complex c = new Complex().setMixedProduct(((Circle) conic).matrix, new Vec(v(point)).normalize());
		return Math.hypot(c.re, c.im);
	}

	@Test
	void linesAndPoints() {
		PGElement a = point(0, 0), b = point(4, 2), c = point(1, 3);
		PGElement ab = step(new Join(), a, b);
		assertTrue(ab instanceof Line);
		assertEquals(0, incidence(a, ab), 1e-12);
		assertEquals(0, incidence(b, ab), 1e-12);
		// (2, 1) is halfway between (0, 0) and (4, 2).
		assertAt(2, 1, step(new Mid(), a, b));

		PGElement perp = step(new Orthogonal(), ab, c);
		assertEquals(0, incidence(c, perp), 1e-12);
		Vec l = v(ab), m = v(perp);
		// re0 and re1 of a line form its normal, so the dot product of the two normals is zero for
		// perpendicular lines.
		assertEquals(0, l.re0 * m.re0 + l.re1 * m.re1, 1e-12, "normals at right angles");
		// the foot of the perpendicular from (1, 3) to y = x/2
		assertAt(2, 1, step(new Meet(), ab, perp));

		PGElement par = step(new Parallel(), ab, c);
		assertEquals(0, incidence(c, par), 1e-12);
		// parallel lines meet at infinity; a line does not meet itself
		PGElement far = step(new Meet(), ab, par);
		assertTrue(far.valid);
		// A third coordinate of zero marks a point at infinity.
		assertEquals(0, v(far).re2, 1e-12);
		assertFalse(step(new Meet(), ab, ab).valid);
	}

	@Test
	void circlesAndConics() {
		PGElement o = point(0, 0), p = point(3, 4);
		// The centre (0, 0) and the point (3, 4) give radius 5, so (-5, 0) lies on the circle.
		Circle circle = (Circle) step(new CircleMP(), o, p);
		assertTrue(circle.isCircle && circle.isConic && !circle.isParabola);
		assertEquals(0, onConic(point(-5, 0), circle), 1e-12);
		assertAt(0, 0, step(new Center(), circle));

		// y = 3 meets x² + y² = 25 at (±4, 3)
		PGElement y3 = step(new Join(), point(0, 3), point(1, 3));
		PGElement[] both = kernel.applyOperationAll(new IntersectionConicLine(), new PGElement[] { circle, y3 }, true);
		// The two results may come in either order, so only |x| is fixed, and the other point must
		// be the mirror image (-x0, 3).
		double x0 = new Vec(v(both[0])).normalizeThird().re0;
		assertEquals(4, Math.abs(x0), 1e-9);
		assertAt(-x0, 3, both[1]);
		// Given one intersection, OtherIntersectionCL returns the remaining one.
		assertAt(-x0, 3, step(new OtherIntersectionCL(), circle, y3, both[0]));

		Circle through3 = (Circle) step(new CircleBy3(), point(5, 0), point(0, 5), point(-5, 0));
		assertEquals(0, onConic(point(0, -5), through3), 1e-12);
		// Three real points give a conic matrix with no imaginary part.
		assertEquals(0, through3.matrix.im00, 1e-12);

		// the ellipse x²/4 + y² = 1 through five of its points, and a sixth
		double s = Math.sqrt(0.5);
		// (2s, s) with s² = 1/2 gives 4·0.5/4 + 0.5 = 1, so it lies on the ellipse, as does its
		// mirror image (-2s, -s).
		Circle ellipse = (Circle) step(new ConicBy5(), point(2, 0), point(0, 1), point(-2, 0), point(0, -1), point(2 * s, s));
		assertEquals(0, onConic(point(-2 * s, -s), ellipse), 1e-12);
		assertFalse(ellipse.isCircle);
		assertTrue(ellipse.isConic && !ellipse.isParabola);
		// These five points lie on y = x², and so does (3, 9).
		Circle parabola = (Circle) step(new ConicBy5(), point(0, 0), point(1, 1), point(-1, 1), point(2, 4), point(-2, 4));
		assertTrue(parabola.isParabola);
		assertEquals(0, onConic(point(3, 9), parabola), 1e-12);
		// Only the kind of result is checked here.
		assertTrue(((Circle) step(new Compass(), o, p, point(1, 1))).isCircle);
	}

	@Test
	void polarAndPole() {
		// circle of radius 2 about the origin: (4, 0) has the polar x = 1, and x = 4 the pole (1, 0)
		Circle circle = (Circle) step(new CircleMP(), point(0, 0), point(2, 0));
		// The polar of (4, 0) is x = r²/d = 4/4 = 1.
		PGElement polar = step(new PolarPoint(), point(4, 0), circle);
		assertTrue(polar instanceof Line);
		// Two points with x = 1 confirm that the polar is that line.
		assertEquals(0, incidence(point(1, 5), polar), 1e-12);
		assertEquals(0, incidence(point(1, -3), polar), 1e-12);
		PGElement x4 = step(new Join(), point(4, 0), point(4, 1));
		assertAt(1, 0, step(new PolarLine(), x4, circle));
		// the hint for a line alone: the circle is missing (2), as for the pole's point alone
		Selection lineOnly = new Selection();
		lineOnly.add(x4);
		assertEquals(2, new PolarLine().classify(lineOnly));
	}

	@Test
	void polygonAndCentroid() {
		PGElement a = point(0, 0), b = point(3, 0), c = point(0, 3);
		PolygonElement poly = (PolygonElement) step(new Poly(), a, b, c);
		// The polygon keeps its three vertices in points.
		assertEquals(3, poly.points.size());
		PGElement center = step(new PolygonCenter(), poly);
		assertAt(1, 1, center);
		// Moving a to (3, 3) puts the centroid at ((3+3+0)/3, (3+0+3)/3) = (2, 2), which is
		// checked after the rebuild.
		assertTrue(a.moveTo(new Vec(3, 3, 1)));
		kernel.scene.rebuild();
		assertAt(2, 2, center);
	}

	@Test
	void movingAFreePointMovesWhatIsBuiltOnIt() {
		PGElement a = point(0, 0), b = point(4, 0);
		PGElement ab = step(new Join(), a, b);
		PGElement mid = step(new Mid(), a, b);
		// A midpoint depends on its parents, so it is neither free nor draggable, and it refuses a
		// move.
		assertTrue(a.isFree() && !mid.isDraggable());
		assertFalse(mid.moveTo(new Vec(1, 1, 1)));

		// (8, 8, 2) is the homogeneous form of (4, 4).
		assertTrue(b.moveTo(new Vec(8, 8, 2)));
		assertAt(4, 4, b);
		assertAt(0, 0, a);
		kernel.scene.rebuild();
		assertAt(2, 2, mid);
		// After the rebuild, the line ab still passes through the moved b.
		assertEquals(0, incidence(b, ab), 1e-12);
	}

	@Test
	void aPointOnASegmentKeepsItsRatio() {
		PGElement a = point(0, 0), b = point(4, 0);
		PGElement seg = step(new SegmentPP(), a, b);
		PointOnLine on = new PointOnLine();
		PGElement p = step(on, seg);
		// A point on a segment can be dragged but is not free.
		assertTrue(p.isDraggable() && !p.isFree());

		// dragged off the segment, it slides to the foot: a quarter of the way
		assertTrue(p.moveTo(new Vec(1, 5, 1)));
		assertAt(1, 0, p);
		// The ratio is measured from a: the foot lies 1 along a segment of length 4.
		assertEquals(0.25, on.ratio.re, 1e-9);
		// dragged past the end, it stays at the end
		p.moveTo(new Vec(9, 1, 1));
		assertAt(4, 0, p);
		// Moving back to (1, 5) restores the ratio 0.25 for the checks after b moves.
		p.moveTo(new Vec(1, 5, 1));

		b.moveTo(new Vec(8, 4, 1));
		kernel.scene.rebuild();
		// The ratio stays 0.25, so the point sits a quarter of the way from (0, 0) to (8, 4), at
		// (2, 1).
		assertAt(2, 1, p);
		assertEquals(0.25, on.ratio.re, 1e-9);
	}

	@Test
	void aPointOnALineTakesTheMoveToAttribute() throws Exception {
		PGElement line = step(new Join(), point(0, 1), point(1, 1));
		PointOnLine on = new PointOnLine();
		PGElement p = step(on, line);
		StringValueAdapter value = new StringValueAdapter();
		value.setValue("[3, 7]");
		// The value is read in the bracket form "[x, y]", and the point goes to its foot on y = 1,
		// so (3, 7) lands at (3, 1).
		on.evaluateInto(PointOnLine.moveTo, value);
		assertAt(3, 1, p);
		// the attribute reads as where the point was dragged to
		assertEquals("[3,7]", on.evaluate(PointOnLine.moveTo, null));
		// Parentheses and a semicolon are not accepted in place of the bracket form.
		value.setValue("(3; 7)");
		assertThrows(app.editor.EvaluationException2.class, () -> on.evaluateInto(PointOnLine.moveTo, value));
	}

	@Test
	void aStepIsWrittenAsAFileBlockAndReadBack() {
		PGElement a = point(1, 2), b = point(3, 2);
		a.name = "A";
		b.name = "B";
		PointOnLine on = new PointOnLine();
		// The drop at (2.5, 0) has its foot at (2.5, 2), three quarters of the way from (1, 2) to
		// (3, 2), which gives RATIO 0.75.
		step(on, step(new SegmentPP(), a, b)).moveTo(new Vec(2.5, 0, 1));
		StringWriter text = new StringWriter();
		on.writeBlock(new PrintWriter(text, true));
		// The header names the step and its parent, and setName("C") shows the name the new point
		// received.
		assertTrue(text.toString().startsWith("algorithm PointOnLine(a) {\n   setName(\"C\");"), text.toString());
		assertTrue(text.toString().contains("   setProperty(\"TYPE\", 1);\n   setProperty(\"RATIO\", 0.75"), text.toString());

		// The FreePoint's block carries its appearance and its position in full homogeneous form.
		StringWriter free = new StringWriter();
		((ConstraintBase) a.operation).writeBlock(new PrintWriter(free, true));
		assertTrue(free.toString().contains("   setName(\"A\");\n   setColor(2);\n   setSize(3);"), free.toString());
		assertTrue(free.toString().contains("   setPosition(1.0, 2.0, 1.0);\n}"), free.toString());

		// the calls of a block, made before the kernel applies the step, as a file gives them
		PointOnLine copy = new PointOnLine();
		copy.setName("Q");
		copy.setColor(5);
		copy.setProperty("TYPE", new Complex(1));
		copy.setProperty("RATIO", new Complex(0.75));
		// Index 2 is the segment, which comes after A and B.
		PGElement q = step(copy, kernel.scene.elementList.get(2));
		assertEquals("Q", q.name);
		assertEquals(5, q.appearance.color);
		// The properties are set before the step is applied, and the ratio 0.75 puts q where the
		// dragged point was.
		assertAt(2.5, 2, q);
		// a step without properties refuses one
		Join join = new Join();
		step(join, a, b);
		// Join has no properties, so it refuses even a key that PointOnLine accepts.
		assertThrows(IllegalArgumentException.class, () -> join.setProperty("RATIO", new Complex(1)));
	}
}
