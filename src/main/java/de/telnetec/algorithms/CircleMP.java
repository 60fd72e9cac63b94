/*
 * Makes a single Circle output, marked as a circle from the start. Each update rebuilds its matrix
 * in place from the centre and the point, through the step's geometry object.
 */
package de.telnetec.algorithms;

import app.editor.Circle;
import app.editor.ConstraintBase;
import app.editor.ElementFactory;
import app.editor.PointNode;

import de.telnetec.geometry.PGElement;

/**
 * The circle about a centre (parent 0) through a point (parent 1).
 */
public class CircleMP extends ConstraintBase {

	public Circle circle;

	public PGElement[] createElements(ElementFactory factory) {
		circle = new Circle(factory);
		circle.isCircle = true;
		elements = new PGElement[] { circle };
		return elements;
	}

	public void updateGeometry() {
		// The result is written into the existing matrix, so the circle element made in
		// createElements stays the same object across updates.
		geometry.circle(((PointNode) parents[0]).vector, ((PointNode) parents[1]).vector, circle.matrix);
	}
}
