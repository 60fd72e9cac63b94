package app.editor;

import java.awt.event.MouseEvent;

/**
 * A tool that edits the construction with the mouse in a port: the kernel's current tool gets the
 * port's mouse events.
 */
public abstract class EditTool extends Tool {

	public void mousePressed(Kernel port, MouseEvent e) {
	}

	public void mouseDragged(Kernel port, MouseEvent e) {
	}

	public void mouseReleased(Kernel port, MouseEvent e) {
	}
}
