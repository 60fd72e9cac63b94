package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** How the view of a locus (LocusTracer) traces and draws it. */
class LocusTracerTest {

	/** A driver D on the circle c about O through (3, 0); M is the midpoint of A and D. */
	static final String MIDPOINT = "algorithm FreePoint() { setName(\"O\"); setPosition(0.0, 0.0, 1.0); }"
			+ " algorithm FreePoint() { setName(\"R\"); setPosition(3.0, 0.0, 1.0); } algorithm CircleMP(O, R) { setName(\"c\"); }"
			+ " algorithm PointOnCircle(c) { setName(\"D\"); setPosition(0.0, 3.0, 1.0); }"
			+ " algorithm FreePoint() { setName(\"A\"); setPosition(5.0, 0.0, 1.0); } algorithm Mid(A, D) { setName(\"M\"); }";

	ElementFactory kernel;

	EuclideanPort port;

	LocusTracer tracer;

	@AfterEach
	void close() {
		kernel.dispose();
	}

	void load(String text) {
		kernel = ElementFactory.getKernel("LocusTracerTest" + System.nanoTime());
		port = new EuclideanPort(kernel);
		port.setSize(600, 450);
		kernel.addPort(port);
		new SceneReader(kernel, text).read();
		paint();
		tracer = (LocusTracer) port.getView(kernel.scene.elementList.lastElement());
	}

	BufferedImage paint() {
		BufferedImage img = new BufferedImage(600, 450, BufferedImage.TYPE_INT_RGB);
		port.paint(img.getGraphics());
		return img;
	}

	/** The locus's view alone, drawn on white. */
	BufferedImage drawTracer() {
		BufferedImage img = new BufferedImage(600, 450, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(java.awt.Color.white);
		g.fillRect(0, 0, 600, 450);
		tracer.draw(g);
		return img;
	}

	static boolean drawnNear(BufferedImage img, int x, int y) {
		for (int i = -1; i <= 1; i++) {
			for (int j = -1; j <= 1; j++) {
				if ((img.getRGB(x + i, y + j) & 0xffffff) != 0xffffff) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	void theFastModeTracesWithFixedStepsSizedToTheTargetCount() {
		load("port EuclideanPort() { setTraceMode(1); } " + MIDPOINT
				+ " algorithm Locus(D, c, M) { setName(\"loc\"); setProperty(\"COUNT\", 50); }");
		assertTrue(tracer.fast);
		assertEquals(101, tracer.pointCount);
		// the next trace takes steps twice as long, for 50 points
		tracer.needsUpdate = true;
		paint();
		assertEquals(51, tracer.pointCount, 1);
		// a full trace follows the curvature instead
		port.setTraceMode(0);
		paint();
		assertFalse(tracer.fast);
		assertTrue(tracer.pointCount > 150, "" + tracer.pointCount);
	}

	@Test
	void theCurveBreaksWhereItJumpsAcrossAnAsymptote() {
		// D on the x axis, P = (x, 1 - 1/x): a hyperbola with the asymptotes x = 0 and y = 1
		load("algorithm FreePoint() { setName(\"O\"); setPosition(0.0, 0.0, 1.0); }"
				+ " algorithm FreePoint() { setName(\"X\"); setPosition(1.0, 0.0, 1.0); }"
				+ " algorithm FreePoint() { setName(\"Y\"); setPosition(1.0, 1.0, 1.0); }"
				+ " algorithm FreePoint() { setName(\"A\"); setPosition(0.0, 1.0, 1.0); }"
				+ " algorithm Join(O, X) { setName(\"a\"); } algorithm Join(X, Y) { setName(\"b\"); }"
				+ " algorithm PointOnLine(a) { setName(\"D\"); setPosition(2.0, 0.0, 1.0); }"
				+ " algorithm Join(A, D) { setName(\"d\"); } algorithm Meet(d, b) { setName(\"Q\"); }"
				+ " algorithm Orthogonal(a, D) { setName(\"v\"); } algorithm Parallel(a, Q) { setName(\"h\"); }"
				+ " algorithm Meet(v, h) { setName(\"P\"); } algorithm Locus(D, a, P) { setName(\"loc\"); }");
		int jumps = 0;
		for (int i = 0; i + 1 < tracer.pointCount; i++) {
			double dx = tracer.curveX[i + 1] - tracer.curveX[i], dy = tracer.curveY[i + 1] - tracer.curveY[i];
			jumps += dx * dx + dy * dy > 1000 * 1000 ? 1 : 0;
		}
		assertTrue(jumps >= 1, "jumps " + jumps);
		// nothing is drawn or hit across the asymptote x = 0 (screen x 300), where y = 1 - 1/x has no point
		BufferedImage img = drawTracer();
		for (int y = 160; y < 290; y += 10) {
			assertEquals(0xffffff, img.getRGB(300, y) & 0xffffff, "y " + y);
			assertFalse(tracer.hitTest(300, y), "y " + y);
		}
		// while the curve itself is: (2, 0.5) at screen (350, 212.5)
		assertTrue(drawnNear(img, 350, 212));
		assertTrue(tracer.hitTest(350, 213));
	}

	@Test
	void inChildrenOnlyModeEachStepLeavesACopyOfTheTracedLine() {
		load(MIDPOINT + " algorithm Join(A, D) { setName(\"l\"); }"
				+ " algorithm Locus(D, c, l) { setName(\"loc\"); setColor(5); setProperty(\"CHILDREN\", 1); setProperty(\"COUNT\", 40); }");
		assertTrue(tracer.pointCount > 10);
		Vec a = new Vec(5, 0, 1);
		for (int i = 0; i < tracer.pointCount; i++) {
			PGElement copy = tracer.children[i].element;
			assertTrue(copy instanceof Line);
			assertFalse(kernel.scene.elementList.contains(copy));
			// every copy is a line through A, in the locus's colour
			assertEquals(0, new de.telnetec.math.Complex().setProductVec(((Line) copy).vector, a).normSquared(), 1e-12);
			assertEquals(5, copy.appearance.color);
		}
		assertNotEquals(0, new Vec().product(((Line) tracer.children[0].element).vector, ((Line) tracer.children[5].element).vector).normSquared(), 1e-9);
		// the copies are drawn and hit: the line through A and (3, 0) passes screen (350, 225)
		BufferedImage img = drawTracer();
		assertTrue(drawnNear(img, 375, 225));
		assertTrue(tracer.hitTest(375, 225));
		// the step adapts towards 40 copies
		int first = tracer.pointCount;
		tracer.needsUpdate = true;
		paint();
		assertTrue(Math.abs(tracer.pointCount - 40) < Math.abs(first - 40), first + " then " + tracer.pointCount);
	}
}
