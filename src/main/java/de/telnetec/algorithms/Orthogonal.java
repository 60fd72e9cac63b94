/*
 * Asks the step's geometry for the perpendicular, writing it into the output line's vector, then
 * normalizes it on every update.
 */
package de.telnetec.algorithms;

import app.editor.ConstraintBase;
import app.editor.ElementFactory;
import app.editor.Line;
import app.editor.PointNode;

import de.telnetec.geometry.PGElement;

/**
 * The perpendicular to a line (parent 0) through a point (parent 1).
 */
public class Orthogonal extends ConstraintBase {

	public Line line;

	public PGElement[] createElements(ElementFactory factory) {
		line = new Line(factory);
		elements = new PGElement[] { line };
		return elements;
	}

	public void updateGeometry() {
		// The line parent is cast to PointNode to reach its coordinate vector [a, b, c], the same
		// field points use.
		geometry.perpendicular(((PointNode) parents[0]).vector, ((PointNode) parents[1]).vector, line.vector);
		line.vector.normalize();
	}
}
