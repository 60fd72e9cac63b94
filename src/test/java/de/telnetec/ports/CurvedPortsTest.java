package de.telnetec.ports;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.editor.ArcElement;
import app.editor.BaseElement;
import app.editor.ClampedRenderer;
import app.editor.ConicArcElement;
import app.editor.ConicCurve;
import app.editor.ElementFactory;
import app.editor.Kernel;
import app.editor.Point2D;
import app.editor.PointNode;
import app.editor.SceneReader;
import app.editor.SphereShadow;
import app.editor.SphericalLocus;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;

/**
 * The hyperbolic (Poincaré disk) and spherical views opened by a construction file's port block:
 * what they draw, how the drawing follows a dragged point, picking, and turning the sphere.
 */
@ExtendWith(CurvedPortsTest.OnEventThread.class)
class CurvedPortsTest {

	/**
	 * Runs each test on the event thread. A file's port block registers its port, and the session
	 * opens a window for it, which the event thread lays out and paints: into the port's own buffer,
	 * projection and views. Sizing, painting or dragging the port from the test's thread would race
	 * with that.
	 */
	static class OnEventThread implements InvocationInterceptor {
		public void interceptTestMethod(Invocation<Void> test, ReflectiveInvocationContext<Method> method, ExtensionContext context) throws Throwable {
			Throwable[] failure = new Throwable[1];
			SwingUtilities.invokeAndWait(() -> {
				try {
					test.proceed();
				} catch (Throwable t) {
					failure[0] = t;
				}
			});
			if (failure[0] != null) {
				throw failure[0];
			}
		}
	}

	private static final String POINTS = "algorithm FreePoint() { setName(\"A\"); setPosition(0.0, 0.0, 1.0); }\n"
			+ "algorithm FreePoint() { setName(\"B\"); setPosition(0.5, 0.3, 1.0); }\n"
			+ "algorithm FreePoint() { setName(\"C\"); setPosition(-0.4, 0.5, 1.0); }\n";

	private ElementFactory kernel;

	/** Reads the construction, then gives its port of that type a size and draws it into an image. */
	private Kernel open(String text, String portType) {
		kernel = ElementFactory.getKernel("curved" + System.nanoTime());
		SceneReader reader = new SceneReader(kernel, text);
		reader.read();
		assertTrue(reader.errors.isEmpty(), reader.errors.toString());
		for (int i = 0; i < kernel.elements.count(); i++) {
			if (kernel.elements.get(i).getTypeName().equals(portType)) {
				Kernel port = kernel.elements.get(i);
				port.setSize(600, 450);
				paint(port);
				return port;
			}
		}
		throw new AssertionError("no " + portType);
	}

