/*
 * Drives the Move tool by calling its mouse handlers directly on a Euclidean view of the free
 * points A (0, 0), B (4, 0) and their midpoint M. It then checks selection, click order, undo and
 * redo of a drag, and deletion by the Delete key. Each test must call start first, which fills the
 * three fields and makes the list indices 0, 1 and 2 name A, B and M. Each test disposes its
 * kernel at the end.
 */
package de.telnetec.modes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.editor.ElementFactory;
import app.editor.GuiUtils;
import app.editor.Job;
import app.editor.PointNode;
import app.editor.SceneReader;
import app.editor.ScreenPoint;
import de.telnetec.geometry.PGElement;
import de.telnetec.ports.EuclideanPort;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/** Move mode's part in editing: a click selects, a drag is one undo step, the Delete key deletes. */
class MoveEditTest {

	EuclideanPort port;

	ElementFactory kernel;

	Move move;

	void start(String id) {
		kernel = ElementFactory.getKernel(id);
		port = new EuclideanPort(kernel);
		port.setSize(600, 450);
		kernel.addPort(port);
		new SceneReader(kernel, "algorithm FreePoint() { setName(\"A\"); setPosition(0.0, 0.0, 1.0); }"
				+ " algorithm FreePoint() { setName(\"B\"); setPosition(4.0, 0.0, 1.0); } algorithm Mid(A, B) { setName(\"M\"); }").read();
		// Pending commands are cleared after loading, so the later canUndo and undo checks concern
		// only the mouse and key input of the test.
		kernel.commandQueue.clearPending();
		port.paint(new BufferedImage(600, 450, BufferedImage.TYPE_INT_RGB).getGraphics());
		move = (Move) kernel.currentTool;
	}

	/**
	 * Screen position of the i-th element, which must be a PointNode or the cast fails: 0 for A, 1
	 * for B, 2 for M.
	 */
	ScreenPoint at(int i) {
		ScreenPoint p = new ScreenPoint();
		port.toScreen(((PointNode) kernel.scene.elementList.get(i)).vector, p);
		return p;
	}

	/**
	 * Any id other than pressed or dragged is sent as a release.
	 */
	void mouse(int id, ScreenPoint p) {
		MouseEvent e = MoveTest.at(port, id, p);
		if (id == MouseEvent.MOUSE_PRESSED) {
			move.mousePressed(port, e);
		} else if (id == MouseEvent.MOUSE_DRAGGED) {
			move.mouseDragged(port, e);
		} else {
			move.mouseReleased(port, e);
		}
	}

	@Test
	void aClickTogglesTheSelectionOfAnyElement() {
		start("move.select");
		PGElement m = kernel.scene.elementList.get(2);
		mouse(MouseEvent.MOUSE_PRESSED, at(2));
		mouse(MouseEvent.MOUSE_RELEASED, at(2));
		assertTrue(m.selected, "a derived point is selected by a click");
		assertEquals(1, kernel.scene.elementList.getSelection().size());
		mouse(MouseEvent.MOUSE_PRESSED, at(2));
		mouse(MouseEvent.MOUSE_RELEASED, at(2));
		assertFalse(m.selected);
		assertFalse(kernel.commandQueue.canUndo(), "selecting is no step of the undo history");
		kernel.dispose();
	}

	@Test
	void clicksKeepTheirOrderForTheStepTheyDefine() {
		start("move.order");
		// B is clicked before A, and the translation defined next takes its inputs in that order.
		for (int i : new int[] { 1, 0 }) {
			mouse(MouseEvent.MOUSE_PRESSED, at(i));
			mouse(MouseEvent.MOUSE_RELEASED, at(i));
		}
		kernel.menus.getAction("actions.Define(TrTranslationPP)").actionPerformed(null);
		PGElement[] inputs = kernel.scene.elementList.lastElement().operation.getInputs();
		assertEquals("B", inputs[0].name);
		assertEquals("A", inputs[1].name);
		kernel.dispose();
	}

	@Test
	void aDragIsUndoneAndRedone() {
		start("move.undo");
		ScreenPoint from = at(0), to = new ScreenPoint();
		to.x = from.x;
		// Screen y grows downwards, so 2·scale pixels up moves A to (0, 2) and M to (2, 1), the
		// values checked after redo.
		to.y = from.y - 2 * port.scale;
		mouse(MouseEvent.MOUSE_PRESSED, from);
		mouse(MouseEvent.MOUSE_DRAGGED, to);
		mouse(MouseEvent.MOUSE_RELEASED, to);
		assertEquals("[0, 2]", kernel.scene.elementList.get(0).stringValue());
		assertFalse(kernel.scene.elementList.get(0).selected, "a drag does not select");

		assertTrue(kernel.commandQueue.undo());
		assertEquals("[0, 0]", kernel.scene.elementList.get(0).stringValue());
		assertEquals("[2, 0]", kernel.scene.elementList.get(2).stringValue());
		assertTrue(kernel.commandQueue.redo());
		assertEquals("[0, 2]", kernel.scene.elementList.get(0).stringValue());
		assertEquals("[2, 1]", kernel.scene.elementList.get(2).stringValue());
		kernel.dispose();
	}

	@Test
	void theDeleteKeyDeletesTheSelectionOnTheJobThread() {
		start("move.key");
		kernel.eventManager.attach(port);
		kernel.scene.elementList.get(1).selected = true;
		KeyEvent e = new KeyEvent(port, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED);
		for (java.awt.event.KeyListener l : port.getKeyListeners()) {
			l.keyPressed(e);
		}
		// Waits for an empty job to finish on the job thread, where the Delete key's work runs,
		// before the count is read.
		GuiUtils.runJobBlocking(new Job() {
			public void execute() {
			}
		});
		// Deleting B also removes M, which is built on it, leaving only A. The undo brings all
		// three back.
		assertEquals(1, kernel.scene.elementList.size());
		assertTrue(kernel.commandQueue.undo());
		assertEquals(3, kernel.scene.elementList.size());
		kernel.dispose();
	}
}
