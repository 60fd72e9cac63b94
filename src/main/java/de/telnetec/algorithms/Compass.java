package de.telnetec.algorithms;

import app.editor.Circle;
import app.editor.ConstraintBase;
import app.editor.ElementFactory;
import app.editor.PointNode;

import de.telnetec.geometry.PGElement;

/**
 * The circle about a centre (parent 2) whose radius is the distance of two points (parents 0 and
 * 1), as a pair of compasses carries it over.
 */
public class Compass extends ConstraintBase {

	public Circle circle;

	public PGElement[] createElements(ElementFactory factory) {
		circle = new Circle(factory);
		circle.isCircle = true;
		elements = new PGElement[] { circle };
		return elements;
	}

	public void updateGeometry() {
		geometry.circleByRadius(((PointNode) parents[2]).vector,
				geometry.squaredDistance(((PointNode) parents[0]).vector, ((PointNode) parents[1]).vector), circle.matrix);
	}
}
