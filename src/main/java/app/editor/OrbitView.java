package app.editor;

import de.telnetec.geometry.PGMElement;

import java.awt.Graphics2D;

/**
 * The view of a multiple element (PGMElement, an orbit) in a port: each of its copies is written
 * into its element and drawn by that element's own view in the port.
 */
public class OrbitView extends BaseElement {

	private final PGMElement orbit;

	private final BaseElement copyView;

	public OrbitView(PGMElement orbit, Kernel port, HandleFactory factory) {
		super(orbit, port);
		this.orbit = orbit;
		this.copyView = orbit.getElement().accept(factory);
	}

	public int getLayer() {
		return copyView.getLayer();
	}

	public void draw(Graphics2D g) {
		if (!orbit.visible) {
			return;
		}
		for (int i = 0; i < orbit.size(); i++) {
			orbit.load(i);
			copyView.updateSize();
			copyView.update();
			copyView.draw(g);
		}
	}
}
