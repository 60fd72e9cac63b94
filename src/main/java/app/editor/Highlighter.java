package app.editor;

import java.awt.Color;

import javax.swing.Timer;

/**
 * Flashes the views of a kernel: for a while their background takes another colour, then the
 * kernel's own background comes back.
 */
public class Highlighter {

	private final ElementFactory kernel;

	/** The kernel's own background while a flash lasts, else null. */
	private Color saved;

	private Timer timer;

	public Highlighter(ElementFactory kernel) {
		this.kernel = kernel;
	}

	/** Shows the colour as the views' background for the given milliseconds. */
	public synchronized void flash(Color color, long millis) {
		if (saved == null) {
			saved = kernel.palette.getBackground();
		}
		kernel.palette.setBackground(color);
		kernel.elements.repaintAll();
		if (timer != null) {
			timer.stop();
		}
		timer = new Timer((int) millis, e -> end());
		timer.setRepeats(false);
		timer.start();
	}

	public synchronized boolean isFlashing() {
		return saved != null;
	}

	/** The flash is over: the kernel's background is back. */
	public synchronized void end() {
		if (saved != null) {
			kernel.palette.setBackground(saved);
			saved = null;
			kernel.elements.repaintAll();
		}
	}
}
