package app.editor;

import de.telnetec.geometry.Euclidean;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * A Moebius map of the plane, z ↦ (az + b)/(cz + d), or with orientation -1 its mirror image, the
 * conjugate of that (an inversion in a circle: TrReflection). A point (x, y) is z = x + j·y with
 * j² = -1 (Complex.multiply on pairs), which for real x and y is the complex number x + iy; so the
 * map also acts on complex points. Each coefficient is a pair: its first parts are kept in first,
 * its second parts in second, each in the upper left 2×2 block in the row layout (a, b in the
 * first column, c, d in the second), as the steps write them.
 */
public class ComplexTransformElement extends TransformElement {

	public final Vector2Cache first = new Vector2Cache(), second = new Vector2Cache();

	/** Set for a map made from point pairs (TrMoebius); off for a conic's reflection. */
	public boolean complexMode;

	/** 1 for a Moebius map, -1 for its conjugate. */
	public int orientation = 1;

	/** The coefficients a, b, c, d as pairs, taken from the matrices by refresh. */
	private final Complex[] coefficients = new Complex[8];

	public ComplexTransformElement(ElementFactory kernel) {
		super(kernel);
		for (int i = 0; i < coefficients.length; i++) {
			coefficients[i] = new Complex();
		}
	}

	public Vector2Cache getFirstMatrix() {
		return first;
	}

	public Vector2Cache getSecondMatrix() {
		return second;
	}

	public Vector2Cache firstMatrix() {
		return first;
	}

	public Vector2Cache secondMatrix() {
		return second;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	/**
	 * Takes the coefficients from the matrices, after the step wrote them; the map is valid when
	 * ad - bc is not zero.
	 */
	public void refresh() {
		coefficients[0].setRect(first.re00, first.im00);
		coefficients[1].setRect(second.re00, second.im00);
		coefficients[2].setRect(first.re10, first.im10);
		coefficients[3].setRect(second.re10, second.im10);
		coefficients[4].setRect(first.re01, first.im01);
		coefficients[5].setRect(second.re01, second.im01);
		coefficients[6].setRect(first.re11, first.im11);
		coefficients[7].setRect(second.re11, second.im11);
		Complex ad1 = new Complex(), ad2 = new Complex(), bc1 = new Complex(), bc2 = new Complex();
		Complex.multiply(coefficients[0], coefficients[1], coefficients[6], coefficients[7], ad1, ad2);
		Complex.multiply(coefficients[2], coefficients[3], coefficients[4], coefficients[5], bc1, bc2);
		valid = !ad1.subtract(bc1).isAlmostZero() || !ad2.subtract(bc2).isAlmostZero();
	}

	/**
	 * The image of p: with Z = (p₀ + j·p₁, p₂) the point's pair, the image is (aZ₀ + bZ₁)/(cZ₀ + dZ₁);
	 * backward the inverse map, whose matrix is [[d, -b], [-c, a]]. The quotient is written
	 * homogeneously: n·conj(m) over m·conj(m), conj the sign change of the j-part.
	 */
	public void mapPoint(Vec p, Vec out, boolean backward) {
		Complex z1 = new Complex(p.re0, p.im0), z2 = new Complex(p.re1, p.im1), w = new Complex(p.re2, p.im2);
		Complex[] k = coefficients;
		Complex a1 = k[0], a2 = k[1], b1 = k[2], b2 = k[3], c1 = k[4], c2 = k[5], d1 = k[6], d2 = k[7];
		if (backward) {
			if (orientation < 0) {
				// the inverse of conj∘M is M⁻¹∘conj
				z2.negate();
			}
			a1 = k[6];
			a2 = k[7];
			d1 = k[0];
			d2 = k[1];
			b1 = new Complex(k[2]).negate();
			b2 = new Complex(k[3]).negate();
			c1 = new Complex(k[4]).negate();
			c2 = new Complex(k[5]).negate();
		}
		Complex n1 = new Complex(), n2 = new Complex(), m1 = new Complex(), m2 = new Complex();
		Complex.multiply(a1, a2, z1, z2, n1, n2);
		n1.add(new Complex(b1).multiply(w));
		n2.add(new Complex(b2).multiply(w));
		Complex.multiply(c1, c2, z1, z2, m1, m2);
		m1.add(new Complex(d1).multiply(w));
		m2.add(new Complex(d2).multiply(w));
		Complex x = new Complex(), y = new Complex();
		Complex.multiply(n1, n2, m1, new Complex(m2).negate(), x, y);
		Complex s = new Complex(m1).multiply(m1).add(new Complex(m2).multiply(m2));
		if (orientation < 0 && !backward) {
			y.negate();
		}
		out.setComplexes(x, y, s);
		out.normalizeByLargest();
	}

	public boolean mapsLines() {
		return false;
	}

	public void mapLine(Vec l, Vec out, boolean backward) {
		throw new UnsupportedOperationException("a Moebius map takes lines to circles");
	}

	/**
	 * The image of a circle: the circle through the images of three of its points (complex ones
	 * where the lines drawn to find them miss it); no other conic has a conic image.
	 */
	public boolean mapConic(Circle c, Vector2Cache out, boolean backward) {
		if (!c.isCircle) {
			return false;
		}
		Vec[] p = new Vec[3];
		for (int i = 0; i < 3; i++) {
			p[i] = new Vec().randomPointOn(c.matrix);
			mapPoint(p[i], p[i], backward);
		}
		Circle.through(p[0], p[1], p[2], Euclidean.CIRCLE_POINT_I, Euclidean.CIRCLE_POINT_J, out);
		return true;
	}

	/** Circles and lines go to circles (or lines). */
	public boolean keepsCircles() {
		return true;
	}

	public String getDescription(Kernel port) {
		return (complexMode ? "Moebius " : "Inversion ") + name;
	}
}
