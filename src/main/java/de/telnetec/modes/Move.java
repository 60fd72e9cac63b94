package de.telnetec.modes;

import app.editor.EditTool;
import app.editor.Kernel;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

/**
 * The Move mode: the mode the program starts in. Pressing in a port and dragging moves what is
 * picked there; with nothing picked the view shows the move cursor while dragging.
 */
public class Move extends EditTool {

	@Override
	public void mousePressed(Kernel port, MouseEvent e) {
		port.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
	}

	@Override
	public void mouseReleased(Kernel port, MouseEvent e) {
		port.setCursor(Cursor.getDefaultCursor());
	}
}
