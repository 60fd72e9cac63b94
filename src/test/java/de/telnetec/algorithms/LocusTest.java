/*
 * Builds constructions from scene text in a kernel with a 600×450 Euclidean port, draws them, and
 * checks the curves that locus elements trace. load reads the text and paints once, and curve maps
 * a tracer's screen samples back to world coordinates. drag replays a press, a drag and a release
 * through the kernel's current Move tool, painting after the drag and after the release. Tests
 * check the traced shape, its update when inputs move, fitted conics, lines and points, intervals,
 * traces that turn back where a point stops being real, saving and reading back, and the replay
 * that puts the construction back after a trace.
 */
package de.telnetec.algorithms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.editor.Circle;
import app.editor.ElementFactory;
import app.editor.LocusElement;
import app.editor.LocusTracer;
import app.editor.PointNode;
import app.editor.SceneReader;
import app.editor.ScreenPoint;
import app.editor.UpdateSteps;
import de.telnetec.actions.Save;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.Move;
import de.telnetec.ports.EuclideanPort;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Loci: a driver runs along its path, the locus of a point or the envelope of a line is traced. */
class LocusTest {

	/** A driver D on the circle c about O through (3, 0); M is the midpoint of A and D. */
	static final String MIDPOINT = "algorithm FreePoint() { setName(\"O\"); setPosition(0.0, 0.0, 1.0); }"
			+ " algorithm FreePoint() { setName(\"R\"); setPosition(3.0, 0.0, 1.0); } algorithm CircleMP(O, R) { setName(\"c\"); }"
			+ " algorithm PointOnCircle(c) { setName(\"D\"); setPosition(0.0, 3.0, 1.0); }"
			+ " algorithm FreePoint() { setName(\"A\"); setPosition(5.0, 0.0, 1.0); } algorithm Mid(A, D) { setName(\"M\"); }";

	/**
	 * Set by load or by a test itself; close disposes whichever kernel was made last.
	 */
	ElementFactory kernel;

	EuclideanPort port;

	@AfterEach
	void close() {
		kernel.dispose();
	}

	/** Reads the construction into a new kernel with a Euclidean port and draws it once. */
	void load(String text) {
		kernel = ElementFactory.getKernel("LocusTest" + System.nanoTime());
		port = new EuclideanPort(kernel);
		port.setSize(600, 450);
		kernel.addPort(port);
		SceneReader reader = new SceneReader(kernel, text);
		reader.read();
		// An empty error list prints as "[]".
		assertEquals("[]", reader.errors.toString());
		// Tests read tracer data right after load, so the construction is drawn once here.
		paint();
	}

	void paint() {
		port.paint(new BufferedImage(600, 450, BufferedImage.TYPE_INT_RGB).getGraphics());
	}

	PGElement get(String name) {
		for (PGElement e : kernel.scene.elementList) {
			if (name.equals(e.name)) {
				return e;
			}
		}
		throw new AssertionError(name);
	}

	LocusTracer tracer(String name) {
		// The view of a locus element is cast to a LocusTracer.
		return (LocusTracer) port.getView(get(name));
	}

	/** The world points of the traced curve (separators left out). */
	double[][] curve(String name) {
		LocusTracer t = tracer(name);
		Vector<double[]> v = new Vector<double[]>();
		for (int i = 0; i < t.pointCount; i++) {
			// A sample whose x is 10000 separates pieces of the curve and is skipped.
			if (t.curveX[i] != 10000) {
				// Screen y grows downward, so y is originY minus the screen value; both
				// coordinates are then divided by the port's scale.
				v.add(new double[] { (t.curveX[i] - port.originX) / port.scale, (port.originY - t.curveY[i]) / port.scale });
			}
		}
		// Fewer than 21 world points means the trace did not really run.
		assertTrue(v.size() > 20, "points of " + name + ": " + v.size());
		return v.toArray(new double[0][]);
	}

	static void assertOnCircle(double cx, double cy, double r, double[][] points) {
		for (double[] p : points) {
			assertEquals(r, Math.hypot(p[0] - cx, p[1] - cy), 0.05, "(" + p[0] + ", " + p[1] + ")");
		}
	}

	static void assertProportional(Vec expected, PGElement e) {
		// The product of two proportional unit vectors has zero norm, so any homogeneous scale of
		// the expected vector passes.
		Vec a = new Vec(((PointNode) e).vector).normalize(), b = new Vec(expected).normalize();
		assertEquals(0, new Vec().product(a, b).normSquared(), 1e-12, e + " = " + a);
	}

	String at(String name) {
		return ((PointNode) get(name)).stringValue();
	}

