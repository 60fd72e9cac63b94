package de.telnetec.algorithms;

import app.editor.Circle;
import app.editor.ConstraintBase;
import app.editor.ElementFactory;
import app.editor.ElementReference;
import app.editor.PointNode;
import app.editor.Vector2Cache;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * The second point where a line (parent 1) meets a conic (parent 0), given the first (parent 2).
 * With r another point of the line, the line's points are p + t r, and pᵀCp = 0 leaves t = -2
 * pᵀCr / rᵀCr: the point is (rᵀCr) p - 2 (pᵀCr) r.
 */
public class OtherIntersectionCL extends ConstraintBase {

	public ElementReference point;

	public PGElement[] createElements(ElementFactory factory) {
		point = new ElementReference(factory);
		elements = new PGElement[] { point };
		return elements;
	}

	public void updateGeometry() {
		Vector2Cache c = ((Circle) parents[0]).matrix;
		Vec l = ((PointNode) parents[1]).vector;
		Vec p = ((PointNode) parents[2]).vector;
		Vec r = otherPoint(l, p);
		Complex rcr = new Complex().setMixedProduct(c, r);
		Complex pcr = new Complex().setProductVec(p, new Vec().mulMatrixVec(c, r)).scale(-2);
		Vec q = new Vec(r).mulComplex(pcr);
		point.vector.set(p).mulComplex(rcr).add(q);
		point.vector.normalizeByLargest();
	}

	/** A point of the line l other than p: of l's meets with the three axes, the one farthest from p. */
	private static Vec otherPoint(Vec l, Vec p) {
		Vec best = null;
		double bestNorm = -1;
		for (Vec axis : new Vec[] { Vec.unitZ, Vec.unitX, Vec.unitY }) {
			Vec r = new Vec().product(l, axis).normalize();
			double n = new Vec().product(r, p).normSquared();
			if (n > bestNorm) {
				best = r;
				bestNorm = n;
			}
		}
		return best;
	}
}
