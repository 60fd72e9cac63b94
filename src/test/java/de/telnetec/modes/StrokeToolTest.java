/*
 * Draws strokes with the pen tool by sending mouse events through the kernel's event manager, and
 * checks what each recognised shape makes. A straight stroke makes a line with its two end points
 * as one undo step, and a scribble makes a point sized by it or the midpoint of two selected
 * points. A stroke out and back opens an info menu or clicks with the alternative mode. Each test
 * calls start with a tool spec, and end disposes the kernel after it. In the 600x450 view the
 * screen point (x, y) is the model point ((x - 300) / 25, (225 - y) / 25), as the expected
 * positions show, so A lies at (200, 175) and B at (400, 275).
 */
package de.telnetec.modes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.editor.ElementFactory;
import app.editor.Line;
import app.editor.PointNode;
import app.editor.SceneReader;
import de.telnetec.algorithms.Mid;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The pen mode: strokes drawn in the view through the kernel's mouse dispatcher. */
class StrokeToolTest {

	ElementFactory kernel;

	EuclideanPort port;

	/** A kernel with the points A (-4, 2) and B (4, -2) in a 600x450 view, the pen of the spec its mode. */
	void start(String spec) {
		kernel = ElementFactory.getKernel("StrokeToolTest" + System.nanoTime());
		port = new EuclideanPort(kernel);
		port.setSize(600, 450);
		kernel.addPort(port);
		new SceneReader(kernel, "algorithm FreePoint() { setName(\"A\"); setPosition(-4, 2, 1); }"
				+ " algorithm FreePoint() { setName(\"B\"); setPosition(4, -2, 1); }").read();
		kernel.commandQueue.clearPending();
		port.paint(new BufferedImage(600, 450, BufferedImage.TYPE_INT_RGB).getGraphics());
		kernel.modeSetting.setValue(kernel.menus.createTool(spec, null));
	}

	@AfterEach
	void end() {
		kernel.dispose();
	}

	/** Presses at the first screen point, drags through the others in 5-px steps and releases at the last. */
	void stroke(int... xy) {
		send(MouseEvent.MOUSE_PRESSED, xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2) {
			// One drag event per about 5 pixels, and at least one. From 100, 100 to 400, 300 is
			// hypot(300, 200) ≈ 360.6 pixels, so 72 drags. The steps are interpolated in integer
			// arithmetic, and the arguments must come in x, y pairs.
			int n = (int) Math.max(1, Math.hypot(xy[i] - xy[i - 2], xy[i + 1] - xy[i - 1]) / 5);
			for (int k = 1; k <= n; k++) {
				send(MouseEvent.MOUSE_DRAGGED, xy[i - 2] + (xy[i] - xy[i - 2]) * k / n, xy[i - 1] + (xy[i + 1] - xy[i - 1]) * k / n);
			}
		}
		send(MouseEvent.MOUSE_RELEASED, xy[xy.length - 2], xy[xy.length - 1]);
	}