	void drag(String name, double x, double y) {
		Move move = (Move) kernel.currentTool;
		ScreenPoint from = new ScreenPoint(), to = new ScreenPoint();
		// Both ends go through toScreen, so the press lands on the element's drawn position.
		port.toScreen(((PointNode) get(name)).vector, from);
		port.toScreen(new Vec(x, y, 1), to);
		// The events reach the tool in press, drag, release order, each at a screen position on
		// the port.
		move.mousePressed(port, event(MouseEvent.MOUSE_PRESSED, from));
		move.mouseDragged(port, event(MouseEvent.MOUSE_DRAGGED, to));
		paint();
		move.mouseReleased(port, event(MouseEvent.MOUSE_RELEASED, to));
		paint();
	}

	MouseEvent event(int id, ScreenPoint p) {
		// A left-button event with one click and no modifiers, at the rounded screen position.
		return new MouseEvent(port, id, 0, 0, (int) Math.round(p.x), (int) Math.round(p.y), 1, false, MouseEvent.BUTTON1);
	}

	@Test
	void pressesStillPickAfterAnotherLocusIsDraggedBesideAChildrenOnlyOne() {
		// loc traces M with CHILDREN set, while loc2 traces N, which is built from a second free
		// point P.
		load(MIDPOINT + " algorithm Locus(D, c, M) { setName(\"loc\"); setProperty(\"CHILDREN\", 1); }"
				+ " algorithm FreePoint() { setName(\"P\"); setPosition(-6.0, 0.0, 1.0); } algorithm Mid(P, D) { setName(\"N\"); }"
				+ " algorithm Locus(D, c, N) { setName(\"loc2\"); }");
		// After P is dragged, a press at A's screen position must still find A.
		drag("P", -6, 2);
		ScreenPoint a = new ScreenPoint();
		port.toScreen(((PointNode) get("A")).vector, a);
		assertEquals(get("A"), port.getViewAt((int) Math.round(a.x), (int) Math.round(a.y)).element);
	}

	@Test
	void theLocusOfAPointIsTracedAndFollowsTheInputsWhenDragged() {
		load(MIDPOINT + " algorithm Locus(D, c, M) { setName(\"loc\"); }");
		// D runs round the circle of radius 3, so M = (A + D)/2 stays 1.5 from (2.5, 0).
		assertOnCircle(2.5, 0, 1.5, curve("loc"));
		// the trace puts the driver back
		assertEquals("[0, 3]", at("D"));
		assertEquals("[2.5, 1.5]", at("M"));
		// A at (5, 2) moves the centre to (2.5, 1); R at (4, 0) makes the driving radius 4 and the
		// locus radius 2.
		drag("A", 5, 2);
		assertOnCircle(2.5, 1, 1.5, curve("loc"));
		drag("R", 4, 0);
		assertOnCircle(2.5, 1, 2, curve("loc"));
		// dragging the driver moves the point along the locus, which stays
		drag("D", -4, 0);
		// With D at (-4, 0) and A at (5, 2), M = (0.5, 1), which is a point of that circle.
		assertEquals("[0.5, 1]", at("M"));
		assertOnCircle(2.5, 1, 2, curve("loc"));
	}

	@Test
	void theLocusOfALineIsTheCurveItsLinesTouch() {
		// the perpendicular bisectors of F and D touch the ellipse with foci O and F: 3x² + 4y² - 6x - 9 = 0
		load(MIDPOINT.replace("3.0, 0.0, 1.0); } algorithm CircleMP", "4.0, 0.0, 1.0); } algorithm CircleMP")
				+ " algorithm FreePoint() { setName(\"F\"); setPosition(2.0, 0.0, 1.0); } algorithm Join(F, D) { setName(\"f\"); }"
				+ " algorithm Mid(F, D) { setName(\"N\"); } algorithm Orthogonal(f, N) { setName(\"p\"); }"
				+ " algorithm Locus(D, c, p) { setName(\"env\"); }");
		// With R at 4, the driving circle's radius 4 is the major axis, and foci 2 apart give b² =
		// 2² - 1² = 3.
		for (double[] q : curve("env")) {
			assertEquals(0, 3 * q[0] * q[0] + 4 * q[1] * q[1] - 6 * q[0] - 9, 0.3, "(" + q[0] + ", " + q[1] + ")");
		}
	}

