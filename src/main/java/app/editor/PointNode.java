package app.editor;

import de.telnetec.geometry.PGElement;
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

	public final Point tail = new Point(3, 3);

	public final LabelInfo labelInfo = new LabelInfo(vector);

	public PointNode(ElementFactory factory) {
		super(factory);
	}
}
