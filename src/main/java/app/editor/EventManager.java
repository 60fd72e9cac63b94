package app.editor;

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

	public void attach(Kernel port) {
		port.addMouseListener(this);
		port.addMouseMotionListener(this);
	}

	public void mousePressed(MouseEvent e) {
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
}
