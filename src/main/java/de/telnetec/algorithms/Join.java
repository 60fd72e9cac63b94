/*
 * Computes the line as the cross product of the two points' vectors, then normalizes it.
 */
package de.telnetec.algorithms;

import app.editor.ConstraintBase;
import app.editor.ElementFactory;
import app.editor.Line;
import app.editor.PointNode;
import app.editor.Symmetric;

import de.telnetec.geometry.PGElement;

/**
 * The line through two points (parents 0 and 1): their cross product.
 */
public class Join extends ConstraintBase implements Symmetric {

	public Line line;

	public PGElement[] createElements(ElementFactory factory) {
		line = new Line(factory);
		elements = new PGElement[] { line };
		return elements;
	}

	public void updateGeometry() {
		// Coincident points give the zero vector here.
		line.vector.product(((PointNode) parents[0]).vector, ((PointNode) parents[1]).vector).normalize();
	}

	/**
	 * Swapping the parents only flips the sign of the cross product, which is the same line.
	 */
	public boolean isSymmetric() {
		return true;
	}
}
