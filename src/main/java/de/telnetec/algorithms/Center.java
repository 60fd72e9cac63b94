package de.telnetec.algorithms;

import app.editor.Circle;
import app.editor.ConstraintBase;
import app.editor.ElementFactory;
import app.editor.ElementReference;

import de.telnetec.geometry.PGElement;

/**
 * The centre of a conic (parent 0): the pole of the line at infinity.
 */
public class Center extends ConstraintBase {

	public ElementReference point;

	public PGElement[] createElements(ElementFactory factory) {
		point = new ElementReference(factory);
		elements = new PGElement[] { point };
		return elements;
	}

	public void updateGeometry() {
		((Circle) parents[0]).getCenter(point.vector).normalize();
	}
}
