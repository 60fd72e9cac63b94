package de.telnetec.algorithms;

import app.editor.ConstraintBase;
import app.editor.ElementFactory;
import app.editor.ElementReference;
import app.editor.PointNode;

import de.telnetec.geometry.PGElement;

/**
 * The point where two lines (parents 0 and 1) meet: their cross product; parallel lines meet at
 * infinity.
 */
public class Meet extends ConstraintBase {

	public ElementReference point;

	public PGElement[] createElements(ElementFactory factory) {
		point = new ElementReference(factory);
		elements = new PGElement[] { point };
		return elements;
	}

	public void updateGeometry() {
		point.vector.product(((PointNode) parents[0]).vector, ((PointNode) parents[1]).vector).normalize();
	}
}
