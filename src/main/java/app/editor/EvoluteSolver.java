package app.editor;

import de.telnetec.geometry.Euclidean;
import de.telnetec.math.Vec;

/**
 * Finds a centre of curvature of a traced curve (LocusTracer draws an Evolute with it): the centre
 * of the circle through three points close together on the curve.
 */
public class EvoluteSolver {

	/** out = the centre of the circle through a, b and c: the pole of the line at infinity. */
	public void compute(Vec a, Vec b, Vec c, Vec out) {
		Vector2Cache circle = new Vector2Cache();
		Circle.through(a, b, c, Euclidean.CIRCLE_POINT_I, Euclidean.CIRCLE_POINT_J, circle);
		Circle.adjoint(circle, circle);
		out.mulMatrixVec(circle, Euclidean.LINE_AT_INFINITY);
	}
}
