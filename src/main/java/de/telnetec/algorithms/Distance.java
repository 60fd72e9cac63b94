package de.telnetec.algorithms;

import app.editor.ConstraintBase;
import app.editor.DistanceDescriptor;
import app.editor.ElementFactory;
import app.editor.PointNode;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

/**
 * The distance of two points (parents 0 and 1), shown as a text between them (DistanceDescriptor).
 */
public class Distance extends ConstraintBase {

	public DistanceDescriptor distance;

	public PGElement[] createElements(ElementFactory factory) {
		distance = new DistanceDescriptor(factory);
		elements = new PGElement[] { distance };
		return elements;
	}

	public void updateGeometry() {
		// measured in the step's geometry: the plane's, or that of the basis it was made in
		Complex d = geometry.squaredDistance(((PointNode) parents[0]).vector, ((PointNode) parents[1]).vector).sqrt();
		distance.value.setRect(d.re, d.im);
		geometry.midpoint(((PointNode) parents[0]).vector, ((PointNode) parents[1]).vector, distance.position);
		distance.position.normalize();
	}

	/** Names the distance, unless the file named it. */
	@Override
	public void finish() {
		if (distance.name == null) {
			distance.name = distance.freeName();
		}
		super.finish();
	}
}