	private static BufferedImage paint(Kernel port) {
		BufferedImage img = new BufferedImage(port.getWidth(), port.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		port.paint(g);
		g.dispose();
		return img;
	}

	private PGElement named(String name) {
		for (PGElement e : kernel.scene.elementList) {
			if (name.equals(e.name)) {
				return e;
			}
		}
		throw new AssertionError("no element " + name);
	}

	private static boolean isBlue(int rgb) {
		int r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
		return b > 150 && r < 80 && g < 80;
	}

	/** Counts the curve's pixels (the default blue of lines and conics) inside and outside the disk. */
	private static int[] bluePixels(BufferedImage img, HyperbolicPort port) {
		int[] n = new int[2];
		for (int x = 0; x < img.getWidth(); x++) {
			for (int y = 0; y < img.getHeight(); y++) {
				if (isBlue(img.getRGB(x, y))) {
					double d = Math.hypot(x - port.view.center.x, y - port.view.center.y);
					n[d <= port.view.radius + 3 ? 0 : 1]++;
				}
			}
		}
		return n;
	}

	@Test
	void hyperbolicViewDrawsInsideTheDiskAndFollowsADrag() {
		HyperbolicPort port = (HyperbolicPort) open(POINTS + "algorithm Join(A, B) { setName(\"a\"); }\n"
				+ "algorithm SegmentPP(B, C) { setName(\"s\"); }\n" + "algorithm CircleMP(C, A) { setName(\"c\"); }\n"
				+ "algorithm FreePoint() { setName(\"D\"); setPosition(0.6, 0.0, 1.0); }\n"
				+ "algorithm FreePoint() { setName(\"E\"); setPosition(0.3, 0.3, 1.0); }\n"
				+ "algorithm FreePoint() { setName(\"F\"); setPosition(0.3, -0.3, 1.0); }\n"
				+ "algorithm FreePoint() { setName(\"G\"); setPosition(0.48, 0.24, 1.0); }\n"
				+ "algorithm ConicBy5(A, D, E, F, G) { setName(\"k\"); }\n"
				+ "port HyperbolicPort() { setMargin(20); }\n", "HyperbolicPort");
		assertTrue(port.getView(named("a")) instanceof ConicCurve);
		assertTrue(port.getView(named("s")) instanceof ConicCurve);
		assertTrue(port.getView(named("c")) instanceof ConicArcElement);
		BufferedImage before = paint(port);
		int[] blue = bluePixels(before, port);
		assertTrue(blue[0] > 300, "curves drawn in the disk: " + blue[0]);
		assertEquals(0, blue[1], "nothing drawn outside the disk");
		// B at (0.5, 0.3) of the Klein model is drawn at 1 / (1 + sqrt(1 - 0.34)) of it in the disk
		Point2D b = new Point2D();
		assertTrue(port.view.toScreen(((PointNode) named("B")).vector, b));
		double f = 1 / (1 + Math.sqrt(1 - 0.34));
		assertEquals(port.view.center.x + port.view.radius * 0.5 * f, b.x, 1e-9);
		assertEquals(port.view.center.y + port.view.radius * 0.3 * f, b.y, 1e-9);

		named("C").moveTo(new Vec(0.2, -0.6, 1));
		kernel.scene.rebuild();
		BufferedImage after = paint(port);
		assertEquals(0, bluePixels(after, port)[1]);
		int changed = 0;
		for (int x = 0; x < after.getWidth(); x++) {
			for (int y = 0; y < after.getHeight(); y++) {
				changed += isBlue(before.getRGB(x, y)) != isBlue(after.getRGB(x, y)) ? 1 : 0;
			}
		}
		assertTrue(changed > 200, "the segment and the circle followed C: " + changed);
		// the circle k through A, D, E, F and G turns into an ellipse when F moves, and is drawn anew
		named("F").moveTo(new Vec(0.3, -0.15, 1));
		kernel.scene.rebuild();
		BufferedImage ellipse = paint(port);
		changed = 0;
		for (int x = 0; x < after.getWidth(); x++) {
			for (int y = 0; y < after.getHeight(); y++) {
				changed += isBlue(after.getRGB(x, y)) != isBlue(ellipse.getRGB(x, y)) ? 1 : 0;
			}
		}
		assertTrue(changed > 100, "k followed F: " + changed);
	}

	@Test
	void sphereDrawsArcsPointsPolygonsAndMarks() {
		SphericalPort port = (SphericalPort) open(POINTS + "algorithm FreePoint() { setName(\"D\"); setPosition(-1.5, -1.2, 1.0); }\n"
				+ "algorithm CircleMP(A, B) { setName(\"c\"); }\n" + "algorithm Poly(A, B, D) { setName(\"P\"); }\n"
				+ "algorithm Angle(B, A, C) { setName(\"w\"); }\n" + "port SphericalPort() { }\n", "SphericalPort");
		ArcElement circle = (ArcElement) port.getView(named("c"));
		assertTrue(circle.gridColumns + circle.gridRows > 20, "the circle as two arcs");
		assertTrue(port.getView(named("A")) instanceof ClampedRenderer);
		SphereShadow polygon = (SphereShadow) port.getView(named("P"));
		assertTrue(polygon.frontCount > 0);
		assertEquals(0, polygon.backCount, "all of P lies in front");
		SphericalLocus mark = (SphericalLocus) port.getView(named("w"));
		assertTrue(mark.pointCount > 3 && mark.nFront > 3, "the mark's inner and outer sector");
		BufferedImage img = paint(port);
		// the sphere's outline: its rim on the left, black
		int rim = img.getRGB(port.view.center.x - port.view.pixelSize, port.view.center.y);
		assertTrue((rim >> 16 & 255) + (rim >> 8 & 255) + (rim & 255) < 60, Integer.toHexString(rim));

		// turned by half a turn about the y axis, P lies behind: its mirrored back outline is drawn
		port.view.projection.turn(Math.PI, 0);
		paint(port);
		assertTrue(polygon.backCount > 0);
		assertEquals(0, polygon.frontCount);
	}

	/** Whether the curve's blue is drawn at, or a pixel beside, the screen point of v. */
	private static boolean blueAt(BufferedImage img, Kernel port, Vec v) {
		Point2D p = new Point2D();
		port.toScreen(v, p);
		for (int i = 0; i < 9; i++) {
			if (isBlue(img.getRGB((int) p.x + i % 3 - 1, (int) p.y + i / 3 - 1))) {
				return true;
			}
		}
		return false;
	}

	@Test
	void sphereDrawsLinesAndSegmentsAndAfterHalfATurnTheMarkersOnTheFront() {
		SphericalPort port = (SphericalPort) open(POINTS + "algorithm Join(A, B) { setName(\"a\"); }\n"
				+ "algorithm SegmentPP(B, C) { setName(\"s\"); }\n" + "algorithm CircleMP(B, C) { setName(\"c\"); }\n"
				+ "port SphericalPort() { }\n", "SphericalPort");
		// a point of the line through A and B, and one of the arc from B to C
		Vec onLine = new Vec(5, 3, 1), onSegment = new Vec(0.05, 0.4, 1);
		BufferedImage img = paint(port);
		assertTrue(blueAt(img, port, onLine) && blueAt(img, port, onSegment));
		// half a turn: B lies behind; its marker, like the line, the segment and the circle, is drawn at the antipode
		port.view.projection.turn(Math.PI, 0);
		img = paint(port);
		Point2D back = new Point2D(), marker = ((ClampedRenderer) port.getView(named("B"))).position;
		assertFalse(port.view.project(((PointNode) named("B")).vector, back));
		assertEquals(2 * port.view.center.x - back.x, marker.x, 1e-9);
		assertEquals(2 * port.view.center.y - back.y, marker.y, 1e-9);
		assertTrue(blueAt(img, port, onLine) && blueAt(img, port, onSegment));
		// the circle about B through C passes C's marker
		ArcElement circle = (ArcElement) port.getView(named("c"));
		Point2D at = ((ClampedRenderer) port.getView(named("C"))).position;
		double near = 99;
		for (int i = 0; i < Math.max(circle.gridColumns, circle.gridRows); i++) {
			near = Math.min(near, Math.min(Math.hypot(circle.getColumnBuffer()[i] - at.x, circle.getRowBuffer()[i] - at.y),
					Math.hypot(circle.getXCache()[i] - at.x, circle.getYCache()[i] - at.y)));
		}
		assertTrue(near < 3, "the circle passes C: " + near);
	}

	private static void mouse(Kernel port, int id, int x, int y) {
		MouseEvent e = new MouseEvent(port, id, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
		for (java.awt.event.MouseListener l : port.getMouseListeners()) {
			if (id == MouseEvent.MOUSE_PRESSED) {
				l.mousePressed(e);
			} else if (id == MouseEvent.MOUSE_RELEASED) {
				l.mouseReleased(e);
			}
		}
		if (id == MouseEvent.MOUSE_DRAGGED) {
			for (java.awt.event.MouseMotionListener l : port.getMouseMotionListeners()) {
				l.mouseDragged(e);
			}
		}
	}

	@Test
	void draggingTheSphereAwayFromElementsTurnsIt() {
		SphericalPort port = (SphericalPort) open(POINTS + "port SphericalPort() { }\n", "SphericalPort");
		Point2D b = new Point2D();
		port.project(((PointNode) named("B")).vector, b);
		double[] row = port.view.projection.m[0].clone();
		// pressing on B drags B, not the sphere
		mouse(port, MouseEvent.MOUSE_PRESSED, (int) b.x, (int) b.y);
		mouse(port, MouseEvent.MOUSE_DRAGGED, (int) b.x + 30, (int) b.y);
		mouse(port, MouseEvent.MOUSE_RELEASED, (int) b.x + 30, (int) b.y);
		assertEquals(row[0], port.view.projection.m[0][0], 0);
		port.project(((PointNode) named("B")).vector, b);
		Vec where = new Vec(((PointNode) named("B")).vector);
		// pressing where nothing is turns it; the point stays where it is in the construction
		int x = port.view.center.x - 100, y = port.view.center.y - 100;
		mouse(port, MouseEvent.MOUSE_PRESSED, x, y);
		mouse(port, MouseEvent.MOUSE_DRAGGED, x + 40, y);
		mouse(port, MouseEvent.MOUSE_RELEASED, x + 40, y);
		assertNotEquals(row[0], port.view.projection.m[0][0]);
		Point2D moved = new Point2D();
		port.project(((PointNode) named("B")).vector, moved);
		assertTrue(moved.x > b.x + 10, "B turned with the sphere");
		assertTrue(where.isAt(((PointNode) named("B")).vector));
		// a fixed sphere does not turn
		port.setRotatable(false);
		double m00 = port.view.projection.m[0][0];
		mouse(port, MouseEvent.MOUSE_PRESSED, x, y);
		mouse(port, MouseEvent.MOUSE_DRAGGED, x + 40, y);
		assertEquals(m00, port.view.projection.m[0][0], 0);
	}

	@Test
	void pickingInBothViews() {
		HyperbolicPort disk = (HyperbolicPort) open(POINTS + "algorithm Join(B, C) { setName(\"a\"); }\n"
				+ "algorithm CircleMP(A, B) { setName(\"c\"); }\n" + "port HyperbolicPort() { }\n", "HyperbolicPort");
		Point2D p = new Point2D();
		disk.project(((PointNode) named("C")).vector, p);
		assertEquals(named("C"), disk.getViewAt((int) p.x, (int) p.y).element);
		// the middle of the hyperbolic segment from B to C lies on the line a
		Vec mid = new Vec(((PointNode) named("B")).vector).add(((PointNode) named("C")).vector);
		disk.project(mid, p);
		BaseElement line = disk.getViewAt((int) Math.round(p.x), (int) Math.round(p.y));
		assertEquals(named("a"), line.element);
		// the circle about A through B: a point of it half a turn from B
		Vec opposite = new Vec(-0.5, -0.3, 1);
		disk.project(opposite, p);
		assertEquals(named("c"), disk.getViewAt((int) Math.round(p.x), (int) Math.round(p.y)).element);
		assertEquals(null, disk.getViewAt(disk.view.center.x + 5, disk.view.center.y - 40));

		SphericalPort sphere = (SphericalPort) open(POINTS + "algorithm CircleMP(A, B) { setName(\"c\"); }\n"
				+ "algorithm Poly(A, B, C) { setName(\"P\"); }\n" + "port SphericalPort() { }\n", "SphericalPort");
		sphere.project(((PointNode) named("B")).vector, p);
		assertEquals(named("B"), sphere.getViewAt((int) p.x, (int) p.y).element);
		sphere.project(new Vec(0.05, 0.15, 1), p);
		assertEquals(named("P"), sphere.getViewAt((int) p.x, (int) p.y).element, "inside the triangle");
		sphere.project(new Vec(-0.5, -0.3, 1), p);
		assertEquals(named("c"), sphere.getViewAt((int) Math.round(p.x), (int) Math.round(p.y)).element);
	}

	@Test
	void theGeometryOfAConstructionOpensItsView() throws Exception {
		HyperbolicPort port = (HyperbolicPort) open("kernel.setElementType(\"Hyperbolic\");\n" + POINTS
				+ "algorithm FreePoint() { setName(\"E\"); setPosition(0.6, 0.0, 1.0); }\n"
				+ "algorithm Mid(A, E) { setName(\"M\"); }\n", "HyperbolicPort");
		// the hyperbolic midpoint of 0 and 0.6 in the Klein model: tanh(atanh(0.6) / 2) = 1/3
		Vec m = new Vec(((PointNode) named("M")).vector).normalizeThird();
		assertEquals(1 / 3.0, m.re0, 1e-12);
		assertTrue(port.getView(named("M")) instanceof EuclideanPointView);
		java.io.StringWriter w = new java.io.StringWriter();
		de.telnetec.actions.Save.write(kernel, new java.io.PrintWriter(w));
		assertTrue(w.toString().startsWith("kernel.setElementType(\"Hyperbolic\");"), w.toString());
		int ports = kernel.elements.count();
		kernel.setElementType("Hyperbolic");
		assertEquals(ports, kernel.elements.count(), "a second port of the type is not opened");

		assertTrue(open("kernel.setElementType(\"Elliptic\");\n" + POINTS, "SphericalPort") instanceof SphericalPort);
		// no such geometry: the construction stays Euclidean and no view is opened
		ElementFactory plain = ElementFactory.getKernel("curved" + System.nanoTime());
		new SceneReader(plain, "kernel.setElementType(\"Spherical\");\n").read();
		assertEquals(0, plain.elements.count());
		assertTrue(plain.scene.document.isEmpty());
	}

	@Test
	void projectionsAndTheirInverses() {
		HyperbolicPort.Disk disk = new HyperbolicPort.Disk();
		disk.fit(400, 300, 10);
		assertEquals(140, disk.radius);
		Point2D p = new Point2D();
		Vec k = new Vec(0.3, -0.6, 1), back = new Vec();
		assertTrue(disk.toScreen(k, p));
		disk.toModel(p.x, p.y, back);
		assertTrue(back.normalizeThird().isAt(k), back + " is " + k);
		// no point of the hyperbolic plane: outside the disk, at infinity, complex
		assertFalse(disk.toScreen(new Vec(2, 0, 1), p));
		assertFalse(disk.toScreen(new Vec(1, 1, 0), p));
		assertFalse(disk.toScreen(new Vec(0.1, 0.5, 0.2, 0, 1, 0), p));

		SphericalPort.Sphere sphere = new SphericalPort.Sphere();
		sphere.projection.turn(0.7, -0.4);
		Vec s = new Vec(0.4, 0.2, 1), t = new Vec();
		sphere.projection.apply(s, t);
		sphere.projection.applyInverseTo(t, t);
		assertTrue(t.isAt(s), "the rotation is orthogonal");
		assertTrue(sphere.project(s, p));
		sphere.toModel(p.x, p.y, t);
		Vec u = new Vec(s).normalize();
		assertTrue(t.isAt(u), t + " is " + u);
		assertFalse(sphere.project(new Vec(s).scale(-1), p), "the antipode lies behind");
		assertFalse(sphere.project(new Vec(), p));
	}
}
