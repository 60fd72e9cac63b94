package de.telnetec.modes;

import app.editor.BaseElement;
import app.editor.Drawing;
import app.editor.EditTool;
import app.editor.Kernel;
import app.editor.PointNode;
import app.editor.PositionChange;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;

import java.awt.Cursor;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * The Move mode: the mode the program starts in. Pressing on a label and dragging moves the label;
 * pressing on a free element (a free point, a point on a line) and dragging moves it (onto the
 * nearest grid point when the Euclidean view snaps), and everything built on it is computed again
 * and repainted. A drag is one step of the undo history.
 * A click on an element (pressing and releasing without dragging it) selects it, or takes it out
 * of the selection if it was selected; the Delete key deletes the selection.
 */
public class Move extends EditTool {

	private BaseElement label;

	private PGElement dragged;

	/** The element pressed on, whether the mouse was dragged since, and where a dragged point was. */
	private PGElement pressed;

	private boolean moved;

	private Vec from;

	@Override
	public void mousePressed(Kernel port, MouseEvent e) {
		label = port.getLabelAt(e.getX(), e.getY());
		pressed = null;
		moved = false;
		if (label != null) {
			label.startDrag(e.getX(), e.getY());
		} else {
			BaseElement view = port.getViewAt(e.getX(), e.getY());
			dragged = view != null && view.element.isDraggable() ? view.element : null;
			pressed = view != null ? view.element : null;
			from = dragged instanceof PointNode ? new Vec(((PointNode) dragged).vector) : null;
			Drawing.activeDriver = dragged;
			Drawing.frameCount = 0;
		}
		if (label != null || dragged != null) {
			port.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		}
	}

	@Override
	public void mouseDragged(Kernel port, MouseEvent e) {
		moved = true;
		if (label != null) {
			label.drag(e.getX(), e.getY());
			port.repaint();
		} else if (dragged != null) {
			Vec to = new Vec();
			port.screenToWorld(e.getX(), e.getY(), to);
			if (port instanceof EuclideanPort && ((EuclideanPort) port).snap.isEnabled()) {
				to.setReal3(Math.rint(to.re0), Math.rint(to.re1), 1);
			}
			dragged.moveTo(to);
			Drawing.frameCount++;
			kernel.scene.rebuild();
			kernel.elements.repaintAll();
		}
	}

	@Override
	public void mouseReleased(Kernel port, MouseEvent e) {
		if (pressed != null && (dragged == null || !moved)) {
			kernel.selectionManager.setSelected(pressed, !pressed.selected);
		} else if (from != null && moved) {
			kernel.commandQueue.commit(new PositionChange(kernel, (PointNode) dragged, from));
		}
		// The drag has ended: the loci are traced again at their best (LocusTracer.refresh).
		Drawing.activeDriver = null;
		Drawing.frameCount = 0;
		if (dragged != null && moved) {
			port.refreshViews();
		}
		pressed = null;
		from = null;
		label = null;
		dragged = null;
		port.setCursor(Cursor.getDefaultCursor());
	}

	/** The Delete or Backspace key deletes the selected elements (ElementFactory.deleteSelection). */
	@Override
	public void handleKey(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
			kernel.deleteSelection();
		}
	}
}
