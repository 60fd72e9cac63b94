/*
 * Drags a free point by calling the Move tool's handlers directly, and checks that points built on
 * it follow while a derived point cannot be dragged. The scene is A (0, 0), B (4, 0), M the
 * midpoint of A and B, and N the midpoint of A and M.
 */
package de.telnetec.modes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.editor.ElementFactory;
import app.editor.PointNode;
import app.editor.SceneReader;
import app.editor.ScreenPoint;
import de.telnetec.ports.EuclideanPort;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** Dragging a free point in Move mode moves what is built on it. */
class MoveTest {

	/**
	 * A single-click left-button event at the screen point rounded to whole pixels. MoveEditTest
	 * builds its events with it too.
	 */
	static MouseEvent at(EuclideanPort port, int id, ScreenPoint p) {
		return new MouseEvent(port, id, 0, 0, (int) Math.round(p.x), (int) Math.round(p.y), 1, false, MouseEvent.BUTTON1);
	}

	@Test
	void draggingAFreePointMovesWhatIsBuiltOnIt() {
		ElementFactory kernel = ElementFactory.getKernel("move");
		EuclideanPort port = new EuclideanPort(kernel);
		port.setSize(600, 450);
		kernel.addPort(port);
		new SceneReader(kernel, "algorithm FreePoint() { setName(\"A\"); setPosition(0.0, 0.0, 1.0); }"
				+ " algorithm FreePoint() { setName(\"B\"); setPosition(4.0, 0.0, 1.0); } algorithm Mid(A, B) { setName(\"M\"); }"
				+ " algorithm Mid(A, M) { setName(\"N\"); }").read();
		port.paint(new BufferedImage(600, 450, BufferedImage.TYPE_INT_RGB).getGraphics());
		Move move = (Move) kernel.currentTool;
		ScreenPoint from = new ScreenPoint(), to = new ScreenPoint();
		port.toScreen(((PointNode) kernel.scene.elementList.get(0)).vector, from);
		to.x = from.x;
		// 2·scale pixels up is two units, so A goes to (0, 2). Then M = ((0 + 4)/2, (2 + 0)/2) =
		// (2, 1) and N = ((0 + 2)/2, (2 + 1)/2) = (1, 1.5).
		to.y = from.y - 2 * port.scale;
		move.mousePressed(port, at(port, MouseEvent.MOUSE_PRESSED, from));
		move.mouseDragged(port, at(port, MouseEvent.MOUSE_DRAGGED, to));
		move.mouseReleased(port, at(port, MouseEvent.MOUSE_RELEASED, to));
		assertEquals("[0, 2]", ((PointNode) kernel.scene.elementList.get(0)).stringValue());
		assertEquals("[2, 1]", ((PointNode) kernel.scene.elementList.get(2)).stringValue());
		assertEquals("[1, 1.5]", ((PointNode) kernel.scene.elementList.get(3)).stringValue());
		// a derived point does not move
		port.toScreen(((PointNode) kernel.scene.elementList.get(2)).vector, from);
		to.x = from.x + 50;
		move.mousePressed(port, at(port, MouseEvent.MOUSE_PRESSED, from));
		move.mouseDragged(port, at(port, MouseEvent.MOUSE_DRAGGED, to));
		assertEquals("[2, 1]", ((PointNode) kernel.scene.elementList.get(2)).stringValue());
		kernel.dispose();
	}
}
