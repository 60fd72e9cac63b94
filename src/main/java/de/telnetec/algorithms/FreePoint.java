/*
 * The point's place lives in position alone. Each update copies it into the output point. Dragging
 * and restored values change only position, so the point moves at the next computation.
 */
package de.telnetec.algorithms;

import app.editor.ConstraintBase;
import app.editor.ElementFactory;
import app.editor.ElementReference;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * A free point: made from no parents, placed at its free coordinates, dragged anywhere.
 */
public class FreePoint extends ConstraintBase {

	/**
	 * Homogeneous coordinates with the third as the scale: the default (0, 0, 1) is the origin.
	 */
	public Vec position = new Vec(0, 0, 1);

	public ElementReference point;

	public PGElement[] createElements(ElementFactory factory) {
		point = new ElementReference(factory);
		elements = new PGElement[] { point };
		return elements;
	}

	public void updateGeometry() {
		point.vector.set(position);
	}

	@Override
	public boolean isDraggable() {
		return true;
	}

	@Override
	public void setDragVector(PGElement el, Vec v) {
		position.set(v);
	}

	@Override
	public void getValues(Vector v) {
		v.addElement(position);
	}

	@Override
	public void setValues(Vector v) {
		position.set((Vec) v.elementAt(0));
	}
}
