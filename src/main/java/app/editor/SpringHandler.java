package app.editor;

import java.awt.Graphics2D;

/**
 * Draws a view as a spring (a coil) and picks it there, while the element's appearance is in
 * spring mode.
 */
public abstract class SpringHandler {

	protected SpringHost host;

	/** Becomes the host's spring handler. */
	public void attach(SpringHost host) {
		this.host = host;
		host.setSpring(this);
	}

	/** Recomputes the coil from the host. */
	public abstract void update();

	public abstract void paint(Graphics2D g);

	/** Whether the coil is at a screen point. */
	public abstract boolean contains(int x, int y);
}
