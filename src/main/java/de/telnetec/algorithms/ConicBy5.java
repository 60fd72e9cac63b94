package de.telnetec.algorithms;

import app.editor.Circle;
import app.editor.ConstraintBase;
import app.editor.ElementFactory;
import app.editor.PointNode;

import de.telnetec.geometry.PGElement;

/**
 * The conic through five points (parents 0 to 4). It counts as a circle when its matrix is one.
 */
public class ConicBy5 extends ConstraintBase {

	public Circle conic;

	public PGElement[] createElements(ElementFactory factory) {
		conic = new Circle(factory);
		elements = new PGElement[] { conic };
		return elements;
	}

	public void updateGeometry() {
		Circle.through(((PointNode) parents[0]).vector, ((PointNode) parents[1]).vector,
				((PointNode) parents[2]).vector, ((PointNode) parents[3]).vector,
				((PointNode) parents[4]).vector, conic.matrix);
		conic.isCircle = Circle.circleMatrix(conic.matrix);
	}
}
