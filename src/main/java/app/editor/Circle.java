package app.editor;

import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * A conic of the construction (a circle is the conic through the circle points I and J): the
 * points p with pᵀ matrix p = 0. The matrix is symmetric, entry reIJ in row I, column J as
 * Vec.mulMatrixVec reads it. isCircle is set by the steps that make circles, isConic and
 * isParabola by classify.
 */
public class Circle extends PGElement {

	public final Vector2Cache matrix = new Vector2Cache();

	public boolean isCircle;

	/** A proper conic: its matrix is not singular (a pair of lines is not). */
	public boolean isConic;

	/** A proper conic that touches the line at infinity. */
	public boolean isParabola;

	public Circle(ElementFactory factory) {
		super(factory);
		Coords c = ownCoords();
		c.color = 3;
		c.lineSize = 1;
	}

	/**
	 * Sorts the conic by its matrix (ConstraintBase.compute does so after each computation): proper
	 * (not a pair of lines), and a parabola (touching the line at infinity).
	 */
	public void classify() {
		Complex minor = new Complex(matrix.re00, matrix.im00).multiply(new Complex(matrix.re11, matrix.im11))
				.subtract(new Complex(matrix.re01, matrix.im01).multiply(new Complex(matrix.re10, matrix.im10)));
		isConic = !near(new Complex().setWideProduct(matrix), Math.pow(matrix.norm(), 3));
		isParabola = isConic && near(minor, Math.pow(matrix.norm(), 2));
	}

	/** The centre: the pole of the line at infinity. */
	public Vec getCenter(Vec out) {
		Vector2Cache adj = new Vector2Cache();
		adjoint(matrix, adj);
		return out.mulMatrixVec(adj, Euclidean.LINE_AT_INFINITY);
	}

	/** Whether the matrix is that of a circle: equal real diagonal entries for x² and y², no xy term. */
	public static boolean circleMatrix(Vector2Cache m) {
		double s = Math.sqrt(m.re00 * m.re00 + m.im00 * m.im00);
		double tol = 1e-9 * Math.max(s, 1e-300);
		return s > 0 && Math.abs(m.re00 - m.re11) < tol && Math.abs(m.im00 - m.im11) < tol
				&& Math.abs(m.re01) < tol && Math.abs(m.im01) < tol;
	}

	private static boolean near(Complex c, double scale) {
		return Math.sqrt(c.normSquared()) <= 1e-10 * scale;
	}

	/** out = adj(m), the transposed matrix of cofactors: m adj(m) = det(m) I. out may be m. */
	public static void adjoint(Vector2Cache m, Vector2Cache out) {
		Complex[][] a = entries(m);
		Complex[][] c = new Complex[3][3];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				int i1 = (i + 1) % 3, i2 = (i + 2) % 3, j1 = (j + 1) % 3, j2 = (j + 2) % 3;
				// cofactor of a[i][j]; the cyclic order of rows and columns gives its sign
				c[j][i] = new Complex(a[i1][j1]).multiply(a[i2][j2])
						.subtract(new Complex(a[i1][j2]).multiply(a[i2][j1]));
			}
		}
		setEntries(out, c);
	}

	/**
	 * out = the conic through the five points: of the pencil of conics through a, b, c, d spanned by
	 * the line pairs (b c)(a d) and (a b)(c d), the one through e.
	 */
	public static void through(Vec a, Vec b, Vec c, Vec d, Vec e, Vector2Cache out) {
		Vector2Cache c1 = linePair(new Vec().product(b, c), new Vec().product(a, d));
		Vector2Cache c2 = linePair(new Vec().product(a, b), new Vec().product(c, d));
		out.sandwich(c2, c1, e);
		normalize(out);
	}

	/** The degenerate conic made of two lines: the symmetric part of their outer product. */
	public static Vector2Cache linePair(Vec l, Vec m) {
		return new Vector2Cache().setFromVecProduct(l, m).doubleSymmetric();
	}

	/**
	 * Scales the matrix so that its entry of largest modulus becomes 1: a conic that is real up to a
	 * complex factor gets real entries.
	 */
	public static void normalize(Vector2Cache m) {
		Complex[][] a = entries(m);
		Complex largest = a[0][0];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				if (a[i][j].normSquared() > largest.normSquared()) {
					largest = a[i][j];
				}
			}
		}
		if (largest.normSquared() == 0) {
			m.setZero();
			return;
		}
		Complex f = new Complex(largest).invert();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				a[i][j].multiply(f);
			}
		}
		setEntries(m, a);
	}

	private static Complex[][] entries(Vector2Cache m) {
		return new Complex[][] {
				{ new Complex(m.re00, m.im00), new Complex(m.re01, m.im01), new Complex(m.re02, m.im02) },
				{ new Complex(m.re10, m.im10), new Complex(m.re11, m.im11), new Complex(m.re12, m.im12) },
				{ new Complex(m.re20, m.im20), new Complex(m.re21, m.im21), new Complex(m.re22, m.im22) } };
	}

	private static void setEntries(Vector2Cache m, Complex[][] a) {
		m.setAllEntries(a[0][0].re, a[0][0].im, a[0][1].re, a[0][1].im, a[0][2].re, a[0][2].im,
				a[1][0].re, a[1][0].im, a[1][1].re, a[1][1].im, a[1][2].re, a[1][2].im,
				a[2][0].re, a[2][0].im, a[2][1].re, a[2][1].im, a[2][2].re, a[2][2].im);
	}

	@Override
	public BaseElement accept(HandleFactory factory) {
		return factory.create(this);
	}

	/** The conic's matrix, as the list of its rows. */
	public ExpressionList toVector() {
		return matrix.toVector();
	}

	public String stringValue() {
		return toVector().stringValue();
	}
}
