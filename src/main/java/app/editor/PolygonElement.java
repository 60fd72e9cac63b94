package app.editor;

import java.util.Vector;

/**
 * The polygon through points of the construction (Poly): its vertices are those points
 * themselves, listed as points (the same Vector as vertices).
 */
public class PolygonElement extends Polygon {

	public final Vector points = vertices;

	public PolygonElement(ElementFactory factory) {
		super(factory);
	}

	@Override
	public BaseElement accept(HandleFactory factory) {
		return factory.create(this);
	}
}
