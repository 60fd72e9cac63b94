package app.editor;

import javax.swing.JComponent;

/**
 * A transparent layer over the ports (e.g. a capture replay's pointer and timecode); while active
 * the kernel counts as busy.
 */
public class Overlay extends JComponent {

	public ColorScheme palette;

	private final ElementFactory kernel;

	private boolean active;

	public Overlay(ElementFactory kernel) {
		this.kernel = kernel;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
		repaint();
	}

	public void clear() {
		setActive(false);
	}
}
