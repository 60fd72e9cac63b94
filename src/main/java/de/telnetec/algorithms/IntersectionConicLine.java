package de.telnetec.algorithms;

import app.editor.Circle;
import app.editor.ConstraintBase;
import app.editor.ElementFactory;
import app.editor.ElementReference;
import app.editor.PointNode;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * The two points where a conic (parent 0) and a line (parent 1) meet; complex where the line
 * misses the conic. When the construction moves, each output stays the intersection nearer to
 * where it was, so the two do not swap.
 */
public class IntersectionConicLine extends ConstraintBase {

	public ElementReference first, second;

	private final Vec a = new Vec(), b = new Vec();

	private boolean placed;

	public PGElement[] createElements(ElementFactory factory) {
		first = new ElementReference(factory);
		second = new ElementReference(factory);
		elements = new PGElement[] { first, second };
		return elements;
	}

	public void updateGeometry() {
		((Circle) parents[0]).matrix.fixedPointPair(((PointNode) parents[1]).vector, a, b);
		a.normalizeByLargest();
		b.normalizeByLargest();
		if (placed && a.distance(first.vector) + b.distance(second.vector) > a.distance(second.vector) + b.distance(first.vector)) {
			first.vector.set(b);
			second.vector.set(a);
		} else {
			first.vector.set(a);
			second.vector.set(b);
		}
		placed = true;
	}
}
