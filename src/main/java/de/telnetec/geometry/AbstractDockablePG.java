package de.telnetec.geometry;

import app.editor.ElementFactory;
import app.editor.Point2D;

/**
 * An element that belongs to the document itself rather than being a point or curve of the
 * construction (a text, a basis, a transformation generator); document is the kernel it is made
 * for.
 */
public class AbstractDockablePG extends PGElement {

	public final ElementFactory document;

	/** Where the element sits when docked: pixels from its corner of the view (SnapBehavior). */
	public final Point2D offset = new Point2D();

	/** The corner of the view it is docked at: 2 top left, 3 top right, 4 bottom left, 5 bottom right, 0 none. */
	private int corner;

	public void setCorner(int corner) {
		this.corner = corner;
	}

	public int getCorner() {
		return corner;
	}

	/** The kernel once more, under the name the transformations read it by. */
	public final ElementFactory factory;

	public AbstractDockablePG(ElementFactory document) {
		super(document);
		this.document = document;
		this.factory = document;
	}
}
