/*
 * Gets the midpoint from the step's geometry object, written straight into the output point's
 * vector, then normalizes that vector on each update.
 */
package de.telnetec.algorithms;

import app.editor.ConstraintBase;
import app.editor.ElementFactory;
import app.editor.ElementReference;
import app.editor.PointNode;

import de.telnetec.geometry.PGElement;

/**
 * The midpoint of two points (parents 0 and 1).
 */
public class Mid extends ConstraintBase {

	public ElementReference point;

	public PGElement[] createElements(ElementFactory factory) {
		point = new ElementReference(factory);
		elements = new PGElement[] { point };
		return elements;
	}

	public void updateGeometry() {
		// The midpoint has no fixed scale, so normalize follows to store it in one form.
		geometry.midpoint(((PointNode) parents[0]).vector, ((PointNode) parents[1]).vector, point.vector);
		point.vector.normalize();
	}
}
