package de.telnetec.geometry;

import app.editor.ModeKind;
import app.editor.Vector2Cache;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * Hyperbolic geometry in the Klein model: the points inside the unit circle x² + y² = z², which is
 * the absolute; distances are half the logarithm of a cross-ratio with it.
 */
public class Hyperbolic extends ModeKind {

	{
		conic = new Vector2Cache(1, 1, -1, 0, 0, 0);
		dualConic = new Vector2Cache(1, 1, -1, 0, 0, 0);
		distanceFactor = new Complex(0.5, 0);
		angleFactor = new Complex(0, -0.5);
	}

	public boolean isHyperbolic() {
		return true;
	}

	/**
	 * The midpoint of a and b: a·√(−b·b) + b·√(−a·a) (products with the absolute, negative for
	 * the points of the plane inside it), so that two real points of the disk give the real point
	 * between them (the general formula would give it times i).
	 */
	public void midpoint(Vec a, Vec b, Vec out) {
		Vec sa = new Vec(a).mulComplex(form(b, b).negate().sqrt());
		out.set(b).mulComplex(form(a, a).negate().sqrt()).add(sa);
	}
}
