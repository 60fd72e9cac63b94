package de.telnetec.algorithms;

import app.editor.ConstraintBase;
import app.editor.ElementFactory;
import app.editor.Line;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * A free line: made from no parents, given by its free coordinates [a, b, c] (ax + by + c = 0).
 */
public class FreeLine extends ConstraintBase {

	public Vec coordinates = new Vec(0, 1, 0);

	public Line line;

	public PGElement[] createElements(ElementFactory factory) {
		line = new Line(factory);
		elements = new PGElement[] { line };
		return elements;
	}

	public void updateGeometry() {
		line.vector.set(coordinates);
	}

	@Override
	public void getValues(Vector v) {
		v.addElement(coordinates);
	}

	@Override
	public void setValues(Vector v) {
		coordinates.set((Vec) v.elementAt(0));
	}
}