	@Test
	void aLocusIsFittedAsAConicOrALineOrAPoint() {
		load(MIDPOINT + " algorithm LocusConic(D, c, M) { setName(\"k\"); } algorithm Join(O, R) { setName(\"x\"); }"
				+ " algorithm PointOnLine(x) { setName(\"E\"); setPosition(1.0, 0.0, 1.0); } algorithm Mid(A, E) { setName(\"N\"); }"
				+ " algorithm Orthogonal(x, E) { setName(\"v\"); } algorithm LocusFlat(E, x, N) { setName(\"n\"); }"
				+ " algorithm LocusFlat(E, x, v) { setName(\"V\"); }");
		// the circle about (2.5, 0) with radius 1.5: x² + y² - 5x + 4 = 0
		Circle k = (Circle) get("k");
		// The matrix holds half of each linear coefficient off the diagonal: the term -5x gives
		// 2·re02 = -5·re00.
		assertEquals(-5 * k.matrix.re00, 2 * k.matrix.re02, 1e-6);
		assertEquals(4 * k.matrix.re00, k.matrix.re22, 1e-6);
		assertEquals(k.matrix.re00, k.matrix.re11, 1e-6);
		assertEquals(0, k.matrix.re01, 1e-6);
		// the midpoints of A and the points of the x axis: the x axis; the verticals meet at its point at infinity
		assertProportional(new Vec(0, 1, 0), get("n"));
		assertTrue(get("n") instanceof app.editor.Line);
		assertProportional(new Vec(0, 1, 0), get("V"));
		// The common point of the verticals comes out as an ElementReference rather than a Line.
		assertTrue(get("V") instanceof app.editor.ElementReference);
	}

	@Test
	void aLocusIntervalRunsFromTheDriverToBothEndsOfItsSegment() {
		// D on the segment from (-3, -2) to (3, -2); P on the parabola with focus F and directrix s: y = x²/6 - 1/2
		load("algorithm FreePoint() { setName(\"S\"); setPosition(-3.0, -2.0, 1.0); }"
				+ " algorithm FreePoint() { setName(\"T\"); setPosition(3.0, -2.0, 1.0); } algorithm SegmentPP(S, T) { setName(\"s\"); }"
				+ " algorithm PointOnLine(s) { setName(\"D\"); setPosition(0.6, -2.0, 1.0); setProperty(\"TYPE\", 1); setProperty(\"RATIO\", 0.6); }"
				+ " algorithm FreePoint() { setName(\"F\"); setPosition(0.0, 1.0, 1.0); } algorithm Join(F, D) { setName(\"f\"); }"
				+ " algorithm Mid(F, D) { setName(\"M\"); } algorithm Orthogonal(f, M) { setName(\"p\"); }"
				+ " algorithm Orthogonal(s, D) { setName(\"v\"); } algorithm Meet(p, v) { setName(\"P\"); }"
				+ " algorithm LocusInterval(D, s, P) { setName(\"arc\"); }");
		assertTrue(get("arc") instanceof app.editor.IntervalElement);
		// Both extremes start at 0, which lies inside the expected range from -3 to 3.
		double min = 0, max = 0;
		for (double[] q : curve("arc")) {
			// Focus (0, 1) and directrix y = -2 put the vertex at (0, -0.5) with focal distance
			// 1.5, so y = x²/(4·1.5) - 0.5.
			assertEquals(q[0] * q[0] / 6 - 0.5, q[1], 0.05);
			min = Math.min(min, q[0]);
			max = Math.max(max, q[0]);
		}
		assertEquals(-3, min, 0.1);
		assertEquals(3, max, 0.1);
		// D = -3 + 0.6·6 = 0.6, put back after the trace.
		assertEquals("[0.6, -2]", at("D"));
	}

	/** The vertical line through D on the x axis meets the circle about O with radius 2 in S. */
	static final String CHORD = "algorithm FreePoint() { setName(\"O\"); setPosition(0.0, 0.0, 1.0); }"
			+ " algorithm FreePoint() { setName(\"R\"); setPosition(2.0, 0.0, 1.0); } algorithm CircleMP(O, R) { setName(\"c\"); }"
			+ " algorithm Join(O, R) { setName(\"x\"); } algorithm PointOnLine(x) { setName(\"D\"); setPosition(%s, 0.0, 1.0); }"
			+ " algorithm Orthogonal(x, D) { setName(\"v\"); } algorithm IntersectionConicLine(c, v) { setName(\"S\"); setName(\"S2\"); }"
			+ " algorithm Locus(D, x, S) { setName(\"loc\"); }";

	@Test
	void aTraceTurnsBackWhereItsPointLeavesTheRealPlane() {
		load(String.format(CHORD, "1.0"));
		// S exists for |x| <= 2 only: the trace turns there and runs round the whole circle
		double[][] points = curve("loc");
		assertOnCircle(0, 0, 2, points);
		double left = 0, right = 0, low = 0, high = 0;
		for (double[] q : points) {
			left = Math.min(left, q[0]);
			right = Math.max(right, q[0]);
			low = Math.min(low, q[1]);
			high = Math.max(high, q[1]);
		}
		assertEquals(-2, left, 0.05);
		assertEquals(2, right, 0.05);
		// A height of 4 shows that the trace covered both halves, above and below the axis.
		assertEquals(4, high - low, 0.1);
	}

