/*
 * Checks drawing through ExternalContext. A Sketch read from a construction file draws in a
 * Euclidean port and redraws when its input points move. Commands of one frame are pooled and
 * reused by the next frame in the same slot only when the kind matches. Line and geometry-builder
 * commands are drawn through the port, and commands with an unknown code or a source of another
 * kind are rejected. The tests read the context's private command list through current() and
 * render each frame, so pooled commands must still draw after reuse.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.algorithms.Sketch;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * User-defined algorithms: an ExternalElement named in a construction file draws
 * through its ExternalContext in the Euclidean view and draws again when its points move; the
 * context's pooled commands are reused from frame to frame, each only for a command of its own type.
 */
class ExternalContextTest {

	/**
	 * A at (-2, -1) and B at (2, -1), then a Sketch of them, which becomes the scene's third
	 * element.
	 */
	static final String SKETCH = "algorithm FreePoint() { setName(\"A\"); setPosition(-2.0, -1.0, 1.0); }"
			+ " algorithm FreePoint() { setName(\"B\"); setPosition(2.0, -1.0, 1.0); }"
			+ " algorithm Sketch(A, B) { setName(\"sk\"); }";

	static ElementList current(ExternalContext c) throws Exception {
		// Reads the private field current by reflection. After a frame it holds that frame's
		// commands in the order they were added.
		Field f = ExternalContext.class.getDeclaredField("current");
		f.setAccessible(true);
		return (ElementList) f.get(c);
	}

	static boolean near(int rgb, Color c, int tolerance) {
		// Shifting by 16 and 8 and masking with 255 extracts red and green, and the mask alone
		// extracts blue. Alpha is ignored, and each channel may differ by at most the tolerance.
		return Math.abs((rgb >> 16 & 255) - c.getRed()) <= tolerance && Math.abs((rgb >> 8 & 255) - c.getGreen()) <= tolerance
				&& Math.abs((rgb & 255) - c.getBlue()) <= tolerance;
	}

