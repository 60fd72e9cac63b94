package de.telnetec.modes;

import app.editor.BaseElement;
import app.editor.EditTool;
import app.editor.Kernel;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

/**
 * The Move mode: the mode the program starts in. Pressing on a label and dragging moves the label;
 * pressing on a free element (a free point, a point on a line) and dragging moves it, and
 * everything built on it is computed again and repainted.
 */
public class Move extends EditTool {

	private BaseElement label;

	private PGElement dragged;

	@Override
	public void mousePressed(Kernel port, MouseEvent e) {
		label = port.getLabelAt(e.getX(), e.getY());
		if (label != null) {
			label.startDrag(e.getX(), e.getY());
		} else {
			BaseElement view = port.getViewAt(e.getX(), e.getY());
			dragged = view != null && view.element.isDraggable() ? view.element : null;
		}
		if (label != null || dragged != null) {
			port.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		}
	}

	@Override
	public void mouseDragged(Kernel port, MouseEvent e) {
		if (label != null) {
			label.drag(e.getX(), e.getY());
			port.repaint();
		} else if (dragged != null) {
			Vec to = new Vec();
			port.screenToWorld(e.getX(), e.getY(), to);
			dragged.moveTo(to);
			kernel.scene.rebuild();
			kernel.elements.repaintAll();
		}
	}

	@Override
	public void mouseReleased(Kernel port, MouseEvent e) {
		label = null;
		dragged = null;
		port.setCursor(Cursor.getDefaultCursor());
	}
}
