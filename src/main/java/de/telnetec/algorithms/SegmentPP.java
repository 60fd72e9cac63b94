/*
 * Each update copies the two endpoints into the edge's own vertices, then sets the edge's line as
 * their cross product. The vertices mark where the drawn segment stops.
 */
package de.telnetec.algorithms;

import app.editor.ConstraintBase;
import app.editor.Edge;
import app.editor.ElementFactory;
import app.editor.PointNode;
import app.editor.Symmetric;

import de.telnetec.geometry.PGElement;

/**
 * The segment between two points (parents 0 and 1): their line, bounded by the two points.
 */
public class SegmentPP extends ConstraintBase implements Symmetric {

	public Edge edge;

	public PGElement[] createElements(ElementFactory factory) {
		edge = new Edge(factory);
		elements = new PGElement[] { edge };
		return elements;
	}

	public void updateGeometry() {
		// Each vertex is a copy scaled by normalizeThird; the parents' vectors are left unchanged.
		edge.startVertex.set(((PointNode) parents[0]).vector).normalizeThird();
		edge.endVertex.set(((PointNode) parents[1]).vector).normalizeThird();
		// The line is built from the parents' own vectors, as Join does.
		edge.vector.product(((PointNode) parents[0]).vector, ((PointNode) parents[1]).vector).normalize();
	}

	/**
	 * Swapping the endpoints only flips the line's sign and keeps the same segment.
	 */
	public boolean isSymmetric() {
		return true;
	}
}