	/** Whether a pixel within r of the plane point (x, y) is within 40 of the colour c. */
	static boolean around(BufferedImage img, EuclideanPort port, double x, double y, int r, Color c) {
		// The square has side 2r + 1. The colour tolerance of 40 lets blended edge pixels of text
		// and grid lines match.
		int[] s = ElementViewTest.screen(port, x, y);
		for (int dx = -r; dx <= r; dx++) {
			for (int dy = -r; dy <= r; dy++) {
				if (near(img.getRGB(s[0] + dx, s[1] + dy), c, 40)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	void aUsersAlgorithmInAFileDrawsInTheEuclideanViewAndAgainWhenItsPointsMove() {
		ElementFactory kernel = ElementFactory.getKernel("ExternalContextTest.sketch");
		EuclideanPort port = new EuclideanPort(kernel);
		// The port is registered with the kernel before reading, so the sketch read later gets a
		// view in it.
		kernel.addPort(port);
		port.setSize(ElementViewTest.W, ElementViewTest.H);
		port.setScale(20);
		port.setOriginX(200);
		port.setOriginY(150);
		SceneReader reader = new SceneReader(kernel, SKETCH);
		reader.read();
		assertTrue(reader.errors.isEmpty(), reader.errors.toString());
		PGElement sketch = kernel.scene.elementList.get(2);
		assertTrue(sketch instanceof GeometryElement);
		assertTrue(port.getView(sketch) instanceof ElementView);

		BufferedImage img = ElementViewTest.paint(port);
		// (-1, -1) lies on AB, and (0, -1), drawn yellow, is AB's midpoint.
		assertTrue(ElementViewTest.drawnAt(img, port, -1, -1, Color.red), "segment");
		assertTrue(ElementViewTest.drawnAt(img, port, 0, 1, Color.red), "arc over the segment");
		assertTrue(ElementViewTest.drawnAt(img, port, 0, -1, Color.yellow), "midpoint");
		assertTrue(around(img, port, 0, -2, 8, Color.blue), "text");
		assertTrue(ElementViewTest.drawnAt(img, port, 2.5, -0.5, Color.blue), "image");
		assertTrue(around(img, port, -4, -2.5, 1, Color.black), "grid");
		assertTrue(around(img, port, -2, -1, 5, kernel.palette.highlightColor), "pick");
		int[] t = ElementViewTest.screen(port, -2.5, 2.75);
		// A tolerance of 3 allows for rounding in the blend of the triangle with the colour
		// beneath it.
		assertTrue(near(img.getRGB(t[0], t[1]), new Color(84, 216, 96), 3), "half see-through triangle");

		((PointNode) kernel.scene.elementList.get(0)).moveTo(new Vec(-2, 1, 1));
		kernel.scene.rebuild();
		img = ElementViewTest.paint(port);
		assertFalse(ElementViewTest.drawnAt(img, port, -1.5, -1, Color.red), "the old segment is gone");
		assertTrue(ElementViewTest.drawnAt(img, port, -1, 0.5, Color.red), "the segment from A's new place");
		assertTrue(SceneReaderTest.saved(kernel).contains("algorithm Sketch(A, B) {"));
		kernel.dispose();
	}

	/** One frame of each kind of command. */
	static void frame(ExternalContext c, BufferedImage image) {
		// swapBuffers starts a new frame. The calls that follow come in a fixed order, so command
		// i of each frame meets a pooled command of the same kind.
		c.swapBuffers();
		c.setLineColor(Color.red);
		c.setLineWidth(3);
		c.addSegment(new Vec(0, 0, 1), new Vec(1, 1, 1));
		c.addDashedSegment(new Vec(0, 1, 1), new Vec(1, 0, 1));
		c.addPoint(0.5, 0.5);
		c.addArc(new Vec(0, 0, 1), new Vec(1, 2, 1), new Vec(2, 0, 1), 1);
		c.addText("t", 0, 0, 0);
		c.addLabel(1, 1, "l");
		c.addImageFill(new Vec(0, 0, 1), new Vec(1, 1, 1), true, null, image, 1f, 2);
		c.addBitmap(new Vec(1, 1, 1), image);
		c.addGrid(new Vec(0, 0, 1), new Vec(2, 2, 1), null, 2, 2);
		c.setOpacity(0.5);
		c.addPick(new Vec(1, 1, 1), null);
		c.addPickAlt(new Vec(1, 1, 1), null);
		c.addPickAlt2(new Vec(1, 1, 1), null);
		c.setNormal(new Vec(0, 0, 1));
		c.setFlag(true);
		c.setRotation(3);
		c.setScaleOp(14);
		c.setVisible(true);
		c.setEnabled(true);
		c.setBackgroundVec(new Vec(1, 1, 1));
		c.addRectOp();
		c.moveTo(new Vec(0, 0, 1));
		c.moveTo(new Vec(1, 0, 1));
		c.addArc(new Vec(0, 0, 1), 90);
		c.addArcReversed(new Vec(0, 0, 1), 45);
		c.addCloseOp();
		c.addFillOp();
		c.addCircleOp();
		c.addNumber(2, Math.PI);
		c.addStyledText("s", 1, 1, 2, 20, true, true, "Serif");
		c.addPolyline(new Vec[] { new Vec(0, 0, 1), new Vec(1, 0, 1), new Vec(1, 1, 1) }, 3);
		c.addVector(new Vec(1, 1, -1), new Style2(Color.green, 2, 3));
		c.addVector(new Vec(1, -1, 0), null);
		c.addRect(0, 0, 1, 1);
		c.addEllipse(0, 0, 1, 1);
		c.addRoundRect(0, 0, 1, 1);
		c.addTriangle(new Vec(0, 0, 1), new Vec(1, 0, 1), new Vec(0, 1, 1));
	}

	@Test
	void theCommandsOfAFrameAreReusedByTheNextFrameOfTheSameKinds() throws Exception {
		ExternalContext c = new ExternalContext();
		BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		frame(c, image);
		// The list is copied so the second frame cannot change this snapshot.
		List<Element> first = new ArrayList<Element>(current(c));
		frame(c, image);
		List<Element> second = new ArrayList<Element>(current(c));
		assertEquals(first.size(), second.size());
		for (int i = 0; i < first.size(); i++) {
			// The same object at each index shows that the second frame reused the first frame's
			// pooled commands instead of creating new ones.
			assertSame(first.get(i), second.get(i), "command " + i);
		}
		Graphics2D g = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics();
		// Rendering after reuse checks that the reused commands still draw.
		c.render(new Renderer2(ElementViewTest.port(), g, 1), g);
	}

	@Test
	void aCommandOfAnotherTypeInTheLastFrameIsNotReusedForANewType() throws Exception {
		ExternalContext c = new ExternalContext();
		EuclideanPort port = ElementViewTest.port();
		BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		Vec a = new Vec(0, 0, 1), b = new Vec(1, 1, 1);
		ExternalParameter p = new ExternalParameter(ElementViewTest.point("A", 0, 0));
		ExternalParameter q = new ExternalParameter(ElementViewTest.point("B", 1, 1));
		// Each frame differs in kind from the one before it. The fourth repeats the first's kinds,
		// but its previous frame holds other types, so no command can be reused in place.
		Runnable[] frames = {
				() -> { c.addArc(a, new Vec(0, 1, 1), b, 1); c.addPositionLabel(new Builder(), new Anchor()); },
				() -> { c.addLine(p, q); c.addGrid(a, b, null, 2, 2); },
				() -> { c.addImageFill(a, b, false, null, image, 1f, 1); c.addElementRef(ElementViewTest.point("C", 0, 0), a, b, false); },
				() -> { c.addArc(a, new Vec(0, 1, 1), b, 1); c.addPositionLabel(new Builder(), new Anchor()); } };
		Class<?>[][] kinds = { { CubicCurve.class, PooledDrawable.class }, { PooledVectorPair.class, GridElement.class },
				{ ImageCommand.class, ElementRef.class }, { CubicCurve.class, PooledDrawable.class } };
		Element before = null;
		for (int i = 0; i < frames.length; i++) {
			c.swapBuffers();
			frames[i].run();
			ElementList list = current(c);
			assertEquals(kinds[i][0], list.get(0).getClass());
			assertEquals(kinds[i][1], list.get(1).getClass());
			// The first command must never be the previous frame's object, since that object is of
			// another type.
			assertNotSame(before, list.get(0));
			before = list.get(0);
			Graphics2D g = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics();
			c.render(new Renderer2(port, g, 1), g);
		}
	}

	/** A GeometryBuilder that draws each curve point where it is and collects them. */
	static class Builder implements GeometryBuilder {
		final ExpressionList points = new ExpressionList();

		/**
		 * Keeps the first two coordinates unchanged.
		 */
		public Point2D createPoint(Vec point) {
			return new Point2D(point.re0, point.re1);
		}

		public ExpressionList addPoint(Vec location, Point2D point) {
			points.add(location);
			return points;
		}

		public void begin() {
		}

		public void end() {
		}
	}

	@Test
	void theLineAndGeometryBuilderCommandsDrawThroughThePort() {
		EuclideanPort port = ElementViewTest.port();
		ExternalContext c = new ExternalContext();
		c.setLineColor(Color.red);
		c.setLineWidth(3);
		c.addLine(new ExternalParameter(ElementViewTest.point("A", 0, 0)), new ExternalParameter(ElementViewTest.point("B", 1, 1)));
		c.setLineColor(Color.blue);
		Anchor circle = new Anchor();
		circle.b = 3;
		circle.f = 3;
		circle.mode = 1;
		// With these anchor settings, the test expects a full circle of radius 3 about the origin,
		// passing through (0, 3).
		circle.end = 2 * Math.PI;
		Builder builder = new Builder();
		c.addPositionLabel(builder, circle);
		BufferedImage img = new BufferedImage(ElementViewTest.W, ElementViewTest.H, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		c.render(new Renderer2(port, g, 1), g);
		// The line through A (0, 0) and B (1, 1) is y = x, drawn across the port, so it reaches
		// (-5, -5) well outside both points.
		assertTrue(ElementViewTest.drawnAt(img, port, -5, -5, Color.red), "the line goes on beyond its points");
		assertTrue(ElementViewTest.drawnAt(img, port, 0, 3, Color.blue), "the anchor's circle of radius 3");
		// More than 100 collected points shows the builder sampled the whole curve.
		assertTrue(builder.points.size() > 100);
	}

	@Test
	void commandsRefuseAnUnknownCodeOrASourceOfAnotherKind() {
		Graphics2D g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
		Renderer2 r = new Renderer2(ElementViewTest.port(), g, 1);
		// A command with a code its class does not handle fails only when drawn. Copying from a
		// command with another code, or from another class, fails with a ClassCastException.
		assertThrows(IllegalStateException.class, () -> ActionStroke.create(204).draw(g, r));
		assertThrows(IllegalStateException.class, () -> DoubleStroke.create(307, 1).draw(g, r));
		assertThrows(IllegalStateException.class, () -> VecElement.obtain(102, Vec.unitZ).draw(g, r));
		assertThrows(ClassCastException.class, () -> ActionStroke.create(200).copyFrom(ActionStroke.create(201)));
		assertThrows(ClassCastException.class, () -> SegmentElement.obtain(400, Vec.unitZ, Vec.unitZ).copyFrom(DoubleStroke.create(300, 1)));
	}

	@Test
	void onlyPointInputsAreParametersAndAPointAtInfinityHasNoNorm() {
		ElementFactory kernel = ElementFactory.getKernel("ExternalContextTest.inputs");
		// A is (2, 4, 2), which is (1, 2) in the plane. B has weight 0, a point at infinity. a is
		// a line, so it is not a point input to the Sketch.
		new SceneReader(kernel, "algorithm FreePoint() { setName(\"A\"); setPosition(2.0, 4.0, 2.0); }"
				+ " algorithm FreePoint() { setName(\"B\"); setPosition(1.0, 0.0, 0.0); }"
				+ " algorithm Join(A, B) { setName(\"a\"); } algorithm Sketch(A, a, B) { }").read();
		// The fourth element's operation is the Sketch, whose parameters are A and B only.
		Sketch sketch = (Sketch) kernel.scene.elementList.get(3).operation;
		ExternalParameter[] p = sketch.getElementsOfType();
		assertEquals(2, p.length);
		// The finite point gives norm 1.0 even though its stored weight is 2. The point at
		// infinity gives NaN.
		assertEquals(1.0, p[0].getNorm());
		assertTrue(Double.isNaN(p[1].getNorm()));
		kernel.dispose();
	}
}
