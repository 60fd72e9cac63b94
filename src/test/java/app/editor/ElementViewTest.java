/*
 * Checks that element views in a Euclidean port draw their elements at the pixels the port's
 * projection gives, that picking finds them there, and that point and line labels can be dragged.
 * Each test builds a fresh port with port(), adds elements to it, renders them into an image with
 * paint(), and then probes pixels near the screen positions that screen() computes from plane
 * coordinates. drawnAt allows one pixel of slack around the projected position. backgroundAt
 * checks that nothing was drawn over the fill colour. ExternalContextTest reuses these static
 * helpers.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * The views of elements in the Euclidean port: they are drawn where the port's
 * projection puts their elements, picked there, and their labels can be dragged.
 */
class ElementViewTest {

	/**
	 * Port and image size in pixels. port() and paint() both use them, so image pixel coordinates
	 * are port coordinates.
	 */
	static final int W = 400, H = 300;

	/**
	 * Fill colour painted before the views. backgroundAt compares against it, so an element drawn
	 * in this exact colour would read as empty.
	 */
	static final Color BACK = new Color(168, 176, 192);

	/** A 400 x 300 Euclidean port, 20 pixels a unit, the plane's origin in the middle. */
	static EuclideanPort port() {
		EuclideanPort port = new EuclideanPort(null);
		port.setSize(W, H);
		port.setScale(20);
		// With scale 20 and the origin at pixel (200, 150), the visible plane spans x from -10 to
		// 10 and y from -7.5 to 7.5.
		port.setOriginX(200);
		port.setOriginY(150);
		return port;
	}

	/** Draws the port's views (as its paintView does) on the background colour. */
	static BufferedImage paint(EuclideanPort port) {
		BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(BACK);
		g.fillRect(0, 0, W, H);
		((Kernel) port).paintView(g);
		g.dispose();
		return img;
	}

	/**
	 * Projects the homogeneous point (x, y, 1) through the port and rounds to the nearest pixel.
	 * For example, (0, 0) gives (200, 150), and (1, 0) gives x = 220.
	 */
	static int[] screen(EuclideanPort port, double x, double y) {
		ScreenPoint p = new ScreenPoint();
		port.toScreen(new de.telnetec.math.Vec(x, y, 1), p);
		return new int[] { (int) Math.round(p.x), (int) Math.round(p.y) };
	}

	/** Whether a pixel within 1 of the plane point (x, y) has the colour c. */
	static boolean drawnAt(BufferedImage img, EuclideanPort port, double x, double y, Color c) {
		// Scans the 3 x 3 block around the projected pixel. Callers keep points at least one pixel
		// inside the image, because getRGB throws outside it.
		int[] s = screen(port, x, y);
		for (int dx = -1; dx <= 1; dx++) {
			for (int dy = -1; dy <= 1; dy++) {
				// Both sides are masked to 24 bits, so the alpha byte in getRGB and Color.getRGB
				// does not affect the match.
				if ((img.getRGB(s[0] + dx, s[1] + dy) & 0xffffff) == (c.getRGB() & 0xffffff)) {
					return true;
				}
			}
		}
		return false;
	}

	static boolean backgroundAt(BufferedImage img, int x, int y) {
		return (img.getRGB(x, y) & 0xffffff) == (BACK.getRGB() & 0xffffff);
	}

	static ElementReference point(String name, double x, double y) {
		ElementReference p = new ElementReference(null);
		p.name = name;
		// The homogeneous weight 1 makes x and y the point's Cartesian coordinates.
		p.vector.setReal3(x, y, 1);
		return p;
	}

