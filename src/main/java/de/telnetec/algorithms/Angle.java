package de.telnetec.algorithms;

import app.editor.AngleElement;
import app.editor.ConstraintBase;
import app.editor.ElementFactory;
import app.editor.Line;
import app.editor.PointNode;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * An angle, shown as an angle mark: the angle at a vertex (parent 1) from one point (parent 0) to
 * another (parent 2), or, with two parents, the angle between two lines at the point where they
 * meet.
 */
public class Angle extends ConstraintBase {

	public AngleElement angle;

	public PGElement[] createElements(ElementFactory factory) {
		angle = new AngleElement(factory);
		elements = new PGElement[] { angle };
		return elements;
	}

	public void updateGeometry() {
		if (parents.length == 2) {
			angle.firstLine = (Line) parents[0];
			angle.secondLine = (Line) parents[1];
			angle.centerPoint.product(angle.firstLine.vector, angle.secondLine.vector).normalize();
			angle.startPoint.set(angle.firstLine.getEndBound());
			angle.endPoint.set(angle.secondLine.getEndBound());
		} else {
			angle.startPoint.set(((PointNode) parents[0]).vector);
			angle.centerPoint.set(((PointNode) parents[1]).vector);
			angle.endPoint.set(((PointNode) parents[2]).vector);
		}
		// The value is the angle from the start arm to the end arm (between the two lines).
		geometry.angle(new Vec().setCross(angle.centerPoint, angle.startPoint), new Vec().setCross(angle.centerPoint, angle.endPoint),
				angle.value);
	}
}
