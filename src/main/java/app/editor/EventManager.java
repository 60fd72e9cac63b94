package app.editor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Hands the mouse events of a kernel's ports to its current tool.
 */
public class EventManager extends MouseAdapter {

	private final ElementFactory kernel;

	public EventManager(ElementFactory kernel) {
		this.kernel = kernel;
	}

	/** Hands the keys pressed in a port to the current tool, on the job thread. */
	private final KeyAdapter keys = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			if (kernel.currentTool != null) {
				ElementFactory.refresher.submit(KeyAction.obtain(kernel.currentTool, e));
			}
		}
	};

	public void attach(Kernel port) {
		// A port is attached again on each reset; a second listener would double every event.
		if (java.util.Arrays.asList(port.getMouseListeners()).contains(this)) {
			return;
		}
		port.addMouseListener(this);
		port.addMouseMotionListener(this);
		port.addKeyListener(keys);
		port.setFocusable(true);
	}

	public void mousePressed(MouseEvent e) {
		e.getComponent().requestFocusInWindow();
		if (kernel.currentTool != null) {
			kernel.currentTool.mousePressed((Kernel) e.getComponent(), e);
		}
	}

	public void mouseDragged(MouseEvent e) {
		if (kernel.currentTool != null) {
			kernel.currentTool.mouseDragged((Kernel) e.getComponent(), e);
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (kernel.currentTool != null) {
			kernel.currentTool.mouseReleased((Kernel) e.getComponent(), e);
		}
	}

	/**
	 * Makes the tool the one the following events go to, the kernel's current tool (a pen stroke
	 * replays a click with it: InfoMenuTool, MenuButton); a tool that takes no mouse events (no
	 * EditTool) changes nothing.
	 */
	public void setTool(Tool tool) {
		if (tool instanceof EditTool) {
			kernel.currentTool = (EditTool) tool;
		}
	}
}
