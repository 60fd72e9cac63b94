/*
 * Opens constructions whose Draw scripts paint into a 600 by 450 Euclidean view, renders the view
 * into an image and checks pixel colours near plane points. Plane points are mapped to pixels
 * through the port's toScreen. Further tests check the script context's variables, console,
 * picking and strip chart sampling, and the fromVecs square mapping. Every test disposes its
 * kernel at its end.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** The "Draw" scripts of a construction draw into the Euclidean view on each repaint. */
class ScriptDrawingTest {

	/**
	 * Short names for the colours the scripts draw in.
	 */
	static final Color RED = Color.red, GREEN = Color.green, BLUE = Color.blue, BLACK = Color.black;

	/** A construction read from its text, shown in a 600 x 450 Euclidean port: 25 pixels a unit, the origin in the middle. */
	static EuclideanPort open(String id, String text) {
		ElementFactory kernel = ElementFactory.getKernel(id);
		new SceneReader(kernel, text).read();
		EuclideanPort port = new EuclideanPort(kernel);
		// Size and layout are set before any toScreen call, so screen positions match the 25
		// pixels a unit described above.
		port.setSize(600, 450);
		port.updateLayout();
		kernel.elements.add(port);
		return port;
	}

	/** A "Draw" script as a construction file writes it. */
	static String script(String source) {
		// Double quotes are escaped so the source survives inside the appendScript string.
		return " kernel.newScript(\"Draw\",\"\"); kernel.appendScript(\"" + source.replace("\"", "\\\"") + "\"); kernel.endScript();";
	}

	static OperatorNode2 context(EuclideanPort port) {
		// The script context is the kernel plugin registered under OperatorNode2.NAME, and it
		// holds the variables, console and canvas.
		return (OperatorNode2) port.kernel.getPlugin(OperatorNode2.NAME);
	}

