package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * Computes a basis of coordinates (BasisElement) from the points of its step (Basis): its origin t,
 * the points u and v of its units on the axes, its unit point e and its line at infinity f, and
 * the matrices of the map from the basis's coordinates to the plane's (transform) and back
 * (inverse), both in the row layout. One point gives a translated basis, two a similar one (the
 * second point is (1, 0)), three an affine one ((1, 0) and (0, 1)), four a projective one ((1, 0),
 * (0, 1) and (1, 1)).
 */
public class BasisCalculator {

	public final Vec t = new Vec(), u = new Vec(), v = new Vec(), e = new Vec(), f = new Vec();

	public final Vector2Cache transform = new Vector2Cache(), inverse = new Vector2Cache();

	private BasisElement element;

	public BasisElement getElement() {
		return element;
	}

	public void setElement(BasisElement element) {
		this.element = element;
	}

	/** Computes the basis from its step's points, and the element's transforms from it. */
	public void update() {
		PGElement[] p = element.getParents();
		Vec o = point(p, 0), x = new Vec(), y = new Vec();
		Vector2Cache map = new Vector2Cache();
		if (p.length < 4) {
			// the map (columns: the images of the axes' directions and of the origin)
			if (p.length >= 2) {
				x.set(point(p, 1)).subtract(o);
			} else {
				x.setReal3(1, 0, 0);
			}
			if (p.length >= 3) {
				y.set(point(p, 2)).subtract(o);
			} else {
				y.setAll(-x.re1, -x.im1, x.re0, x.im0, 0, 0);
			}
			map.setColumns(x, y, o);
		} else {
			Vector2Cache standard = frame(new Vec(0, 0, 1), new Vec(1, 0, 1), new Vec(0, 1, 1), new Vec(1, 1, 1));
			map.assign(frame(o, point(p, 1), point(p, 2), point(p, 3))).multiply(new Vector2Cache().setInverse(standard));
		}
		map.normalize();
		transform.assign(map).transpose();
		inverse.setInverse(transform).normalize();
		t.setReal3(0, 0, 1).transform(transform).normalizeByLargest();
		u.setReal3(1, 0, 1).transform(transform).normalizeByLargest();
		v.setReal3(0, 1, 1).transform(transform).normalizeByLargest();
		e.setReal3(1, 1, 1).transform(transform).normalizeByLargest();
		f.setReal3(0, 0, 1).transform(new Vector2Cache().setAdjoint(transform)).normalizeByLargest();
		element.primaryVector.assign(transform);
		element.secondaryVector.assign(inverse);
	}

	/** The parent point i, scaled to z = 1. */
	private static Vec point(PGElement[] p, int i) {
		return new Vec(((PointNode) p[i]).vector).normalizeThird();
	}

	/** The matrix taking [1,0,0], [0,1,0], [0,0,1] and [1,1,1] to a, b, c and d. */
	private static Vector2Cache frame(Vec a, Vec b, Vec c, Vec d) {
		Vector2Cache l = new Vector2Cache().setColumns(a, b, c);
		Vec lambda = new Vec().mulMatrixVec(new Vector2Cache().setInverse(l), d);
		return l.multiply(new Vector2Cache().setDiagonal(lambda));
	}
}
