/*
 * Checks how pen strokes are judged. gesture feeds points into a PathBuilder whose listeners come
 * from a recogniser tool. StrokeRecognizer.analyze splits a stroke into segments and reports
 * roundness, deviation, ratio and scale. Each tool's getPriority gives a score: the tests expect
 * 100 or 105 when a tool takes a stroke, and 0 or -1 when it does not. The last test shows that
 * recognisers of one name share one listener and its stored analysis.
 */
package app.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The rules the pen's recognisers judge strokes by: segments, scores, limits, listeners. */
class StrokeRecognizerTest {

	/** A gesture of one stroke through the points, with the listeners of the recognisers joined. */
	static PathBuilder gesture(StrokeAnalyzer a, int... xy) {
		// The preselection is set and each listener gets the builder as owner before any point
		// arrives, so every point is heard.
		PathBuilder strokes = new PathBuilder(null);
		strokes.setPreselection(new Selection());
		a.setAnalyzer(strokes);
		for (NamedStrokeListener l : a.getTools()) {
			((ObservableRef) l).setOwner(strokes);
		}
		for (int i = 0; i < xy.length; i += 2) {
			// The pair index i is also passed as each point's third value, so it grows along the
			// stroke.
			strokes.addPoint(PathPoint.create(xy[i], xy[i + 1], i));
		}
		return strokes;
	}

	static StrokeInfo info(int... xy) {
		// The stroke is drawn with a LineTool attached, whose listener supplies the analysis.
		return StrokeRecognizer.analyze(gesture(new LineTool(null), xy).getStroke());
	}

	@Test
	void strokesSplitIntoNearlyStraightSegmentsAtTheirCorners() {
		StrokeInfo line = info(0, 0, 50, 2, 100, 1, 200, 0);
		// The points stray at most 2 pixels over a length of 200, so the stroke stays one segment
		// with roundness below 0.05 and deviation below 0.02.
		assertEquals(1, line.getSegmentCount());
		assertTrue(line.getRoundness() < 0.05 && line.getDeviation() < 0.02);
		StrokeInfo back = info(0, 0, 100, 0, 200, 0, 100, 1, 4, 3);
		// Going out to x = 200 and back to (4, 3) makes one corner and two segments; the first
		// ratio is 1, and the return leg, about 196 long against 200, has scale about 0.98.
		assertEquals(2, back.getSegmentCount());
		assertEquals(1, back.getRatio(0), 1e-9);
		assertEquals(0.98, back.getScale(1), 0.01);
		assertTrue(info(0, 0, 20, 4, 2, 8, 20, 12, 2, 16).getSegmentCount() > 2, "a scribble");
		// A single point yields no segment at all.
		assertEquals(0, info(5, 5).getSegmentCount());
		// 36 points every 10 degrees on a circle of radius 100, rounded to pixels, give a
		// roundness above 0.9.
		int[] circle = new int[72];
		for (int i = 0; i < 36; i++) {
			circle[2 * i] = (int) Math.round(100 * Math.cos(i * Math.PI / 18));
			circle[2 * i + 1] = (int) Math.round(100 * Math.sin(i * Math.PI / 18));
		}
		assertTrue(info(circle).getRoundness() > 0.9);
	}

	@Test
	void eachRecogniserScoresOnlyTheStrokesItTakes() {
		LineTool line = new LineTool(null);
		gesture(line, 0, 0, 300, 100);
		// A long straight stroke scores 100 for the line tool, and a short bent stroke scores 0.
		assertEquals(100, line.getPriority());
		gesture(line, 0, 0, 10, 6, 20, 0);
		assertEquals(0, line.getPriority(), "a short bent stroke is too round for a line");

		AreaTool area = new AreaTool();
		gesture(area, 0, 0, 20, 4, 2, 8, 20, 12, 2, 16);
		assertEquals(100, area.getPriority());
		gesture(area, 0, 0, 40, 4, 2, 8);
		// The area tool gives -1 for a scribble 40 pixels wide, beyond its 30, and again once a
		// second stroke is started.
		assertEquals(-1, area.getPriority(), "wider than 30 pixels");
		PathBuilder two = gesture(area, 0, 0, 5, 5);
		two.startPath();
		assertEquals(-1, area.getPriority(), "two strokes");

		ElementFactory kernel = ElementFactory.getKernel("StrokeRecognizerTest");
		InfoMenuTool info = new InfoMenuTool();
		info.setController(kernel);
		gesture(info, 0, 0, 0, 150, 2, 3);
		// The gesture goes down 150 pixels and back near its start. It scores 0 in an empty
		// construction and 105 once A is read, with no new gesture, so the construction is checked
		// on each call.
		assertEquals(0, info.getPriority(), "nothing to inspect in an empty construction");
		new SceneReader(kernel, "algorithm FreePoint() { setName(\"A\"); }").read();
		assertEquals(105, info.getPriority());
		gesture(info, 0, 0, 0, 150, 40, 0);
		assertEquals(0, info.getPriority(), "it ends too far from its start");
		MenuButton menu = new MenuButton();
		gesture(menu, 0, 0, 0, 150, 2, 3);
		// The menu button scores the same down-and-back gesture 105 without any kernel.
		assertEquals(105, menu.getPriority());
		kernel.dispose();
	}

	@Test
	void aScribbleSizesItsPointByTheStepTableAndItsLimitsAreAttributes() throws Exception {
		// findStep picks the largest table entry not above the value, held to the first and last
		// entries: 13 gives 12, 0 gives 1 and 40 gives 18.
		assertEquals(12, AreaTool.findStep(13, new int[] { 1, 3, 5, 8, 12, 15, 18 }));
		assertEquals(1, AreaTool.findStep(0, new int[] { 1, 3, 5, 8, 12, 15, 18 }));
		assertEquals(18, AreaTool.findStep(40, new int[] { 1, 3, 5, 8, 12, 15, 18 }));
		AreaTool area = new AreaTool();
		// The area limit is 20 by default and can be set through evaluateInto with a parsed value;
		// LineTool has no such attribute and throws.
		assertEquals(20, area.evaluate(AreaTool.areaLimitProp, null));
		area.evaluateInto(AreaTool.areaLimitProp, AreaTool.areaLimitProp.parse(Integer.valueOf(5)));
		assertEquals(5, area.evaluate(AreaTool.areaLimitProp, null));
		assertTrue(area.getAttributeList().contains(AreaTool.heightLimitProp));
		assertThrows(UnsupportedAttributeException.class, () -> new LineTool(null).evaluate(AreaTool.areaLimitProp, null));
	}

	@Test
	void recognisersShareTheListenerOfAName() {
		PathBuilder strokes = gesture(new LineTool(null), 0, 0, 10, 0);
		InfoMenuTool info = new InfoMenuTool();
		info.setAnalyzer(strokes);
		// The info tool's first listener joins only after two points of the stroke were drawn.
		StrokeRecognizer late = (StrokeRecognizer) info.getTools()[0];
		late.setOwner(strokes);
		// the listener that joins late is told of the points drawn so far and replaces the one of its name
		assertEquals(2, StrokeRecognizer.analyze(strokes.getStroke()).pointCount);
		strokes.addPoint(PathPoint.create(20, 0, 9));
		// analyze now returns the very StrokeInfo stored as the stroke's Segments part, and that
		// object counts the new point, so the listener keeps the stored analysis up to date.
		assertSame(strokes.getStroke().getPart("Segments"), StrokeRecognizer.analyze(strokes.getStroke()));
		assertEquals(3, ((StrokeInfo) strokes.getStroke().getPart("Segments")).pointCount);
	}
}
