package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * An angle of the construction, drawn as a mark: its vertex centerPoint and a point on each of its
 * arms, startPoint and endPoint (AngleMarker), or, for the angle between two lines, those lines,
 * firstLine and secondLine (AngleArcDrawer). angleParam, when set, is the size of the angle in
 * radians, and the mark then sweeps that far from the start arm; without it the mark runs from
 * arm to arm. A reversed angle shows the larger side; one with an arrow marks a right angle by a
 * square. As a number its value is the size of the angle, measured in the geometry of its step.
 */
public class AngleElement extends NumberElement {

	public final Vec centerPoint = new Vec(0, 0, 1);

	public final Vec startPoint = new Vec(0, 0, 1);

	public final Vec endPoint = new Vec(0, 0, 1);

	public DoubleValue angleParam;

	/** The two lines of an angle between lines; null for an angle at a point. */
	public Line firstLine, secondLine;

	public boolean reversed;

	public boolean arrow;

	public AngleElement(ElementFactory factory) {
		super(factory);
		Coords c = ownCoords();
		c.color = 9;
		c.size = 3;
	}

	public boolean isReversed() {
		return reversed;
	}

	public boolean hasArrow() {
		return arrow;
	}

	@Override
	public BaseElement accept(HandleFactory factory) {
		return factory.create(this);
	}
}
