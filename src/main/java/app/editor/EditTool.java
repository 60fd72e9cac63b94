package app.editor;

import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

/**
 * A tool that edits the construction with the mouse in a port: the kernel's current tool gets the
 * port's mouse events.
 */
public abstract class EditTool extends Tool {

	public void mousePressed(Kernel port, MouseEvent e) {
		mousePressed(e, where(port, e), port);
	}

	public void mouseDragged(Kernel port, MouseEvent e) {
	}

	/** A click and a move without button (a replayed capture has them); a tool that needs them overrides these. */
	public void mouseClicked(Kernel port, MouseEvent e) {
	}

	public void mouseMoved(Kernel port, MouseEvent e) {
	}

	public void mouseReleased(Kernel port, MouseEvent e) {
		mouseReleased(e, where(port, e), port);
	}

	/** The same events with the plane point under the mouse (DefineReflection takes them so). */
	public void mousePressed(MouseEvent e, Vec where, Kernel port) {
	}

	public void mouseReleased(MouseEvent e, Vec where, Kernel port) {
	}

	/** The plane point under the mouse. */
	protected static Vec where(Kernel port, MouseEvent e) {
		Vec v = new Vec();
		port.screenToWorld(e.getX(), e.getY(), v);
		return v;
	}
}
