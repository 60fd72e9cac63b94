package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

/**
 * A number of the construction (an angle, AngleElement, is one): its value, which a step computes
 * and others read (a rotation by it, TrRotationPNumb). To a script the element is its value.
 */
public class NumberElement extends PGElement {

	public Complex value = new Complex();

	public NumberElement(ElementFactory factory) {
		super(factory);
	}

	public boolean hasValue() {
		return true;
	}

	public Expression getValue() {
		return value;
	}

	/** The label for the number taken in one direction: the name, and -name for direction -1. */
	public String getLabel(int direction) {
		return (direction < 0 ? "-" : "") + getLabel();
	}
}
