package app.editor;

import de.telnetec.math.Vec;

/**
 * An arc of a conic: the part of the conic (its matrix) from pointA through pointB to pointC
 * (HyperbolicConicView and SphericalConicArc draw only that part).
 */
public class ElementData extends Circle {

	public final Vec pointA = new Vec(0, 0, 1), pointB = new Vec(0, 0, 1), pointC = new Vec(0, 0, 1);

	public ElementData(ElementFactory factory) {
		super(factory);
	}
}
