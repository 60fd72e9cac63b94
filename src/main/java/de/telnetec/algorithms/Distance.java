package de.telnetec.algorithms;

import app.editor.ConstraintBase;
import app.editor.DistanceDescriptor;
import app.editor.ElementFactory;
import app.editor.PointNode;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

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
		Vec a = new Vec(((PointNode) parents[0]).vector).normalizeThird();
		Vec b = new Vec(((PointNode) parents[1]).vector).normalizeThird();
		double dx = a.re0 - b.re0, dy = a.re1 - b.re1;
		distance.value.setRect(Math.sqrt(dx * dx + dy * dy), 0);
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