	/** The port drawn as the window draws it: the scripts, then the elements. */
	static BufferedImage paint(EuclideanPort port) {
		BufferedImage img = new BufferedImage(600, 450, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// The image is filled with the palette background first, so only drawn pixels differ from
		// it.
		g.setColor(port.kernel.palette.getBackground());
		g.fillRect(0, 0, 600, 450);
		((Kernel) port).paintView(g);
		g.dispose();
		return img;
	}

	static int[] screen(EuclideanPort port, double x, double y) {
		ScreenPoint p = new ScreenPoint();
		port.toScreen(new Vec(x, y, 1), p);
		// Screen coordinates are rounded to the nearest pixel.
		return new int[] { (int) Math.round(p.x), (int) Math.round(p.y) };
	}

	/** Whether a pixel within 2 of the plane point (x, y) has nearly the colour c. */
	static boolean drawn(BufferedImage img, EuclideanPort port, double x, double y, Color c) {
		int[] s = screen(port, x, y);
		// Tries the 5 by 5 pixels around the point.
		for (int dx = -2; dx <= 2; dx++) {
			for (int dy = -2; dy <= 2; dy++) {
				Color p = new Color(img.getRGB(s[0] + dx, s[1] + dy));
				// Closeness is the sum of the channel differences, below 60. For example, (240,
				// 10, 10) is 15 + 10 + 10 = 35 from red and matches, while (230, 20, 20) is 65
				// away and does not.
				if (Math.abs(p.getRed() - c.getRed()) + Math.abs(p.getGreen() - c.getGreen()) + Math.abs(p.getBlue() - c.getBlue()) < 60) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	void plotDrawsAGraphWithItsMarksAndAParametricCurve() {
		// y = x^2/4 - 1 gives -1 at x = 0 and 9/4 - 1 = 1.25 at x = 3, with zeros at x = 2 and x =
		// -2. [t, 3] is the line y = 3 for t from -2 to 2. The last curve at x = 2.5 is 2.5 + 4 +
		// 1.5 = 8.
		EuclideanPort port = open("plot", script("plot(x^2/4 - 1, color->[1,0,0], size->3, zeros->[0,0,1], integral->[1,1,0]);"
				+ " plot([t, 3], start->-2, stop->2, color->[0,1,0], size->3); plot(x + 4 + (x^2 - 4)^0.5, color->[1,0,1], size->3)"));
		BufferedImage img = paint(port);
		assertTrue(drawn(img, port, 0, -1, RED));
		assertTrue(drawn(img, port, 3, 1.25, RED));
		assertTrue(drawn(img, port, 0, -0.5, Color.yellow), "the integral down to 0");
		assertTrue(drawn(img, port, 2, 0, BLUE), "the zero at 2");
		// The view's left edge is at x = -12, 300 px at 25 px a unit, so -11.9 is where the
		// samples begin.
		assertFalse(drawn(img, port, -11.9, 0, BLUE), "no zero where the samples start");
		assertTrue(drawn(img, port, 0, 3, GREEN));
		assertFalse(drawn(img, port, 4, 3, GREEN), "the curve stops at 2");
		assertTrue(drawn(img, port, 2.5, 8, Color.magenta));
		// For |x| < 2 the root is not real, so no segment may cross that gap.
		assertFalse(drawn(img, port, 2, 4, Color.magenta), "no segment across the gap where the values are not real");
		assertFalse(context(port).drawing, "the drawing flags are set only while painting");
		assertEquals("", context(port).getConsole().getText());
		port.kernel.dispose();
	}

	@Test
	void segmentsListsAndWeightedPointsInTheirStyle() {
		// The blue path visits (-4, -2), (0, -2) and (0, -4). The last draw passes a number where
		// a point is expected.
		EuclideanPort port = open("style", script("draw([-4,2],[4,2], color->[1,0,0], size->3); draw([-4,0],[4,0], size->3);"
				+ " connect([[-4,-2],[0,-2],[0,-4]], color->[0,0,1]); drawpoint([6,4], 6, color->[0,1,0]); draw([1,2], 3)"));
		BufferedImage img = paint(port);
		assertTrue(drawn(img, port, 0, 2, RED));
		assertTrue(drawn(img, port, 0, 0, BLACK), "a segment's style ends with it");
		assertTrue(drawn(img, port, -2, -2, BLUE));
		assertTrue(drawn(img, port, 0, -3, BLUE));
		// (-2, -3) is the middle of the unclosed side from (0, -4) back to (-4, -2).
		assertFalse(drawn(img, port, -2, -3, BLUE), "a path, not a polygon");
		int[] p = screen(port, 6, 4);
		// A weight of 6 is a radius of 6 pixels, so 4 pixels right of the centre is green. (6.5,
		// 4) lies 12.5 pixels off, beyond it.
		assertEquals(GREEN.getRGB(), img.getRGB(p[0] + 4, p[1]), "the weight is the radius");
		assertFalse(drawn(img, port, 6.5, 4, GREEN));
		assertTrue(context(port).getConsole().getText().contains("Wrong type of argument in draw"));
		port.kernel.dispose();
	}

	@Test
	void perspectiveDrawsTheDashedSquareOfFourPoints() {
		EuclideanPort port = open("perspective", script("perspective([0,0],[4,0],[4,4],[0,4]); perspective([0,-1],[1,-2],[2,-3],[3,-1])"));
		BufferedImage img = paint(port);
		int[] a = screen(port, 0.2, 0), b = screen(port, 3.8, 0);
		int dark = 0;
		// Counts black pixels along the side y = 0 between x = 0.2 and x = 3.8, just inside its
		// ends.
		for (int x = a[0]; x <= b[0]; x++) {
			dark += img.getRGB(x, a[1]) == BLACK.getRGB() ? 1 : 0;
		}
		assertTrue(dark > 0.3 * (b[0] - a[0]) && dark < 0.9 * (b[0] - a[0]), "a dashed side: " + dark);
		assertTrue(drawn(img, port, 2, 1, BLACK) || drawn(img, port, 2, 1.5, BLACK), "the middle line x = 2");
		assertTrue(drawn(img, port, 4, 3, BLACK) || drawn(img, port, 4, 3.5, BLACK));
		// Three of the second four points lie on the line y = -x - 1, so no figure is drawn there.
		assertFalse(drawn(img, port, 1, -2, BLACK), "three points on a line give no figure");
		port.kernel.dispose();
	}

	@Test
	void implicitCurveSamplesAConic() {
		// Circle c has centre M (1, 1) through P (3, 1), so its radius is 2.
		EuclideanPort port = open("implicit", "algorithm FreePoint() { setName(\"M\"); setPosition(1.0, 1.0, 1.0); }"
				+ " algorithm FreePoint() { setName(\"P\"); setPosition(3.0, 1.0, 1.0); } algorithm CircleMP(M, P) { setName(\"c\"); }"
				+ script("pts = implicitcurve(c, delta->0.5); few = implicitcurve(c, maxpoints->5);"
						+ " all = implicitcurve(c, delta->0, maxpoints->5000); none = implicitcurve(3); connect(pts, color->[0,0,1])"));
		ExpressionList pts = (ExpressionList) context(port).variables.getElement("pts").evaluate();
		// The circumference 4 pi is about 12.57, and at steps of 0.5 that gives about 25 points.
		assertTrue(pts.size() > 20 && pts.size() <= 26, "about 4 pi / 0.5 points: " + pts.size());
		for (int i = 0; i < pts.size(); i++) {
			Vec p = ((ExpressionList) pts.get(i)).getVec();
			assertEquals(2, Math.hypot(p.re0 - 1, p.re1 - 1), 1e-9);
			if (i > 0) {
				Vec q = ((ExpressionList) pts.get(i - 1)).getVec();
				assertEquals(0.5, Math.hypot(p.re0 - q.re0, p.re1 - q.re1), 0.01);
			}
		}
		assertEquals(5, ((ExpressionList) context(port).variables.getElement("few").evaluate()).size());
		// delta 0 with maxpoints 5000 stops at 1000 points. A number instead of a curve gives an
		// empty list.
		assertEquals(1000, ((ExpressionList) context(port).variables.getElement("all").evaluate()).size(), "at most 1000 points");
		assertEquals(0, ((ExpressionList) context(port).variables.getElement("none").evaluate()).size());
		assertTrue(drawn(paint(port), port, 3, 1, BLUE));
		port.kernel.dispose();
	}

	@Test
	void mapPlotDrawsTheImageOfAGridAndPicks() {
		// mapplot shifts every grid point by 1 in x. The pick expression gives a list where # > 0
		// and [] elsewhere.
		EuclideanPort port = open("map", script("mapplot(# + 1, color->[1,0,0], size->2, pick->if(# > 0, [[5,5],[6,5]], []))"));
		BufferedImage img = paint(port);
		assertTrue(drawn(img, port, 1, 0.5, RED), "the grid line x = 0 moved to x = 1");
		assertTrue(drawn(img, port, 3, 0.5, RED));
		assertFalse(drawn(img, port, 2, 0.5, RED));
		int[] right = screen(port, 3, 0.5), left = screen(port, -3, 0.5);
		// A pick whose expression gives [] returns null.
		assertNull(context(port).getCanvas().pick(port, left[0], left[1]), "the pick expression gives []");
		ScriptCanvas.pickAt(port.kernel, port, right[0], right[1]);
		assertEquals("[[5, 5], [6, 5]]", context(port).getCanvas().picked.stringValue());
		// The picked list is drawn in orange (255, 128, 0) between (5, 5) and (6, 5).
		assertTrue(drawn(paint(port), port, 5.5, 5, new Color(255, 128, 0)),
				"the picked list is drawn highlighted");
		port.kernel.dispose();
	}

	@Test
	void pickableListsArePickedNearTheirPath() {
		EuclideanPort port = open("pickable", script("p = [[-4,-4],[4,-4]]; connect(p); pickable(p); pickable(3)"));
		// on lies 0.1 unit, 2.5 px, below the path; off lies a whole unit, 25 px, above it.
		int[] on = screen(port, 0, -4.1), off = screen(port, 0, -3);
		// Pickable lists are recorded while painting, so nothing can be picked before the first
		// paint.
		assertNull(context(port).getCanvas().pick(port, on[0], on[1]), "lists are recorded only while painting");
		paint(port);
		assertEquals("[[-4, -4], [4, -4]]", context(port).getCanvas().pick(port, on[0], on[1]).stringValue());
		assertNull(context(port).getCanvas().pick(port, off[0], off[1]));
		assertTrue(context(port).getConsole().getText().contains("Wrong type of argument in pickable(3)"));
		port.kernel.dispose();
	}

	@Test
	void transformsAndSizeApplyToWhatIsDrawnNext() {
		// rotate and scale compose with what came before. rotate(-pi/2) and scale(0.5) bring back
		// the plain frame for the last segment from (-8, -6) to (-2, -6).
		EuclideanPort port = open("transform", script("rotate(0); draw([0,0],[3,0], color->[1,0,0], size->3);"
				+ " rotate(pi/2); draw([0,0],[3,0], color->[0,0,1], size->3); scale(2); draw([1,1],[1,2], color->[0,1,0], size->3);"
				+ " rotate(-pi/2); scale(0.5); size(5); draw([-8,-6],[-2,-6])"));
		BufferedImage img = paint(port);
		assertTrue(drawn(img, port, 2, 0, RED), "rotate(0) turns nothing");
		assertTrue(drawn(img, port, 0, 2, BLUE), "a quarter turn counterclockwise");
		// (1, 1) to (1, 2) scaled by 2 is (2, 2) to (2, 4). A quarter turn then maps (x, y) to
		// (-y, x), giving (-2, 2) to (-4, 2), which passes through (-3, 2).
		assertTrue(drawn(img, port, -3, 2, GREEN), "scaled by 2, then turned");
		int[] s = screen(port, -5, -6);
		int thick = 0;
		// Counts black pixels in a 13 pixel column across the thick segment at x = -5.
		for (int y = s[1] - 6; y <= s[1] + 6; y++) {
			thick += img.getRGB(s[0], y) == BLACK.getRGB() ? 1 : 0;
		}
		assertTrue(thick >= 4, "size(5): " + thick);
		BufferedImage again = paint(port);
		// A second paint giving the same pixels shows that the transforms and size of one paint do
		// not carry over.
		assertArrayEquals(img.getRGB(0, 0, 600, 450, null, 0, 600), again.getRGB(0, 0, 600, 450, null, 0, 600),
				"each repaint starts from the default style");
		port.kernel.dispose();
	}

	@Test
	void stripChartAddsASampleEachRepaint() {
		// The chart's box has its corner at (-10, -8), is 100 px wide and 40 px high, and maps v
		// from 0 to 100 onto its height.
		EuclideanPort port = open("chart", script("stripchart([-10,-8], [v], width->100, height->40, colors->[[1,0,0]], ranges->[[0,100]])"));
		PageCommand v = context(port).variables.getElement("v");
		BufferedImage img = null;
		for (int i = 0; i < 60; i++) {
			// v is 0 for the first 30 paints and 100 for the last 30, and each paint adds one
			// sample.
			v.assign(new Complex(i < 30 ? 0 : 100));
			img = paint(port);
		}
		int[] o = screen(port, -10, -8);
		// The newest samples sit at the right of the box, near its top.
		assertTrue(redIn(img, o[0] + 90, o[1] - 40, o[1] - 34), "the newest samples, 100, at the top");
		assertTrue(redIn(img, o[0] + 20, o[1] - 4, o[1]), "the oldest, 0, at the bottom");
		assertFalse(redIn(img, o[0] + 20, o[1] - 40, o[1] - 34));
		port.kernel.dispose();
	}

	static boolean redIn(BufferedImage img, int x, int y0, int y1) {
		// Scans one pixel column from y0 to y1 for a strong red.
		for (int y = y0; y <= y1; y++) {
			Color c = new Color(img.getRGB(x, y));
			if (c.getRed() > 200 && c.getGreen() < 80 && c.getBlue() < 80) {
				return true;
			}
		}
		return false;
	}

	@Test
	void theChartsWritePositionWrapsBeforeItsLength() {
		GraphPlot chart = new GraphPlot(new OperatorNode2());
		// With 3 slots the write index wraps: after 7 advances it is 7 % 3 = 1.
		chart.maxSamples = 3;
		for (int i = 0; i < 7; i++) {
			chart.advance();
			assertTrue(chart.sampleIndex < 3, "" + chart.sampleIndex);
		}
		assertEquals(7 % 3, chart.sampleIndex);
	}

	@Test
	void fromVecsMapsTheUnitSquareToTheFourPoints() {
		Vec[] to = { new Vec(1, 2, 1), new Vec(5, 1, 1), new Vec(6, 4, 1), new Vec(2, 5, 1) };
		// The matrix maps the corners (0, 0), (1, 0), (1, 1) and (0, 1) onto the four points in
		// that order. The images are read after normalizing.
		Vector2Cache m = Geometry.fromVecs(to[0], to[1], to[2], to[3]);
		Vec[] from = { new Vec(0, 0, 1), new Vec(1, 0, 1), new Vec(1, 1, 1), new Vec(0, 1, 1) };
		for (int i = 0; i < 4; i++) {
			Vec image = new Vec().mulMatrixVec(m, from[i]).normalizeThird();
			assertEquals(to[i].re0, image.re0, 1e-9);
			assertEquals(to[i].re1, image.re1, 1e-9);
		}
	}
}
