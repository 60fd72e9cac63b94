package app.editor;

import de.telnetec.geometry.Euclidean;
import de.telnetec.math.Vec;

/**
 * A line of the construction: vector [a, b, c] is the line ax + by + c = 0.
 */
public class Line extends PointNode {

	/** The coefficients a, b, c: the vector (ConicCurve's hit test reads them by this name). */
	public final Vec coefficients = vector;

	public Line(ElementFactory factory) {
		super(factory);
		Coords c = ownCoords();
		c.color = 3;
		c.lineSize = 1;
	}

	/** Where the line starts: an unbounded line runs out to its point at infinity. */
	public Vec getStartBound() {
		return new Vec().product(vector, Euclidean.LINE_AT_INFINITY);
	}

	/** Where the line ends: an unbounded line runs out to its point at infinity. */
	public Vec getEndBound() {
		return new Vec().product(vector, Euclidean.LINE_AT_INFINITY);
	}

	@Override
	public BaseElement accept(HandleFactory factory) {
		return factory.create(this);
	}
}
