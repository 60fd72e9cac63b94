package app.editor;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

/**
 * A polygon of the construction: its vertices (ElementReference) in order.
 */
public class Polygon extends PGElement {

	public final Vector vertices = new Vector();

	public Polygon(ElementFactory factory) {
		super(factory);
		Coords c = ownCoords();
		c.color = 3;
		c.lineSize = 1;
	}

	/** Whether e is a polygon with as many vertices, each within 1e-6 of this one's. */
	public boolean matches(PGElement e) {
		if (!(e instanceof Polygon) || ((Polygon) e).vertices.size() != vertices.size()) {
			return false;
		}
		for (int i = 0; i < vertices.size(); i++) {
			PointNode a = (PointNode) vertices.get(i);
			PointNode b = (PointNode) ((Polygon) e).vertices.get(i);
			if (a.vector.distance(b.vector) >= 1e-6) {
				return false;
			}
		}
		return true;
	}

	@Override
	public BaseElement accept(HandleFactory factory) {
		return factory.create(this);
	}
}