	@Test
	void pointLineSegmentAndCircleAreDrawnWhereTheProjectionPutsThem() {
		EuclideanPort port = port();
		ElementReference a = point("A", 1, 2);
		Line l = new Line(null);
		l.name = "l";
		l.vector.setReal3(1, -1, 0); // y = x
		Edge s = new Edge(null);
		s.name = "s";
		s.startVertex.setReal3(-3, -3, 1);
		s.endVertex.setReal3(3, -3, 1);
		s.vector.product(s.startVertex, s.endVertex);
		Circle c = new Circle(null);
		c.name = "c";
		// This is the circle x^2 + y^2 = 25 about the origin. The rim checks at (5, 0) and (0, -5)
		// and the empty inside check rely on it.
		c.matrix.setAllEntries(1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, -25, 0); // radius 5
		for (PGElement e : new PGElement[] { a, l, s, c }) {
			port.add(e, null);
		}
		BufferedImage img = paint(port);

		Color pointColor = port.getView(a).getColor();
		assertTrue(drawnAt(img, port, 1, 2, pointColor), "point");
		assertTrue(drawnAt(img, port, 3, 3, port.getView(l).getColor()), "line");
		assertTrue(drawnAt(img, port, -6, -6, port.getView(l).getColor()), "line");
		// The image is repainted after the change, so hiding the label must not stop the line
		// itself from being drawn.
		l.appearance.showLabel = false;
		assertTrue(drawnAt(paint(port), port, 3, 3, port.getView(l).getColor()), "a line with its label hidden");
		assertTrue(drawnAt(img, port, 0, -3, port.getView(s).getColor()), "segment");
		// The point (5, -3) lies on the segment's line y = -3 but beyond its end point (3, -3), so
		// it must stay background.
		int[] beyond = screen(port, 5, -3);
		assertTrue(backgroundAt(img, beyond[0], beyond[1]), "segment ends at its end point");
		assertTrue(drawnAt(img, port, 5, 0, port.getView(c).getColor()), "circle");
		assertTrue(drawnAt(img, port, 0, -5, port.getView(c).getColor()), "circle");
		// 30 pixels right of (0, 0.5) is the plane point (2, 0.5). It is inside the radius-5
		// circle and off the line, the segment and A, so nothing is drawn or picked there.
		int[] centre = screen(port, 0, 0.5);
		assertTrue(backgroundAt(img, centre[0] + 30, centre[1]), "inside the circle");

		// the point's label "A", in the point's colour, right of the point and clear of its dot
		int[] p = screen(port, 1, 2);
		boolean label = false;
		// The search box starts 6 pixels right of A so that the point's own dot, drawn in the same
		// colour, cannot satisfy the check.
		for (int x = p[0] + 6; x < p[0] + 20; x++) {
			for (int y = p[1] - 6; y < p[1] + 16; y++) {
				label |= (img.getRGB(x, y) & 0xffffff) == (pointColor.getRGB() & 0xffffff);
			}
		}
		assertTrue(label, "label");

		// picking: the point over the line and the circle, the circle on its rim
		assertSame(a, port.getViewAt(p[0] + 1, p[1]).element);
		int[] rim = screen(port, 0, 5);
		// A pick 2 pixels off the rim still hits the circle, so picking has some tolerance around
		// the curve.
		assertSame(c, port.getViewAt(rim[0], rim[1] + 2).element);
		assertEquals(null, port.getViewAt(centre[0] + 30, centre[1]));
	}

	@Test
	void aConicThatIsNoCircleIsDrawnOnItsCurve() {
		EuclideanPort port = port();
		Circle e = new Circle(null);
		// x^2 / 16 + y^2 / 4 = 1, turned by 90 degrees: x^2 / 4 + y^2 / 16 = 1
		e.matrix.setAllEntries(4, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, -16, 0);
		Circle h = new Circle(null);
		h.matrix.setAllEntries(1, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, 0, 0, 0, 0, 0, -1, 0); // x^2 - y^2 = 1
		port.add(e, null);
		port.add(h, null);
		BufferedImage img = paint(port);
		Color col = port.getView(e).getColor();
		// The points checked satisfy x^2 / 4 + y^2 / 16 = 1. For example, (sqrt 2, sqrt 8) gives
		// 2/4 + 8/16 = 1.
		assertTrue(drawnAt(img, port, 2, 0, col));
		assertTrue(drawnAt(img, port, 0, 4, col));
		assertTrue(drawnAt(img, port, Math.sqrt(2), Math.sqrt(8), col));
		// The hyperbola is checked against e's colour, so these checks hold only while both conic
		// views get the same colour. The points fit x^2 - y^2 = 1: 5 - 4 = 1 and 10 - 9 = 1.
		assertTrue(drawnAt(img, port, -Math.sqrt(5), 2, col), "left branch of the hyperbola");
		assertTrue(drawnAt(img, port, Math.sqrt(10), -3, col), "right branch of the hyperbola");
	}

