package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Point;

/**
 * An element given by one homogeneous vector: a point (ElementReference) or a line (Line). The
 * vector is read under the names vector, position and fill, which are one and the same Vec; tail
 * is the offset of the point's label in pixels (y up), labelInfo the place of a line's label.
 */
public class PointNode extends PGElement {

	public final Vec vector = new Vec(0, 0, 1);

	public final Vec position = vector;

	public final Vec fill = vector;

	/** The vector once more, under the name the transformations read it by. */
	public final Vec coordinates = vector;

	/** The vector once more, under the name the hyperbolic port's line view reads it by (ConicCurve). */
	public final Vec conic = vector;

	public final Point tail = new Point(3, 3);

	public final LabelInfo labelInfo = new LabelInfo(vector);

	public PointNode(ElementFactory factory) {
		super(factory);
	}

	/** A finite point is the list [x, y]; a line, or a point at infinity, its three coordinates. */
	public ExpressionList toVector() {
		if (this instanceof ElementReference && !vector.isLastNearZero()) {
			Vec n = new Vec(vector).normalizeThird();
			ExpressionList xy = new ExpressionList();
			xy.add(new Complex(n.re0, n.im0));
			xy.add(new Complex(n.re1, n.im1));
			return xy;
		}
		return vector.toVector();
	}

	public String stringValue() {
		return toVector().stringValue();
	}
}