	@Test
	void aPointOffItsCurveAtTheStartIsNotTraced() {
		load(String.format(CHORD, "3.0"));
		// At x = 3 the vertical line misses the circle of radius 2, so S is not on its curve and
		// nothing is traced.
		assertFalse(get("S").onCurve);
		assertFalse(tracer("loc").traceable);
		assertTrue(tracer("loc").pointCount < 1);
	}

	@Test
	void saveAndOpenKeepTheLocus() {
		load("port EuclideanPort() { setTraceMode(1); } " + MIDPOINT
				+ " algorithm Locus(D, c, M) { setName(\"loc\"); setColor(5); setProperty(\"CHILDREN\", 1); setProperty(\"COUNT\", 30); }");
		StringWriter text = new StringWriter();
		Save.write(kernel, new PrintWriter(text, true));
		assertTrue(text.toString().contains("algorithm Locus(D, c, M) {"), text.toString());
		assertTrue(text.toString().contains("setTraceMode(1);"), text.toString());
		// The old kernel is disposed before load replaces the field; close then disposes the new
		// one.
		kernel.dispose();
		load(text.toString());
		LocusElement loc = (LocusElement) get("loc");
		assertEquals(5, loc.appearance.color);
		assertTrue(loc.childrenOnly);
		assertEquals(30, loc.targetCount);
		// setTraceMode(1) comes back as the port's trace mode.
		assertEquals(1, port.traceSettings.mode);
		assertEquals(get("M"), ((Locus) loc.operation).traced);
		assertTrue(tracer("loc").pointCount > 20);
	}

	@Test
	void aTracePutsTheConstructionBackAndItsReplaysLeaveLociOut() {
		load(MIDPOINT + " algorithm Locus(D, c, M) { setName(\"loc\"); }");
		PointOnCircle d = (PointOnCircle) get("D").operation;
		// The scene maps D's step to the steps replayed when D moves: D's own and M's, with the
		// locus not among them.
		Vector replay = (Vector) kernel.scene.lookup.get(d);
		assertEquals(2, replay.size());
		assertEquals(d, replay.get(0));
		assertEquals(get("M").operation, replay.get(1));
		// KEEP keeps the places and the steps' states; removing it gives them back
		kernel.scene.steps.add(UpdateSteps.KEEP);
		// With D at (-3, 0), M = ((5 - 3)/2, 0) = (1, 0).
		d.apply((PointNode) get("D"), new Vec(-3, 0, 1));
		kernel.scene.addTransform(d);
		assertEquals("[1, 0]", at("M"));
		kernel.scene.steps.remove(UpdateSteps.KEEP);
		assertEquals("[2.5, 1.5]", at("M"));
		// A trailing third coordinate of 1 is dropped from the text so that it compares with the
		// two-coordinate form.
		assertEquals("[0, 3]", new Vec(d.position).normalizeThird().toVector().stringValue().replace(", 1]", "]"));
	}

	@Test
	void withDrawScriptsEachStepOfATraceRunsThem() {
		load(MIDPOINT + " algorithm Locus(D, c, M) { setName(\"loc\"); }"
				+ " kernel.newScript(\"Draw\",\"\"); kernel.appendScript(\"println(1)\"); kernel.endScript();");
		app.editor.ScriptConsole console = ((app.editor.OperatorNode2) kernel.getPlugin(app.editor.OperatorNode2.NAME)).getConsole();
		// Cleared so that only output from this compute and paint is counted.
		console.setText("");
		get("loc").operation.compute();
		paint();
		assertTrue(((LocusElement) get("loc")).dirty);
		// two runs (ElementFactory.addStep 3 and 2) a step
		assertTrue(console.getText().length() >= 3 * tracer("loc").pointCount, console.getText().length() + " for " + tracer("loc").pointCount);
	}

	@Test
	void anUnknownLocusPropertyIsAnError() {
		// Set on the field so that close can dispose it; reading needs no port.
		kernel = ElementFactory.getKernel("LocusTest" + System.nanoTime());
		SceneReader reader = new SceneReader(kernel, MIDPOINT + " algorithm Locus(D, c, M) { setName(\"loc\"); setProperty(\"SPEED\", 2); }");
		reader.read();
		assertEquals(1, reader.errors.size(), reader.errors.toString());
		// The message names the rejected key.
		assertTrue(reader.errors.get(0).contains("SPEED"), reader.errors.get(0));
	}
}
