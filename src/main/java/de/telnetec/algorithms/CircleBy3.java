package de.telnetec.algorithms;

import app.editor.Circle;
import app.editor.ConstraintBase;
import app.editor.ElementFactory;
import app.editor.PointNode;

import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;

/**
 * The circle through three points (parents 0 to 2): the conic through them and the circle points
 * I and J.
 */
public class CircleBy3 extends ConstraintBase {

	public Circle circle;

	public PGElement[] createElements(ElementFactory factory) {
		circle = new Circle(factory);
		circle.isCircle = true;
		elements = new PGElement[] { circle };
		return elements;
	}

	public void updateGeometry() {
		Circle.through(((PointNode) parents[0]).vector, ((PointNode) parents[1]).vector,
				((PointNode) parents[2]).vector, Euclidean.CIRCLE_POINT_I, Euclidean.CIRCLE_POINT_J, circle.matrix);
	}
}