	/**
	 * Goes through kernel.eventManager rather than a tool object, so whatever mode is current
	 * receives the event.
	 */
	void send(int id, int x, int y) {
		MouseEvent e = new MouseEvent(port, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
		if (id == MouseEvent.MOUSE_PRESSED) {
			kernel.eventManager.mousePressed(e);
		} else if (id == MouseEvent.MOUSE_DRAGGED) {
			kernel.eventManager.mouseDragged(e);
		} else {
			kernel.eventManager.mouseReleased(e);
		}
	}

	PGElement el(String name) {
		return kernel.scene.elementList.find(name);
	}

	static void assertAt(double x, double y, PGElement p) {
		Vec v = new Vec(((PointNode) p).vector).normalizeThird();
		assertEquals(x, v.re0, 1e-9);
		assertEquals(y, v.re1, 1e-9);
	}

	@Test
	void aStraightStrokeMakesTwoPointsAndTheLineThroughThemAsOneStep() {
		start("modes.StrokeTool()");
		stroke(100, 100, 400, 300);
		// A and B, plus the two new points at the stroke's ends and the line. The one undo below
		// removes all three.
		assertEquals(5, kernel.scene.elementList.size());
		PGElement c = kernel.scene.elementList.get(2), d = kernel.scene.elementList.get(3), line = kernel.scene.elementList.get(4);
		assertAt(-8, 5, c);
		assertAt(4, -3, d);
		assertEquals(5, c.appearance.size);
		assertTrue(line instanceof Line && line.selected);
		assertSame(c, line.getParents()[0]);
		assertSame(d, line.getParents()[1]);
		assertEquals("Line made: C D a", kernel.messageChannel.getValue());
		assertTrue(kernel.commandQueue.undo());
		assertEquals(2, kernel.scene.elementList.size());
		// a short dash is a small scribble too: of equal scores the first recogniser, the line's, wins
		stroke(500, 400, 520, 400);
		assertTrue(kernel.scene.elementList.lastElement() instanceof Line);
	}

	@Test
	void aStrokeFromAShownPointJoinsThatPoint() {
		start("modes.StrokeTool()");
		stroke(200, 175, 500, 175);
		assertEquals(4, kernel.scene.elementList.size());
		// The stroke starts on A at (200, 175), so only one new point is made and A is the line's
		// first parent.
		assertSame(el("A"), kernel.scene.elementList.get(3).getParents()[0]);
	}

	@Test
	void aSmallScribbleMakesAPointSizedByIt() {
		start("modes.StrokeTool()");
		stroke(490, 100, 510, 104, 492, 108, 510, 112, 494, 116);
		assertEquals(3, kernel.scene.elementList.size());
		PGElement p = kernel.scene.elementList.get(2);
		// its box is 20 x 16 pixels: (20 + 16) / 4 + 1 = 10 snaps to 8; its centre (500, 108)
		assertEquals(8, p.appearance.size);
		assertAt(8, 4.68, p);
		assertTrue(p.path.pointCount() > 10, "the point keeps its stroke");
	}

	@Test
	void aScribbleNearTheMidpointOfTwoSelectedPointsMakesTheirMidpoint() {
		start("modes.StrokeTool()");
		kernel.selectionManager.setSelected(el("A"), true);
		kernel.selectionManager.setSelected(el("B"), true);
		// The scribble lies around (300, 226), next to (300, 225), which is the screen point of
		// the midpoint (0, 0) of A and B.
		stroke(292, 220, 308, 226, 293, 230, 306, 232);
		PGElement m = kernel.scene.elementList.get(2);
		assertTrue(m.operation instanceof Mid);
		assertAt(0, 0, m);
		// a scribble far from it makes a point of its own
		stroke(492, 100, 508, 104, 493, 110, 506, 112);
		assertTrue(kernel.scene.elementList.get(3).operation instanceof de.telnetec.algorithms.FreePoint);
	}

	@Test
	void anElementHintIsCompletedByClickingItsPointsAndDrawingTheMidpointScribble() throws Exception {
		start("modes.Move()");
		new SceneReader(kernel, "algorithm Mid(A, B) { setName(\"M\"); } exerciseStep { ElementHint(); setElements(M);"
				+ " setHintText(\"M is missing.\"); setSuccessText(\"Done.\"); setCompletesExercise(true); }").read();
		// Move mode is current here, so these clicks select A and B before the pen is chosen.
		for (int[] p : new int[][] { { 200, 175 }, { 400, 275 } }) { // A and B, the marked M not among them
			send(MouseEvent.MOUSE_PRESSED, p[0], p[1]);
			send(MouseEvent.MOUSE_RELEASED, p[0], p[1]);
		}
		kernel.modeSetting.setValue(kernel.menus.createTool("modes.StrokeTool()", null));
		stroke(292, 220, 308, 226, 293, 230, 306, 232);
		// Waits for the tasks already on the event queue before the exercise text is read.
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(kernel.scene.elementList.lastElement().operation instanceof Mid);
		assertEquals("Done.", kernel.exercise.getText());
	}

	@Test
	void aStrokeOutAndBackOpensTheInfoMenuWhereItEnds() throws Exception {
		start("modes.StrokeTool()");
		// The port is put in a shown frame so that popupIn can find the menu the stroke opens in
		// the frame's component tree.
		JFrame frame = new JFrame();
		frame.add(port);
		frame.pack();
		frame.setVisible(true);
		Object pen = kernel.currentTool;
		// Down from A and back to a pixel beside it: the stroke ends on A, so the menu is about A,
		// and no element is made.
		SwingUtilities.invokeAndWait(() -> stroke(200, 175, 200, 350, 201, 176));
		assertSame(pen, kernel.currentTool, "the pen takes the next strokes again");
		assertEquals(2, kernel.scene.elementList.size());
		JPopupMenu menu = popupIn(frame);
		assertEquals("ElementReference A", ((JMenuItem) menu.getComponent(0)).getText());
		assertEquals("[-4, 2]", ((JMenuItem) menu.getComponent(1)).getText());
		menu.setVisible(false);
		// where no element is, the menu tells how many the construction has
		SwingUtilities.invokeAndWait(() -> stroke(100, 400, 100, 250, 101, 401));
		menu = popupIn(frame);
		assertEquals("Elements in the construction: 2", ((JMenuItem) menu.getComponent(0)).getText());
		frame.dispose();
	}

	/** The visible popup menu over the frame. */
	static JPopupMenu popupIn(Container c) {
		// Searches the component tree depth-first: the first visible JPopupMenu found is returned,
		// or null if there is none.
		for (Component child : c.getComponents()) {
			JPopupMenu m = child instanceof JPopupMenu && child.isVisible() ? (JPopupMenu) child
					: child instanceof Container ? popupIn((Container) child) : null;
			if (m != null) {
				return m;
			}
		}
		return null;
	}

	@Test
	void withMenuButtonAStrokeOutAndBackClicksWithTheAlternativeMode() {
		start("modes.StrokeTool(MenuButton)");
		Object pen = kernel.currentTool;
		stroke(200, 175, 200, 350, 199, 176); // left of A's label
		assertTrue(el("A").selected, "the alternative mode, Move, selects what the click hits");
		assertSame(pen, kernel.currentTool);
		assertEquals(2, kernel.scene.elementList.size());
	}

	@Test
	void aStrokeNoRecogniserTakesMakesNothing() {
		start("modes.StrokeTool()");
		// A V shape and a nearly closed loop are both strokes that no recogniser takes.
		stroke(60, 300, 120, 400, 180, 300);
		stroke(400, 300, 440, 320, 470, 360, 440, 380, 400, 370, 380, 340, 400, 302);
		assertEquals(2, kernel.scene.elementList.size());
		assertEquals("No gesture recognised: nothing made.", kernel.messageChannel.getValue());
		// nothing is there to inspect in an empty construction: the stroke out and back is no gesture then
		kernel.dispose();
		// A new kernel is started after the dispose, and end then disposes this one.
		start("modes.StrokeTool()");
		kernel.deleteElements(new java.util.Vector(kernel.scene.elementList));
		stroke(200, 175, 200, 350, 201, 176);
		assertEquals(0, kernel.scene.elementList.size());
	}
}