	@Test
	void labelsOfPointsAndLinesCanBeDragged() {
		EuclideanPort port = port();
		ElementReference a = point("A", 0, 0);
		Line l = new Line(null);
		l.name = "l";
		l.vector.setReal3(0, 1, -2); // y = 2
		port.add(a, null);
		port.add(l, null);
		// Painting first lays out the labels, so getLabelAt and labelPoint below read positions
		// from a drawn frame.
		paint(port);

		BaseElement pv = port.getView(a);
		int[] p = screen(port, 0, 0);
		// the label's box starts right of the point, above it
		int lx = p[0] + 8, ly = p[1] - 2;
		assertSame(pv, port.getLabelAt(lx, ly));
		pv.startDrag(lx, ly);
		pv.drag(lx - 30, ly + 25);
		// Moving the label 30 pixels left and 25 down on screen gives an offset with both
		// coordinates negative.
		assertTrue(a.tail.x < 0 && a.tail.y < 0, "tail " + a.tail);
		paint(port);
		// Only after a repaint does the hit area move from the old spot to the new one.
		assertFalse(pv.hitLabel(lx, ly));
		assertTrue(pv.hitLabel(lx - 30, ly + 25));
		// far drags stay within 60 pixels (plus half the name) of the point
		pv.startDrag(lx - 30, ly + 25);
		pv.drag(lx + 300, ly + 25);
		// The bound 70 is the 60-pixel limit plus a margin for half the one-letter name. An
		// unclamped drag of 330 pixels would land far beyond it.
		assertTrue(a.tail.distance(0, 0) < 70, "tail " + a.tail);

		LabelPlacer lv = (LabelPlacer) port.getView(l);
		int x = (int) lv.labelPoint.getX() + 2, y = (int) lv.labelPoint.getY() - 2;
		assertSame(lv, port.getLabelAt(x, y));
		double before = l.labelInfo.getPosition(false);
		lv.startDrag(x, y);
		lv.drag(x + 80, y);
		// A label on a line is stored as a position along the line. An 80-pixel drag must change
		// that position by more than 0.01.
		assertNotEquals(before, l.labelInfo.getPosition(false), 0.01);
		paint(port);
		// The label must follow at least half of the 80-pixel drag.
		assertTrue(lv.labelPoint.getX() > x + 40, "the label followed the drag");
		assertTrue(lv.hitLabel((int) lv.labelPoint.getX() + 2, (int) lv.labelPoint.getY() - 2));
	}

	@Test
	void angleMarksAndArrowsAreDrawn() {
		EuclideanPort port = port();
		AngleElement angle = new AngleElement(null);
		angle.centerPoint.setReal3(-5, 0, 1);
		angle.startPoint.setReal3(-4, 0, 1);
		// The rays run from (-5, 0) towards +x and towards +y, so the mark fills the quarter right
		// of and above the vertex on screen. The probe 9 pixels right and 9 up must be drawn, and
		// the opposite probe must stay empty.
		angle.endPoint.setReal3(-5, 1, 1);
		Line xAxis = new Line(null);
		xAxis.vector.setReal3(0, 1, 0);
		Line yAxis = new Line(null);
		// x = 5 meets the x axis at (5, 0). The points (6, 0) and (5, 1) select the quarter to the
		// right and above, which the probes at plus and minus 15 pixels test.
		yAxis.vector.setReal3(1, 0, -5); // x = 5
		AngleElement between = new AngleElement(null);
		between.firstLine = xAxis;
		between.secondLine = yAxis;
		between.startPoint.setReal3(6, 0, 1);
		between.endPoint.setReal3(5, 1, 1);
		Edge arrow = new Edge(null);
		arrow.startVertex.setReal3(-4, -4, 1);
		arrow.endVertex.setReal3(4, -4, 1);
		arrow.vector.product(arrow.startVertex, arrow.endVertex);
		arrow.arrow = new ArrowStyle(arrow, arrow.getAppearance());
		port.add(angle, null);
		port.add(between, null);
		port.add(arrow, null);
		BufferedImage img = paint(port);

		assertTrue(port.getView(angle) instanceof AngleMarker);
		int[] v = screen(port, -5, 0);
		// inside the quarter between the two rays, not on the other side
		assertFalse(backgroundAt(img, v[0] + 9, v[1] - 9), "angle mark");
		assertTrue(backgroundAt(img, v[0] - 9, v[1] + 9), "angle mark on one side only");
		assertSame(angle, port.getViewAt(v[0] + 9, v[1] - 9).element);

		int[] w = screen(port, 5, 0);
		assertFalse(backgroundAt(img, w[0] + 15, w[1] - 15), "angle between lines");
		assertTrue(backgroundAt(img, w[0] - 15, w[1] + 15), "on the side of its points");

		// the arrow's head: two strokes back from the tip
		int[] tip = screen(port, 4, -4);
		boolean head = false;
		for (int dx = 2; dx <= 5; dx++) {
			// The horizontal shaft runs through the tip's row, so pixels 2 to 5 pixels left and
			// diagonally above the tip can only come from a head stroke.
			head |= !backgroundAt(img, tip[0] - dx, tip[1] - dx + 1) || !backgroundAt(img, tip[0] - dx, tip[1] - dx);
		}
		assertTrue(head, "arrow head");
		arrow.arrow = null;
		img = paint(port);
		// The same offset must be empty once the arrow style is removed and the image is
		// repainted.
		assertTrue(backgroundAt(img, tip[0] - 4, tip[1] - 4), "no head without the arrow");
	}
}
