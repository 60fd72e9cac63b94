package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * Projective maps given by points.
 */
public class Geometry {

	/** The four corners (0,0), (1,0), (1,1), (0,1) of the unit square, homogeneous. */
	private static final Vec[] SQUARE = { new Vec(0, 0, 1), new Vec(1, 0, 1), new Vec(1, 1, 1), new Vec(0, 1, 1) };

	/**
	 * The projective map (entry reIJ in row I, column J, as Vec.mulMatrixVec applies it) that takes
	 * the corners (0,0), (1,0), (1,1), (0,1) of the unit square to a, b, c, d (homogeneous), up to a
	 * factor. It is singular when three of the points lie on a line.
	 */
	public static Vector2Cache fromVecs(Vec a, Vec b, Vec c, Vec d) {
		Vector2Cache square = frame(SQUARE[0], SQUARE[1], SQUARE[2], SQUARE[3]);
		Vector2Cache squareInverse = new Vector2Cache().multiplyReversed(square).transposeBlocks();
		return frame(a, b, c, d).leftMultiply(squareInverse);
	}

	/**
	 * The map that takes (1,0,0), (0,1,0), (0,0,1) and (1,1,1) to p1, p2, p3, p4: the columns are
	 * p1, p2, p3 scaled by the factors that sum them to p4.
	 */
	private static Vector2Cache frame(Vec p1, Vec p2, Vec p3, Vec p4) {
		Vector2Cache columns = new Vector2Cache().setFromRows(p1, p2, p3).transpose();
		Vector2Cache adjugate = new Vector2Cache().multiplyReversed(columns).transposeBlocks();
		Vec factors = new Vec().mulMatrixVec(adjugate, p4);
		Vec c1 = new Vec(p1).mulComplex(new Complex(factors.re0, factors.im0));
		Vec c2 = new Vec(p2).mulComplex(new Complex(factors.re1, factors.im1));
		Vec c3 = new Vec(p3).mulComplex(new Complex(factors.re2, factors.im2));
		return new Vector2Cache().setFromRows(c1, c2, c3).transpose();
	}
}
