/*
 * Holds a 3×3 matrix of complex numbers as eighteen double fields (reIJ, imIJ) and changes it in
 * place: most mutators return this for chaining and then recompute isIdentityCached by exact
 * comparison with IDENTITY. Besides entrywise and matrix arithmetic, it treats a matrix as a
 * symmetric form, as the six-value constructor builds one. It can build cross-product matrices,
 * make a degenerate matrix rank one by adding a multiple of such a matrix, and split the result
 * into two vectors; fixedPointPair, intersectCircle and intersectFourPoints chain these steps.
 * Many steps borrow static scratch objects shared by every instance and thread. The int state
 * marks a matrix invalid when nonzero and takes part in equality.
 */
package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

/**
 * Implements the editor's expression and copy interfaces so a matrix can serve as a script value;
 * copyFrom, copyTo and matchesObject cast their argument to Vector2Cache, so any other type throws
 * ClassCastException.
 */
public final class Vector2Cache implements Marker2, CopyableValue,
		Prototype, Expression {

	/**
	 * Java's defaults make all 18 parts 0.0 in a matrix from the no-argument constructor, and the
	 * six-value constructor relies on this for the imaginary parts it never sets.
	 */
	public double re00, im00, re01, im01, re02, im02, re10, im10, re11, im11,
			re12, im12, re20, im20, re21, im21, re22, im22;

	public Vec unitVecPlus = new Vec(1.0, 0, 0, 1.0, 0, 0);

	public Vec unitVecMinus = new Vec(1.0, 0, 0, -1.0, 0, 0);

	/**
	 * 0 for a valid matrix. setZero and a singular setInverse set it to 1, resetZero sets it to 0,
	 * assign copies it and setFromVec takes v.status. toString appends " invalid" whenever it is
	 * not 0, and equalsMatrix compares it, so a state-1 matrix never equals IDENTITY.
	 */
	public int state;

	/**
	 * Refreshed by most mutators through isIdentity(). The four-value constructor stores its flag
	 * argument as given instead, which is how IDENTITY gets true without comparing itself against
	 * the not yet assigned IDENTITY field.
	 */
	public boolean isIdentityCached = false;

	/**
	 * Must stay declared before the other static matrices. Static fields initialise in text order,
	 * and the six-value constructor calls isIdentity, which reads IDENTITY; declared later,
	 * IDENTITY would still be null there and equalsMatrix would throw NullPointerException.
	 */
	public static final Vector2Cache IDENTITY = new Vector2Cache(1.0, 1.0, 1.0,
			true);

	/**
	 * The six-value constructor with xx = yy = 1 and zz and all cross terms 0, so entries 00 and
	 * 11 are 1 and every other entry is 0.
	 */
	public static final Vector2Cache DIAG_ONE_ONE_ZERO = new Vector2Cache(1.0,
			1.0, 0.0, 0.0, 0.0, 0.0);

	/**
	 * −1 on the diagonal; fixedPoints pairs it with this in setProductOfPairs to get one
	 * coefficient of its cubic.
	 */
	public static final Vector2Cache NEG_IDENTITY = new Vector2Cache(-1.0,
			-1.0, -1.0, 0.0, 0.0, 0.0);

	/**
	 * Shared by every instance and thread: sqrtInPlace uses it without a lock, while trySqrt locks
	 * it.
	 */
	private static final Complex scratchComplex = new Complex();

	/**
	 * Holds the candidate cross product of two rows in rootInPlace.
	 */
	private static final Vec scratchVec = new Vec();

	/**
	 * rootInPlace builds a cross-product matrix here and hands it to scaleByRoot, which rescales
	 * it in place.
	 */
	private static final Vector2Cache scratchMatrix = new Vector2Cache();

	/**
	 * conjugateByCross locks this object while it holds the cross-product matrix of v.
	 */
	private static final Vector2Cache scratchMatrixB = new Vector2Cache();

	/**
	 * scratchMatrixC and scratchMatrixD carry the cross-product matrix and the conjugated matrix
	 * through fixedPointPair, which uses them without a lock.
	 */
	private static Vector2Cache scratchMatrixC = new Vector2Cache();

	private static Vector2Cache scratchMatrixD = new Vector2Cache();

	/**
	 * scratchVecA and scratchVecB are the two working vectors of intersectCircle.
	 */
	private static Vec scratchVecA = new Vec();

	private static Vec scratchVecB = new Vec();

	/**
	 * scratchVecC receives the cubic's solution in intersectFourPoints; scratchVecE to scratchVecH
	 * receive the vectors split from the two rank-one matrices.
	 */
	private static final Vec scratchVecC = new Vec();

	private static final Vec scratchVecD = new Vec();

	private static final Vec scratchVecE = new Vec();

	private static final Vec scratchVecF = new Vec();

	private static final Vec scratchVecG = new Vec();

	private static final Vec scratchVecH = new Vec();

	/**
	 * scratchComplexB to scratchComplexE hold intersectFourPoints' cubic coefficients, and
	 * scratchComplexF holds the multiplier drawn from the solution.
	 */
	private static final Complex scratchComplexB = new Complex();

	private static final Complex scratchComplexC = new Complex();

	private static final Complex scratchComplexD = new Complex();

	private static final Complex scratchComplexE = new Complex();

	private static final Complex scratchComplexF = new Complex();

	/**
	 * Holds the matrix this·F + m2 in intersectFourPoints; it is rebuilt for each of the two
	 * multipliers.
	 */
	private static final Vector2Cache scratchMatrixE = new Vector2Cache();

	/**
	 * Receives fixedPoints' cubic solution; scratchComplexG holds the NEG_IDENTITY pairing used as
	 * a coefficient.
	 */
	private static final Vec scratchVecI = new Vec();

	private static final Complex scratchComplexG = new Complex();

	private static final Vector2Cache scratchMatrixF = new Vector2Cache();

	/**
	 * commutesWith locks scratchComplexH, I, J and scratchVecJ in one fixed nesting order.
	 */
	private static Complex scratchComplexH = new Complex();

	private static Complex scratchComplexI = new Complex();

	private static Complex scratchComplexJ = new Complex();

	private static Vec scratchVecJ = new Vec();

	private static final Vector2Cache scratchMatrixG = new Vector2Cache();

	/**
	 * Ignores the renderer and returns stringValue(), which is always "[]"; getName gives the
	 * LaTeX form instead.
	 */
	public String render(Renderer r) {

		return stringValue();

	}

	/**
	 * Already in simplest form, so it returns the same object, not a copy.
	 */
	public Expression simplify() {
		return this;
	}

	public void setPosition(Vec v) {

	}

	/**
	 * Exact equality with IDENTITY, state included. diag(1,1,1) with state 1, or with an entry
	 * 1e-16 off, is not the identity, while −0.0 entries still match because −0.0 == 0.0 in Java.
	 */
	public boolean isIdentity() {

		return equalsMatrix(IDENTITY);

	}

	public ExpressionList toVector() {

		ExpressionList rowa = new ExpressionList();
		Complex c11 = new Complex(re00, im00);
		Complex c12 = new Complex(re01, im01);
		Complex c13 = new Complex(re02, im02);
		rowa.add(c11);
		rowa.add(c12);
		rowa.add(c13);
		ExpressionList ret = new ExpressionList();

		ret.add(rowa);

		ExpressionList rowb = new ExpressionList();
		Complex c21 = new Complex(re10, im10);
		Complex c22 = new Complex(re11, im11);
		Complex c23 = new Complex(re12, im12);
		rowb.add(c21);
		rowb.add(c22);
		rowb.add(c23);
		ret.add(rowb);

		ExpressionList rowc = new ExpressionList();
		Complex c31 = new Complex(re20, im20);
		Complex c32 = new Complex(re21, im21);
		Complex c33 = new Complex(re22, im22);
		rowc.add(c31);
		rowc.add(c32);
		rowc.add(c33);
		ret.add(rowc);
		return ret;

	}

	public boolean isLessThan(Expression e) {
		return false;
	}

	public boolean isSpecial() {
		return false;
	}

	public boolean isVector() {
		return true;
	}

	/**
	 * True as soon as any of the 18 parts reaches 1e-10 in magnitude, by isZero's test.
	 */
	public boolean isDynamic() {
		return !isZero();
	}

	/**
	 * The k-th printed row of the pmatrix holds entries 0k, 1k and 2k, which is the transpose of
	 * the rows toVector returns. A matrix whose only nonzero entry is re01 = 2 shows the 2 in the
	 * second printed row, first column.
	 */
	public String getName() {

		StringBuffer buf = new StringBuffer();

		buf.append("\\begin{pmatrix}");

		buf.append(formatRow(re00, im00, re10, im10, re20, im20));
		buf.append(formatRow(re01, im01, re11, im11, re21, im21));
		buf.append(formatRow(re02, im02, re12, im12, re22, im22));

		buf.append("\\end{pmatrix}");

		return buf.toString();

	}

	/**
	 * Joins three complex values with " & " and ends the row with two backslashes, the LaTeX row
	 * break.
	 */
	private static String formatRow(double ar, double ai, double br, double bi,
			double cr, double ci) {
		return Complex.formatRect(ar, ai) + " & " + Complex.formatRect(br, bi)
				+ " & " + Complex.formatRect(cr, ci) + "\\\\";
	}

	public int getArity() {
		return 5;
	}

	/**
	 * A Java object (15) to the script language, which reads it as a list of rows through toVector.
	 */
	public int getType() {
		return 15;
	}

	public boolean isUndefined() {
		return false;
	}

	/**
	 * All parts 0.0, state 0 and isIdentityCached false; unlike setZero, it does not mark the
	 * matrix invalid.
	 */
	public Vector2Cache() {

	}

	/**
	 * Builds diag(xx, yy, zz) with state 0. The flag becomes isIdentityCached without any check of
	 * the entries, so the cache matches the entries only when the caller passes a fitting flag.
	 */
	public Vector2Cache(double xx, double yy, double zz, boolean flag) {
		isIdentityCached = flag;
		re00 = xx;
		re10 = 0.0;
		re20 = 0.0;
		re01 = 0.0;
		re11 = yy;
		re21 = 0.0;
		re02 = 0.0;
		re12 = 0.0;
		re22 = zz;
		im00 = 0.0;
		im10 = 0.0;
		im20 = 0.0;
		im01 = 0.0;
		im11 = 0.0;
		im21 = 0.0;
		im02 = 0.0;
		im12 = 0.0;
		im22 = 0.0;
		state = 0;

	}

	/**
	 * a, b and c become entries 00, 10 and 20 (column 0), d, e and f column 1, and g, h and i
	 * column 2. isIdentity runs before state is set, which gives the right answer because state is
	 * already 0 from the field default.
	 */
	public Vector2Cache(Complex a, Complex b, Complex c, Complex d, Complex e,
			Complex f, Complex g, Complex h, Complex i) {

		re00 = a.re;
		re10 = b.re;
		re20 = c.re;
		re01 = d.re;
		re11 = e.re;
		re21 = f.re;
		re02 = g.re;
		re12 = h.re;
		re22 = i.re;

		im00 = a.im;
		im10 = b.im;
		im20 = c.im;
		im01 = d.im;
		im11 = e.im;
		im21 = f.im;
		im02 = g.im;
		im12 = h.im;
		im22 = i.im;

		isIdentityCached = isIdentity();
		state = 0;

	}

	/**
	 * Uses the same column-wise placement as the nine-Complex constructor on an existing matrix.
	 * state is reset to 0 before isIdentity runs, so a previously invalid matrix can become the
	 * identity.
	 */
	public Vector2Cache setFromComplexEntries(Complex a, Complex b, Complex c,
			Complex d, Complex e, Complex f, Complex g, Complex h, Complex i) {

		re00 = a.re;
		re10 = b.re;
		re20 = c.re;
		re01 = d.re;
		re11 = e.re;
		re21 = f.re;
		re02 = g.re;
		re12 = h.re;
		re22 = i.re;

		im00 = a.im;
		im10 = b.im;
		im20 = c.im;
		im01 = d.im;
		im11 = e.im;
		im21 = f.im;
		im02 = g.im;
		im12 = h.im;
		im22 = i.im;

		state = 0;
		isIdentityCached = isIdentity();

		return this;

	}

	/**
	 * Builds the symmetric matrix of the form xx·x² + yy·y² + zz·z² + xy·x·y + zx·z·x + yz·y·z.
	 * Each cross coefficient is split evenly between its two mirror entries, so xy = 4 gives
	 * entries 01 = 10 = 2.
	 */
	public Vector2Cache(double xx, double yy, double zz, double xy, double zx,
			double yz) {

		re00 = xx;
		re01 = re10 = xy / 2.0;
		re11 = yy;
		re20 = re02 = zx / 2.0;
		re12 = re21 = yz / 2.0;
		re22 = zz;
		state = 0;
		isIdentityCached = isIdentity();

	}

	/**
	 * Fills row 0 from x, row 1 from y and row 2 from z, real and imaginary parts alike.
	 */
	public Vector2Cache(Vec x, Vec y, Vec z) {

		re00 = x.re0;
		re10 = y.re0;
		re20 = z.re0;
		re01 = x.re1;
		re11 = y.re1;
		re21 = z.re1;
		re02 = x.re2;
		re12 = y.re2;
		re22 = z.re2;

		im00 = x.im0;
		im10 = y.im0;
		im20 = z.im0;
		im01 = x.im1;
		im11 = y.im1;
		im21 = z.im1;
		im02 = x.im2;
		im12 = y.im2;
		im22 = z.im2;
		state = 0;
		isIdentityCached = isIdentity();

	}

	/**
	 * Same placement as the three-Vec constructor, applied to an existing matrix, with state reset
	 * to 0.
	 */
	public Vector2Cache setFromRows(Vec x, Vec y, Vec z) {

		re00 = x.re0;
		re10 = y.re0;
		re20 = z.re0;
		re01 = x.re1;
		re11 = y.re1;
		re21 = z.re1;
		re02 = x.re2;
		re12 = y.re2;
		re22 = z.re2;

		im00 = x.im0;
		im10 = y.im0;
		im20 = z.im0;
		im01 = x.im1;
		im11 = y.im1;
		im21 = z.im1;
		im02 = x.im2;
		im12 = y.im2;
		im22 = z.im2;
		state = 0;
		isIdentityCached = isIdentity();
		return this;

	}

	/**
	 * Arguments come in row order, each entry as its real part and then its imaginary part, so the
	 * third and fourth arguments become entry 01.
	 */
	public Vector2Cache setAllEntries(double r00, double i00, double r01,
			double i01, double r02, double i02, double r10, double i10,
			double r11, double i11, double r12, double i12, double r20,
			double i20, double r21, double i21, double r22, double i22) {

		re00 = r00;
		re10 = r10;
		re20 = r20;
		re01 = r01;
		re11 = r11;
		re21 = r21;
		re02 = r02;
		re12 = r12;
		re22 = r22;

		im00 = i00;
		im10 = i10;
		im20 = i20;
		im01 = i01;
		im11 = i11;
		im21 = i21;
		im02 = i02;
		im12 = i12;
		im22 = i22;

		state = 0;
		isIdentityCached = isIdentity();
		return this;

	}

	public Vector2Cache(Vector2Cache m) {
		assign(m);
	}

	public void copyFrom(CopyableValue m) {
		assign((Vector2Cache) m);
	}

	/**
	 * Zeroes every part and sets state 1, so the result prints as invalid and never equals a
	 * state-0 zero matrix; resetZero gives the state-0 zero.
	 */
	public Vector2Cache setZero() {

		re00 = 0.0;
		re10 = 0.0;
		re20 = 0.0;
		re01 = 0.0;
		re11 = 0.0;
		re21 = 0.0;
		re02 = 0.0;
		re12 = 0.0;
		re22 = 0.0;
		im00 = 0.0;
		im10 = 0.0;
		im20 = 0.0;
		im01 = 0.0;
		im11 = 0.0;
		im21 = 0.0;
		im02 = 0.0;
		im12 = 0.0;
		im22 = 0.0;
		state = 1;
		isIdentityCached = isIdentity();

		return this;
	}

	/**
	 * Sets isIdentityCached to false directly; isIdentity would give false for the zero matrix
	 * anyway.
	 */
	public Vector2Cache resetZero() {

		re00 = 0.0;
		re10 = 0.0;
		re20 = 0.0;
		re01 = 0.0;
		re11 = 0.0;
		re21 = 0.0;
		re02 = 0.0;
		re12 = 0.0;
		re22 = 0.0;
		im00 = 0.0;
		im10 = 0.0;
		im20 = 0.0;
		im01 = 0.0;
		im11 = 0.0;
		im21 = 0.0;
		im02 = 0.0;
		im12 = 0.0;
		im22 = 0.0;
		state = 0;
		isIdentityCached = false;
		return this;
	}

	/**
	 * Copies all parts and the state, then recomputes the cache from the copied values; b may be
	 * this.
	 */
	public Vector2Cache assign(Vector2Cache b) {

		re00 = b.re00;
		re10 = b.re10;
		re20 = b.re20;
		re01 = b.re01;
		re11 = b.re11;
		re21 = b.re21;
		re02 = b.re02;
		re12 = b.re12;
		re22 = b.re22;
		im00 = b.im00;
		im10 = b.im10;
		im20 = b.im20;
		im01 = b.im01;
		im11 = b.im11;
		im21 = b.im21;
		im02 = b.im02;
		im12 = b.im12;
		im22 = b.im22;

		state = b.state;
		isIdentityCached = isIdentity();

		return this;

	}

	// diagonal matrix with the entries of v
	public Vector2Cache setFromVec(Vec v) {
		// The state is taken from v.status rather than reset to 0.
		re00 = v.re0;
		re10 = 0;
		re20 = 0;
		re01 = 0;
		re11 = v.re1;
		re21 = 0;
		re02 = 0;
		re12 = 0;
		re22 = v.re2;
		im00 = v.im0;
		im10 = 0;
		im20 = 0;
		im01 = 0;
		im11 = v.im1;
		im21 = 0;
		im02 = 0;
		im12 = 0;
		im22 = v.im2;
		state = v.status;
		isIdentityCached = isIdentity();
		return this;
	}

	/**
	 * Frobenius norm: the square root of the sum of squares of all 18 parts, so IDENTITY gives √3.
	 */
	public double norm() {

		return Math.sqrt(re00 * re00 + im00 * im00 + re10 * re10 + im10 * im10
				+ re20 * re20 + im20 * im20 + re01 * re01 + im01 * im01 + re11
				* re11 + im11 * im11 + re21 * re21 + im21 * im21 + re02 * re02
				+ im02 * im02 + re12 * re12 + im12 * im12 + re22 * re22 + im22
				* im22);

	}

	/**
	 * Exact == on every part and on state. Any NaN part makes the result false, and two matrices
	 * that differ only in state compare unequal.
	 */
	public boolean equalsMatrix(Vector2Cache b) {

		return (re00 == b.re00 && re10 == b.re10 && re20 == b.re20
				&& re01 == b.re01 && re11 == b.re11 && re21 == b.re21
				&& re02 == b.re02 && re12 == b.re12 && re22 == b.re22
				&& im00 == b.im00 && im10 == b.im10 && im20 == b.im20
				&& im01 == b.im01 && im11 == b.im11 && im21 == b.im21
				&& im02 == b.im02 && im12 == b.im12 && im22 == b.im22 && state == b.state);

	}

	/** Whether every part of b lies within 1e-6 of this one's (Locus tells a traced conic back at its start). */
	public boolean isClose(Vector2Cache b) {
		// The negated < test also fails for a NaN difference, so any NaN part makes the matrices
		// not close; state is not compared.
		double[] d = { re00 - b.re00, re01 - b.re01, re02 - b.re02, re10 - b.re10, re11 - b.re11, re12 - b.re12,
				re20 - b.re20, re21 - b.re21, re22 - b.re22, im00 - b.im00, im01 - b.im01, im02 - b.im02,
				im10 - b.im10, im11 - b.im11, im12 - b.im12, im20 - b.im20, im21 - b.im21, im22 - b.im22 };
		for (double x : d) {
			if (!(Math.abs(x) < 1e-6)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Uses the copy constructor rather than Object.clone, so it copies entries and state and
	 * recomputes the identity cache.
	 */
	@Override
	public Object clone() {
		return new Vector2Cache(this);
	}

	public boolean matchesObject(Object b) {
		return equalsMatrix((Vector2Cache) b);
	}

	/**
	 * Copies this into b, the reverse direction of copyFrom.
	 */
	public void copyTo(Object b) {
		((Vector2Cache) b).assign(this);
	}

	public void copyFrom(Object b) {
		assign((Vector2Cache) b);
	}

	/**
	 * Sets this = this · b with reIJ as row I, column J: new entry IJ is the complex sum over k of
	 * this(I,k)·b(k,J). All products go into locals before any field is written, so b may be this;
	 * state stays as it was. Example: if this has only entry 01 = 1 and b = diag(3,1,1), entry 01
	 * becomes this(0,1)·b(1,1) = 1.
	 */
	public Vector2Cache leftMultiply(Vector2Cache b) {

		double a11 = b.re00 * re00 + b.re10 * re01 + b.re20 * re02 - b.im00
				* im00 - b.im10 * im01 - b.im20 * im02;
		double b11 = b.re00 * im00 + b.re10 * im01 + b.re20 * im02 + b.im00
				* re00 + b.im10 * re01 + b.im20 * re02;
		double a12 = b.re01 * re00 + b.re11 * re01 + b.re21 * re02 - b.im01
				* im00 - b.im11 * im01 - b.im21 * im02;
		double b12 = b.re01 * im00 + b.re11 * im01 + b.re21 * im02 + b.im01
				* re00 + b.im11 * re01 + b.im21 * re02;
		double a13 = b.re02 * re00 + b.re12 * re01 + b.re22 * re02 - b.im02
				* im00 - b.im12 * im01 - b.im22 * im02;
		double b13 = b.re02 * im00 + b.re12 * im01 + b.re22 * im02 + b.im02
				* re00 + b.im12 * re01 + b.im22 * re02;

		double a21 = b.re00 * re10 + b.re10 * re11 + b.re20 * re12 - b.im00
				* im10 - b.im10 * im11 - b.im20 * im12;
		double b21 = b.re00 * im10 + b.re10 * im11 + b.re20 * im12 + b.im00
				* re10 + b.im10 * re11 + b.im20 * re12;
		double a22 = b.re01 * re10 + b.re11 * re11 + b.re21 * re12 - b.im01
				* im10 - b.im11 * im11 - b.im21 * im12;
		double b22 = b.re01 * im10 + b.re11 * im11 + b.re21 * im12 + b.im01
				* re10 + b.im11 * re11 + b.im21 * re12;
		double a23 = b.re02 * re10 + b.re12 * re11 + b.re22 * re12 - b.im02
				* im10 - b.im12 * im11 - b.im22 * im12;
		double b23 = b.re02 * im10 + b.re12 * im11 + b.re22 * im12 + b.im02
				* re10 + b.im12 * re11 + b.im22 * re12;

		double a31 = b.re00 * re20 + b.re10 * re21 + b.re20 * re22 - b.im00
				* im20 - b.im10 * im21 - b.im20 * im22;
		double b31 = b.re00 * im20 + b.re10 * im21 + b.re20 * im22 + b.im00
				* re20 + b.im10 * re21 + b.im20 * re22;
		double a32 = b.re01 * re20 + b.re11 * re21 + b.re21 * re22 - b.im01
				* im20 - b.im11 * im21 - b.im21 * im22;
		double b32 = b.re01 * im20 + b.re11 * im21 + b.re21 * im22 + b.im01
				* re20 + b.im11 * re21 + b.im21 * re22;
		double a33 = b.re02 * re20 + b.re12 * re21 + b.re22 * re22 - b.im02
				* im20 - b.im12 * im21 - b.im22 * im22;
		double b33 = b.re02 * im20 + b.re12 * im21 + b.re22 * im22 + b.im02
				* re20 + b.im12 * re21 + b.im22 * re22;

		re00 = a11;
		re10 = a21;
		re20 = a31;
		re01 = a12;
		re11 = a22;
		re21 = a32;
		re02 = a13;
		re12 = a23;
		re22 = a33;

		im00 = b11;
		im10 = b21;
		im20 = b31;
		im01 = b12;
		im11 = b22;
		im21 = b32;
		im02 = b13;
		im12 = b23;
		im22 = b33;

		isIdentityCached = isIdentity();

		return this;

	}

	/**
	 * Sets this = b · this, the reverse order of leftMultiply: new entry IJ is the sum over k of
	 * b(I,k)·this(k,J). Locals again allow b to be this. With this having only entry 01 = 1 and b
	 * = diag(3,1,1), entry 01 becomes b(0,0)·this(0,1) = 3.
	 */
	public Vector2Cache rightMultiply(Vector2Cache b) {

		double a11 = re00 * b.re00 + re10 * b.re01 + re20 * b.re02 - im00
				* b.im00 - im10 * b.im01 - im20 * b.im02;
		double b11 = re00 * b.im00 + re10 * b.im01 + re20 * b.im02 + im00
				* b.re00 + im10 * b.re01 + im20 * b.re02;
		double a12 = re01 * b.re00 + re11 * b.re01 + re21 * b.re02 - im01
				* b.im00 - im11 * b.im01 - im21 * b.im02;
		double b12 = re01 * b.im00 + re11 * b.im01 + re21 * b.im02 + im01
				* b.re00 + im11 * b.re01 + im21 * b.re02;
		double a13 = re02 * b.re00 + re12 * b.re01 + re22 * b.re02 - im02
				* b.im00 - im12 * b.im01 - im22 * b.im02;
		double b13 = re02 * b.im00 + re12 * b.im01 + re22 * b.im02 + im02
				* b.re00 + im12 * b.re01 + im22 * b.re02;

		double a21 = re00 * b.re10 + re10 * b.re11 + re20 * b.re12 - im00
				* b.im10 - im10 * b.im11 - im20 * b.im12;
		double b21 = re00 * b.im10 + re10 * b.im11 + re20 * b.im12 + im00
				* b.re10 + im10 * b.re11 + im20 * b.re12;
		double a22 = re01 * b.re10 + re11 * b.re11 + re21 * b.re12 - im01
				* b.im10 - im11 * b.im11 - im21 * b.im12;
		double b22 = re01 * b.im10 + re11 * b.im11 + re21 * b.im12 + im01
				* b.re10 + im11 * b.re11 + im21 * b.re12;
		double a23 = re02 * b.re10 + re12 * b.re11 + re22 * b.re12 - im02
				* b.im10 - im12 * b.im11 - im22 * b.im12;
		double b23 = re02 * b.im10 + re12 * b.im11 + re22 * b.im12 + im02
				* b.re10 + im12 * b.re11 + im22 * b.re12;

		double a31 = re00 * b.re20 + re10 * b.re21 + re20 * b.re22 - im00
				* b.im20 - im10 * b.im21 - im20 * b.im22;
		double b31 = re00 * b.im20 + re10 * b.im21 + re20 * b.im22 + im00
				* b.re20 + im10 * b.re21 + im20 * b.re22;
		double a32 = re01 * b.re20 + re11 * b.re21 + re21 * b.re22 - im01
				* b.im20 - im11 * b.im21 - im21 * b.im22;
		double b32 = re01 * b.im20 + re11 * b.im21 + re21 * b.im22 + im01
				* b.re20 + im11 * b.re21 + im21 * b.re22;
		double a33 = re02 * b.re20 + re12 * b.re21 + re22 * b.re22 - im02
				* b.im20 - im12 * b.im21 - im22 * b.im22;
		double b33 = re02 * b.im20 + re12 * b.im21 + re22 * b.im22 + im02
				* b.re20 + im12 * b.re21 + im22 * b.re22;

		re00 = a11;
		re10 = a21;
		re20 = a31;
		re01 = a12;
		re11 = a22;
		re21 = a32;
		re02 = a13;
		re12 = a23;
		re22 = a33;
		im00 = b11;
		im10 = b21;
		im20 = b31;
		im01 = b12;
		im11 = b22;
		im21 = b32;
		im02 = b13;
		im12 = b23;
		im22 = b33;

		isIdentityCached = isIdentity();

		return this;

	}

	public Vector2Cache setFromVecProduct(Vec a, Vec b) {

		re00 = a.re0 * b.re0 - a.im0 * b.im0;

		re01 = a.re1 * b.re0 - a.im1 * b.im0;
		re02 = a.re2 * b.re0 - a.im2 * b.im0;
		re10 = a.re0 * b.re1 - a.im0 * b.im1;
		re11 = a.re1 * b.re1 - a.im1 * b.im1;
		re12 = a.re2 * b.re1 - a.im2 * b.im1;
		re20 = a.re0 * b.re2 - a.im0 * b.im2;
		re21 = a.re1 * b.re2 - a.im1 * b.im2;
		re22 = a.re2 * b.re2 - a.im2 * b.im2;

		im00 = a.re0 * b.im0 + a.im0 * b.re0;

		im01 = a.re1 * b.im0 + a.im1 * b.re0;
		im02 = a.re2 * b.im0 + a.im2 * b.re0;
		im10 = a.re0 * b.im1 + a.im0 * b.re1;
		im11 = a.re1 * b.im1 + a.im1 * b.re1;
		im12 = a.re2 * b.im1 + a.im2 * b.re1;
		im20 = a.re0 * b.im2 + a.im0 * b.re2;
		im21 = a.re1 * b.im2 + a.im1 * b.re2;
		im22 = a.re2 * b.im2 + a.im2 * b.re2;

		isIdentityCached = isIdentity();

		return this;

	}

	/**
	 * Swaps the three mirror pairs of real parts and of imaginary parts without conjugating; the
	 * diagonal and state stay.
	 */
	public Vector2Cache transpose() {

		double h;
		h = re01;
		re01 = re10;
		re10 = h;
		h = re02;
		re02 = re20;
		re20 = h;
		h = re12;
		re12 = re21;
		re21 = h;
		h = im01;
		im01 = im10;
		im10 = h;
		h = im02;
		im02 = im20;
		im20 = h;
		h = im12;
		im12 = im21;
		im21 = h;

		isIdentityCached = isIdentity();

		return this;

	}

	/**
	 * Entrywise sum; b may be this, which doubles every entry. State is not touched.
	 */
	public Vector2Cache add(Vector2Cache b) {

		re00 += b.re00;
		re10 += b.re10;
		re20 += b.re20;
		re01 += b.re01;
		re11 += b.re11;
		re21 += b.re21;
		re02 += b.re02;
		re12 += b.re12;
		re22 += b.re22;
		im00 += b.im00;
		im10 += b.im10;
		im20 += b.im20;
		im01 += b.im01;
		im11 += b.im11;
		im21 += b.im21;
		im02 += b.im02;
		im12 += b.im12;
		im22 += b.im22;

		isIdentityCached = isIdentity();

		return this;

	}

	/**
	 * b may be this, which gives a zero matrix that keeps its state, unlike setZero.
	 */
	public Vector2Cache subtract(Vector2Cache b) {

		re00 -= b.re00;
		re10 -= b.re10;
		re20 -= b.re20;
		re01 -= b.re01;
		re11 -= b.re11;
		re21 -= b.re21;
		re02 -= b.re02;
		re12 -= b.re12;
		re22 -= b.re22;
		im00 -= b.im00;
		im10 -= b.im10;
		im20 -= b.im20;
		im01 -= b.im01;
		im11 -= b.im11;
		im21 -= b.im21;
		im02 -= b.im02;
		im12 -= b.im12;
		im22 -= b.im22;

		isIdentityCached = isIdentity();

		return this;

	}

	public Vector2Cache subtractFromDiagonal(Complex b) {

		re00 -= b.re;
		re11 -= b.re;
		re22 -= b.re;
		im00 -= b.im;
		im11 -= b.im;
		im22 -= b.im;

		isIdentityCached = isIdentity();

		return this;

	}

	/**
	 * Sets this = this + thisᵀ: diagonal entries double, and each mirror pair gets the sum of the
	 * pair, written to both entries. Example: re01 = 1 and re10 = 3 both become 4, and re00 = 2
	 * becomes 4. The result is always symmetric.
	 */
	public Vector2Cache doubleSymmetric() {

		re00 += re00;
		re11 += re11;
		re22 += re22;
		im00 += im00;
		im11 += im11;
		im22 += im22;

		re10 += re01;
		re01 = re10;
		re20 += re02;
		re02 = re20;
		re12 += re21;
		re21 = re12;

		im10 += im01;
		im01 = im10;
		im20 += im02;
		im02 = im20;
		im21 += im12;
		im12 = im21;

		isIdentityCached = isIdentity();

		return this;
	}

	// cross-product matrix of a
	public Vector2Cache setFromVecAlt(Vec a) {

		// With reIJ as row I, column J, this matrix times p equals a × p; it is antisymmetric with
		// a zero diagonal. Example: a = (0,0,1) sets entry 10 = 1 and entry 01 = −1, mapping
		// (1,0,0) to (0,1,0). Entries 21, 02 and 10 hold a's coordinates 0, 1 and 2, which
		// classify reads.
		im00 = 0;

		re00 = 0;

		re10 = a.re2;
		im10 = a.im2;
		re20 = -a.re1;
		im20 = -a.im1;

		re01 = -a.re2;
		im01 = -a.im2;

		im11 = 0;

		re11 = 0;

		re21 = a.re0;
		im21 = a.im0;

		re02 = a.re1;
		im02 = a.im1;

		re12 = -a.re0;
		im12 = -a.im0;

		im22 = 0;

		re22 = 0;

		isIdentityCached = isIdentity();

		return this;

	}

	// this = transpose(cross(v)) * m * cross(v)
	public Vector2Cache conjugateByCross(Vector2Cache m, Vec v) {

		// With C the cross-product matrix of v, the steps give this = C·m·Cᵀ, because
		// rightMultiply puts its argument on the left. Since C is antisymmetric, C·m·Cᵀ =
		// (−Cᵀ)·m·(−C) = Cᵀ·m·C. m must be a different object from this, because assign overwrites
		// this before m is read.
		synchronized (scratchMatrixB) {
			scratchMatrixB.setFromVecAlt(v);
			assign(scratchMatrixB);
			transpose();
			rightMultiply(m);
			rightMultiply(scratchMatrixB);
		}

		isIdentityCached = isIdentity();

		return this;

	}

	/**
	 * Picks which of entries 21, 02 and 10 has the largest squared modulus and returns 1, 2 or 3;
	 * on a cross-product matrix these are the vector's coordinates 0, 1 and 2. It returns 0 when
	 * all three are below 1e-10. Ties go to the later entry: aa = bb = 1 with cc = 0 returns 2,
	 * and three equal values return 3. For any nonzero result the chosen entry is a largest one
	 * and at least 1e-10, which scaleByRoot relies on when it divides.
	 */
	public int classify() {

		double aa = re21 * re21 + im21 * im21;
		double bb = re02 * re02 + im02 * im02;
		double cc = re10 * re10 + im10 * im10;

		if ((1E-10 > aa) && (1E-10 > bb) && (1E-10 > cc))
			return 0;

		if ((aa > bb) && (aa > cc))
			return 1;
		if (bb > cc)
			return 2;
		return 3;

	}

	/**
	 * Adds λ·before to this, with before normally a cross-product matrix from setFromVecAlt. For
	 * the coordinate classify picks, the chosen case negates the complex 2×2 principal minor of
	 * this on the other two indices and sets λ = √(−minor) divided by before's entry for that
	 * coordinate. before itself ends up scaled by λ. Case 0 leaves the entries unchanged.
	 */
	public Vector2Cache scaleByRoot(Vector2Cache before) {

		double real;
		double imag;

		switch (before.classify()) {

		case 1:

			// Minor on indices 1 and 2, 11·22 − 21·12, negated and held as real + i·imag.
			real = -(re11 * re22 - im11 * im22 - (re21 * re12 - im21 * im12));
			imag = -(im11 * re22 + re11 * im22 - (im21 * re12 + re21 * im12));

			// Principal complex square root: the double sqrt gives modulus √|z| and the angle is
			// halved. z = −4 gives rad 2; atan2 returns π for imag = +0.0 and −π for imag = −0.0,
			// so the root is 2i or −2i depending on the sign of the zero.
			double rad1a = Math.sqrt(Math.sqrt(real * real + imag * imag));
			double ang1a = Math.atan2(imag, real);
			double re1a = rad1a * Math.cos(ang1a / 2.0);
			double im1a = rad1a * Math.sin(ang1a / 2.0);

			// Divides the root by before's entry 21 using (x + iy)/(u + iv) = ((xu + yv) + i(yu −
			// xv))/(u² + v²); classify guarantees u² + v² ≥ 1e-10.
			double norm1a = before.re21 * before.re21 + before.im21
					* before.im21;
			real = (re1a * before.re21 + im1a * before.im21) / norm1a;
			imag = (-re1a * before.im21 + im1a * before.re21) / norm1a;
			break;

		case 2:

			// Case 2 takes the minor on indices 2 and 0 and later divides by before's entry 02.
			real = -(re22 * re00 - im22 * im00 - (re02 * re20 - im02 * im20));
			imag = -(im22 * re00 + re22 * im00 - (im02 * re20 + re02 * im20));

			double rad2a = Math.sqrt(Math.sqrt(real * real + imag * imag));
			double ang2a = Math.atan2(imag, real);
			double re2a = rad2a * Math.cos(ang2a / 2.0);
			double im2a = rad2a * Math.sin(ang2a / 2.0);

			double norm2a = before.re02 * before.re02 + before.im02
					* before.im02;
			real = (re2a * before.re02 + im2a * before.im02) / norm2a;
			imag = (-re2a * before.im02 + im2a * before.re02) / norm2a;

			break;

		case 3:

			// Case 3 takes the minor on indices 0 and 1 and later divides by before's entry 10.
			real = -(re00 * re11 - im00 * im11 - (re10 * re01 - im10 * im01));
			imag = -(im00 * re11 + re00 * im11 - (im10 * re01 + re10 * im01));

			double rad3a = Math.sqrt(Math.sqrt(real * real + imag * imag));
			double ang3a = Math.atan2(imag, real);
			double re3a = rad3a * Math.cos(ang3a / 2.0);
			double im3a = rad3a * Math.sin(ang3a / 2.0);

			double norm3a = before.re10 * before.re10 + before.im10
					* before.im10;
			real = (re3a * before.re10 + im3a * before.im10) / norm3a;
			imag = (-re3a * before.im10 + im3a * before.re10) / norm3a;

			break;

		case 0:
		default:

			isIdentityCached = isIdentity();

			return this;

		}

		// λ carries the division by before's entry, so negating the vector behind before negates
		// both λ and before and leaves λ·before unchanged.
		before.multiplyByComplexParts(real, imag);
		add(before);

		isIdentityCached = isIdentity();

		return this;

	}

	public Vector2Cache rootInPlace() {

		// Finds a vector p as a cross product of two rows: first row1 × row2, then row0 × row2,
		// then row0 × row1, moving on while normSquared is below 1e-10; if all three are that
		// small, the last one is kept. scaleByRoot then adds λ times p's cross-product matrix. The
		// sign of each candidate does not matter, because λ·[p]× is unchanged when p is negated.
		scratchVec.re0 = (re11 * re22 - im11 * im22 - re12 * re21 + im12 * im21);
		scratchVec.im0 = (re11 * im22 + im11 * re22 - re12 * im21 - im12 * re21);
		scratchVec.re1 = (re12 * re20 - im12 * im20 - re10 * re22 + im10 * im22);
		scratchVec.im1 = (re12 * im20 + im12 * re20 - re10 * im22 - im10 * re22);
		scratchVec.re2 = (re10 * re21 - im10 * im21 - re11 * re20 + im11 * im20);
		scratchVec.im2 = (re10 * im21 + im10 * re21 - re11 * im20 - im11 * re20);

		if (scratchVec.normSquared() < 1E-10) {

			scratchVec.re0 = (re01 * re22 - im01 * im22 - re02 * re21 + im02
					* im21);
			scratchVec.im0 = (re01 * im22 + im01 * re22 - re02 * im21 - im02
					* re21);
			scratchVec.re1 = (re02 * re20 - im02 * im20 - re00 * re22 + im00
					* im22);
			scratchVec.im1 = (re02 * im20 + im02 * re20 - re00 * im22 - im00
					* re22);
			scratchVec.re2 = (re00 * re21 - im00 * im21 - re01 * re20 + im01
					* im20);
			scratchVec.im2 = (re00 * im21 + im00 * re21 - re01 * im20 - im01
					* re20);

		}
		if (scratchVec.normSquared() < 1E-10) {

			scratchVec.re0 = (re01 * re12 - im01 * im12 - re02 * re11 + im02
					* im11);
			scratchVec.im0 = (re01 * im12 + im01 * re12 - re02 * im11 - im02
					* re11);
			scratchVec.re1 = (re02 * re10 - im02 * im10 - re00 * re12 + im00
					* im12);
			scratchVec.im1 = (re02 * im10 + im02 * re10 - re00 * im12 - im00
					* re12);
			scratchVec.re2 = (re00 * re11 - im00 * im11 - re01 * re10 + im01
					* im10);
			scratchVec.im2 = (re00 * im11 + im00 * re11 - re01 * im10 - im01
					* re10);

		}

		// scratchMatrix is overwritten here and then scaled by λ inside scaleByRoot; it and
		// scratchVec are shared with every other rootInPlace call.
		scratchMatrix.setFromVecAlt(scratchVec);

		scaleByRoot(scratchMatrix);

		isIdentityCached = isIdentity();

		return this;

	}

	/**
	 * Scans the entries row by row (00, 01, 02, 10, …, 22) for the first with a part beyond
	 * ±1e-10, then puts that entry's row into a and its column into b. In a rank-one matrix every
	 * nonzero row is a multiple of one vector and every nonzero column of another, so this
	 * recovers both factors up to scale. Example: with entries 00 and 01 zero and 02 = 5, a is row
	 * 0 and b is column 2. NaN parts count as zero.
	 */
	public void splitToVectors(Vec a, Vec b) {

		if (isNonZeroPair(re00, im00)) {
			a.setAll(re00, im00, re01, im01, re02, im02);
			b.setAll(re00, im00, re10, im10, re20, im20);
		} else if (isNonZeroPair(re01, im01)) {
			a.setAll(re00, im00, re01, im01, re02, im02);
			b.setAll(re01, im01, re11, im11, re21, im21);
		} else if (isNonZeroPair(re02, im02)) {
			a.setAll(re00, im00, re01, im01, re02, im02);
			b.setAll(re02, im02, re12, im12, re22, im22);
		} else if (isNonZeroPair(re10, im10)) {
			a.setAll(re10, im10, re11, im11, re12, im12);
			b.setAll(re00, im00, re10, im10, re20, im20);
		} else if (isNonZeroPair(re11, im11)) {
			a.setAll(re10, im10, re11, im11, re12, im12);
			b.setAll(re01, im01, re11, im11, re21, im21);
		} else if (isNonZeroPair(re12, im12)) {
			a.setAll(re10, im10, re11, im11, re12, im12);
			b.setAll(re02, im02, re12, im12, re22, im22);
		} else if (isNonZeroPair(re20, im20)) {
			a.setAll(re20, im20, re21, im21, re22, im22);
			b.setAll(re00, im00, re10, im10, re20, im20);
		} else if (isNonZeroPair(re21, im21)) {
			a.setAll(re20, im20, re21, im21, re22, im22);
			b.setAll(re01, im01, re11, im11, re21, im21);
		} else if (isNonZeroPair(re22, im22)) {
			a.setAll(re20, im20, re21, im21, re22, im22);
			b.setAll(re02, im02, re12, im12, re22, im22);
		} else {
			a.setZero();
			b.setZero();
		}

	}

	/**
	 * With C the cross-product matrix of t, computes D = C·this·Cᵀ (equal to Cᵀ·this·C, as in
	 * conjugateByCross), makes D rank one by adding λ·C through scaleByRoot, and splits D into f
	 * and g. scratchMatrixC is left scaled by λ, and this must not be scratchMatrixC or
	 * scratchMatrixD.
	 */
	public void fixedPointPair(Vec t, Vec f, Vec g) {

		scratchMatrixC.setFromVecAlt(t);
		// assign and transpose give Cᵀ; rightMultiply(this) then gives this·Cᵀ, and
		// rightMultiply(C) gives C·this·Cᵀ.
		scratchMatrixD.assign(scratchMatrixC).transpose().rightMultiply(this)
				.rightMultiply(scratchMatrixC);
		scratchMatrixD.scaleByRoot(scratchMatrixC);

		scratchMatrixD.splitToVectors(f, g);

	}

	public void intersectCircle(Vector2Cache o, Vec t, Vec u) {

		// Each matrix's vector from setFromFrame is multiplied by the other matrix's complex entry
		// 00, and the second is subtracted from the first; the third coordinate is then halved and
		// the vector rescaled by normalizeByLargest before it serves as the line for
		// fixedPointPair.
		scratchVecA.setFromFrame(this).mulComplexParts(o.re00, o.im00);
		scratchVecB.setFromFrame(o).mulComplexParts(re00, im00);
		scratchVecA.subtract(scratchVecB);
		scratchVecA.re2 /= 2.0;
		scratchVecA.im2 /= 2.0;

		scratchVecA.normalizeByLargest();

		fixedPointPair(scratchVecA, t, u);

	}

	public void intersectFourPoints(Vector2Cache m2, Vec v, Vec w, Vec x, Vec y) {

		// Combines this and m2 into the matrix this·F + m2 for two multipliers F drawn from a
		// cubic's solution, makes each rank one with rootInPlace and splits it into two vectors.
		// The cubic's outer coefficients come from setWideProduct of each matrix and its middle
		// ones from setProductOfPairs in both orders. The four outputs are the normalized products
		// of each vector of the first split with each of the second.
		scratchComplexB.setWideProduct(this);
		scratchComplexD.setProductOfPairs(this, m2);
		scratchComplexC.setProductOfPairs(m2, this);
		scratchComplexE.setWideProduct(m2);

		// Argument order is B (this), C (m2 with this), D (this with m2), E (m2), so the two
		// setProductOfPairs results go in the reverse of the order they were computed.
		scratchVecC.solveCubicComplex(scratchComplexB, scratchComplexC,
				scratchComplexD, scratchComplexE);

		scratchComplexF.setProductVec(scratchVecC, Vec.unitAll);
		scratchMatrixE.assign(this).multiplyComplex(scratchComplexF)
				.add(m2);
		// rootInPlace borrows scratchVec and scratchMatrix, which are separate from the scratch
		// fields this method uses.
		scratchMatrixE.rootInPlace();
		scratchMatrixE.splitToVectors(scratchVecF, scratchVecE);

		// scratchMatrixE is rebuilt from this for the second multiplier, so the first split must
		// already be stored in scratchVecF and scratchVecE.
		scratchComplexF.setProductVec(scratchVecC, Vec.mixA);
		scratchMatrixE.assign(this).multiplyComplex(scratchComplexF)
				.add(m2);
		scratchMatrixE.rootInPlace();
		scratchMatrixE.splitToVectors(scratchVecG, scratchVecH);

		// The pairs (F,G), (E,G), (F,H) and (E,H) go to v, w, x and y, and each product is
		// normalized in place.
		v.product(scratchVecF, scratchVecG).normalize();
		w.product(scratchVecE, scratchVecG).normalize();
		x.product(scratchVecF, scratchVecH).normalize();
		y.product(scratchVecE, scratchVecH).normalize();

	}

	public Vector2Cache sandwich(Vector2Cache left, Vector2Cache right, Vec v) {

		// Sets this = (vᵀ·left·v)·right − (vᵀ·right·v)·left with plain complex products, so
		// vᵀ·this·v = qL·qR − qR·qL = 0: the combined form vanishes at v. this must differ from
		// left and right, because each real part is written before the same entry's imaginary part
		// reads it again. rightMiddleReal/rightMiddleRealImag are row 0 of right·v,
		// rightMiddleImag/rightMiddleImagImag row 1, rightEndReal/rightEndImag row 2.
		double rightMiddleReal = right.re00 * v.re0 - right.im00 * v.im0
				+ right.re01 * v.re1 - right.im01 * v.im1 + right.re02 * v.re2
				- right.im02 * v.im2;
		double rightMiddleImag = right.re10 * v.re0 - right.im10 * v.im0
				+ right.re11 * v.re1 - right.im11 * v.im1 + right.re12 * v.re2
				- right.im12 * v.im2;
		double rightEndReal = right.re20 * v.re0 - right.im20 * v.im0
				+ right.re21 * v.re1 - right.im21 * v.im1 + right.re22 * v.re2
				- right.im22 * v.im2;
		double rightMiddleRealImag = right.re00 * v.im0 + right.im00 * v.re0
				+ right.re01 * v.im1 + right.im01 * v.re1 + right.re02 * v.im2
				+ right.im02 * v.re2;
		double rightMiddleImagImag = right.re10 * v.im0 + right.im10 * v.re0
				+ right.re11 * v.im1 + right.im11 * v.re1 + right.re12 * v.im2
				+ right.im12 * v.re2;
		double rightEndImag = right.re20 * v.im0 + right.im20 * v.re0
				+ right.re21 * v.im1 + right.im21 * v.re1 + right.re22 * v.im2
				+ right.im22 * v.re2;
		// rightRealA + i·rightImagA = vᵀ·(right·v), a complex scalar.
		double rightRealA = v.re0 * rightMiddleReal - v.im0
				* rightMiddleRealImag + v.re1 * rightMiddleImag - v.im1
				* rightMiddleImagImag + v.re2 * rightEndReal - v.im2
				* rightEndImag;
		double rightImagA = v.re0 * rightMiddleRealImag + v.im0
				* rightMiddleReal + v.re1 * rightMiddleImagImag + v.im1
				* rightMiddleImag + v.re2 * rightEndImag + v.im2 * rightEndReal;

		// The same two steps for left give leftRealA + i·leftImagA = vᵀ·left·v.
		double leftMiddleReal = left.re00 * v.re0 - left.im00 * v.im0
				+ left.re01 * v.re1 - left.im01 * v.im1 + left.re02 * v.re2
				- left.im02 * v.im2;
		double leftMiddleImag = left.re10 * v.re0 - left.im10 * v.im0
				+ left.re11 * v.re1 - left.im11 * v.im1 + left.re12 * v.re2
				- left.im12 * v.im2;
		double leftEndReal = left.re20 * v.re0 - left.im20 * v.im0 + left.re21
				* v.re1 - left.im21 * v.im1 + left.re22 * v.re2 - left.im22
				* v.im2;
		double leftMiddleRealImag = left.re00 * v.im0 + left.im00 * v.re0
				+ left.re01 * v.im1 + left.im01 * v.re1 + left.re02 * v.im2
				+ left.im02 * v.re2;
		double leftMiddleImagImag = left.re10 * v.im0 + left.im10 * v.re0
				+ left.re11 * v.im1 + left.im11 * v.re1 + left.re12 * v.im2
				+ left.im12 * v.re2;
		double leftEndImag = left.re20 * v.im0 + left.im20 * v.re0 + left.re21
				* v.im1 + left.im21 * v.re1 + left.re22 * v.im2 + left.im22
				* v.re2;
		double leftRealA = v.re0 * leftMiddleReal - v.im0 * leftMiddleRealImag
				+ v.re1 * leftMiddleImag - v.im1 * leftMiddleImagImag + v.re2
				* leftEndReal - v.im2 * leftEndImag;
		double leftImagA = v.re0 * leftMiddleRealImag + v.im0 * leftMiddleReal
				+ v.re1 * leftMiddleImagImag + v.im1 * leftMiddleImag + v.re2
				* leftEndImag + v.im2 * leftEndReal;

		// Each entry is right(I,J)·qL − left(I,J)·qR in complex arithmetic.
		re00 = right.re00 * leftRealA - right.im00 * leftImagA - left.re00
				* rightRealA + left.im00 * rightImagA;
		im00 = right.re00 * leftImagA + right.im00 * leftRealA - left.re00
				* rightImagA - left.im00 * rightRealA;
		re01 = right.re01 * leftRealA - right.im01 * leftImagA - left.re01
				* rightRealA + left.im01 * rightImagA;
		im01 = right.re01 * leftImagA + right.im01 * leftRealA - left.re01
				* rightImagA - left.im01 * rightRealA;
		re02 = right.re02 * leftRealA - right.im02 * leftImagA - left.re02
				* rightRealA + left.im02 * rightImagA;
		im02 = right.re02 * leftImagA + right.im02 * leftRealA - left.re02
				* rightImagA - left.im02 * rightRealA;
		re10 = right.re10 * leftRealA - right.im10 * leftImagA - left.re10
				* rightRealA + left.im10 * rightImagA;
		im10 = right.re10 * leftImagA + right.im10 * leftRealA - left.re10
				* rightImagA - left.im10 * rightRealA;
		re11 = right.re11 * leftRealA - right.im11 * leftImagA - left.re11
				* rightRealA + left.im11 * rightImagA;
		im11 = right.re11 * leftImagA + right.im11 * leftRealA - left.re11
				* rightImagA - left.im11 * rightRealA;
		re12 = right.re12 * leftRealA - right.im12 * leftImagA - left.re12
				* rightRealA + left.im12 * rightImagA;
		im12 = right.re12 * leftImagA + right.im12 * leftRealA - left.re12
				* rightImagA - left.im12 * rightRealA;
		re20 = right.re20 * leftRealA - right.im20 * leftImagA - left.re20
				* rightRealA + left.im20 * rightImagA;
		im20 = right.re20 * leftImagA + right.im20 * leftRealA - left.re20
				* rightImagA - left.im20 * rightRealA;
		re21 = right.re21 * leftRealA - right.im21 * leftImagA - left.re21
				* rightRealA + left.im21 * rightImagA;
		im21 = right.re21 * leftImagA + right.im21 * leftRealA - left.re21
				* rightImagA - left.im21 * rightRealA;
		re22 = right.re22 * leftRealA - right.im22 * leftImagA - left.re22
				* rightRealA + left.im22 * rightImagA;
		im22 = right.re22 * leftImagA + right.im22 * leftRealA - left.re22
				* rightImagA - left.im22 * rightRealA;

		isIdentityCached = isIdentity();

		return this;

	}

	/**
	 * Multiplies every entry by the complex b through two temporaries, so the real part is not
	 * overwritten before the imaginary part uses it. Example: with b = i, entry 1 becomes i and
	 * entry i becomes −1. State is unchanged.
	 */
	public Vector2Cache multiplyComplex(Complex b) {

		double rrr0 = 0, iii0 = 0;
		rrr0 = re00 * b.re - im00 * b.im;
		iii0 = re00 * b.im + im00 * b.re;

		re00 = rrr0;
		im00 = iii0;

		rrr0 = re01 * b.re - im01 * b.im;
		iii0 = re01 * b.im + im01 * b.re;

		re01 = rrr0;
		im01 = iii0;

		rrr0 = re02 * b.re - im02 * b.im;
		iii0 = re02 * b.im + im02 * b.re;

		re02 = rrr0;
		im02 = iii0;

		rrr0 = re10 * b.re - im10 * b.im;
		iii0 = re10 * b.im + im10 * b.re;

		re10 = rrr0;
		im10 = iii0;

		rrr0 = re11 * b.re - im11 * b.im;
		iii0 = re11 * b.im + im11 * b.re;

		re11 = rrr0;
		im11 = iii0;

		rrr0 = re12 * b.re - im12 * b.im;
		iii0 = re12 * b.im + im12 * b.re;

		re12 = rrr0;
		im12 = iii0;

		rrr0 = re20 * b.re - im20 * b.im;
		iii0 = re20 * b.im + im20 * b.re;

		re20 = rrr0;
		im20 = iii0;

		rrr0 = re21 * b.re - im21 * b.im;
		iii0 = re21 * b.im + im21 * b.re;

		re21 = rrr0;
		im21 = iii0;

		rrr0 = re22 * b.re - im22 * b.im;
		iii0 = re22 * b.im + im22 * b.re;

		re22 = rrr0;
		im22 = iii0;

		isIdentityCached = isIdentity();

		return this;

	}

	/**
	 * Same as multiplyComplex with b given as real part ddd and imaginary part eee; scaleByRoot
	 * passes λ this way.
	 */
	public Vector2Cache multiplyByComplexParts(double ddd, double eee) {

		double rrr0 = 0, iii0 = 0;
		rrr0 = re00 * ddd - im00 * eee;
		iii0 = re00 * eee + im00 * ddd;

		re00 = rrr0;
		im00 = iii0;

		rrr0 = re01 * ddd - im01 * eee;
		iii0 = re01 * eee + im01 * ddd;

		re01 = rrr0;
		im01 = iii0;

		rrr0 = re02 * ddd - im02 * eee;
		iii0 = re02 * eee + im02 * ddd;

		re02 = rrr0;
		im02 = iii0;

		rrr0 = re10 * ddd - im10 * eee;
		iii0 = re10 * eee + im10 * ddd;

		re10 = rrr0;
		im10 = iii0;

		rrr0 = re11 * ddd - im11 * eee;
		iii0 = re11 * eee + im11 * ddd;

		re11 = rrr0;
		im11 = iii0;

		rrr0 = re12 * ddd - im12 * eee;
		iii0 = re12 * eee + im12 * ddd;

		re12 = rrr0;
		im12 = iii0;

		rrr0 = re20 * ddd - im20 * eee;
		iii0 = re20 * eee + im20 * ddd;

		re20 = rrr0;
		im20 = iii0;

		rrr0 = re21 * ddd - im21 * eee;
		iii0 = re21 * eee + im21 * ddd;

		re21 = rrr0;
		im21 = iii0;

		rrr0 = re22 * ddd - im22 * eee;
		iii0 = re22 * eee + im22 * ddd;

		re22 = rrr0;
		im22 = iii0;

		isIdentityCached = isIdentity();

		return this;

	}

	/**
	 * Real factor on all 18 parts; scale(0) gives a zero matrix that keeps its state, unlike
	 * setZero.
	 */
	public Vector2Cache scale(double b) {

		re00 *= b;
		re01 *= b;
		re02 *= b;

		re10 *= b;
		re11 *= b;
		re12 *= b;

		re20 *= b;
		re21 *= b;
		re22 *= b;

		im00 *= b;
		im01 *= b;
		im02 *= b;

		im10 *= b;
		im11 *= b;
		im12 *= b;

		im20 *= b;
		im21 *= b;
		im22 *= b;

		isIdentityCached = isIdentity();

		return this;

	}

	/**
	 * Prints entries 00, 10 and 20 on the first line, so each printed line is one column in the
	 * reIJ layout; any state other than 0 adds " invalid".
	 */
	@Override
	public String toString() {

		if (state == 0)
			return "[[" + re00 + "+i*" + im00 + " , " + re10 + "+i*" + im10
					+ " , " + re20 + "+i*" + im20 + "]\n" + " [" + re01 + "+i*"
					+ im01 + " , " + re11 + "+i*" + im11 + " , " + re21 + "+i*"
					+ im21 + "]\n" + " [" + re02 + "+i*" + im02 + " , " + re12
					+ "+i*" + im12 + " , " + re22 + "+i*" + im22 + "]]";
		else
			return "[[" + re00 + "+i*" + im00 + " , " + re10 + "+i*" + im10
					+ " , " + re20 + "+i*" + im20 + "]\n" + " [" + re01 + "+i*"
					+ im01 + " , " + re11 + "+i*" + im11 + " , " + re21 + "+i*"
					+ im21 + "]\n" + " [" + re02 + "+i*" + im02 + " , " + re12
					+ "+i*" + im12 + " , " + re22 + "+i*" + im22
					+ "]] invalid";

	}

	public String stringValue() {

		return emptyRepr();

	}

	public String emptyRepr() {

		return "[]";

	}

	public void fixedPoints(Complex a, Complex b, Complex c) {

		// Passes −1, the trace, the pairing of NEG_IDENTITY with this, and the determinant, each
		// as real and imaginary part, to solveCubic, then reads three complex results with
		// setProductVec using Vec.unitAll, Vec.mixA and Vec.mixB. The leading −1, then the trace,
		// then the determinant follow the coefficient order of det(this − λI) = −λ³ + tr·λ² − … +
		// det. scratchComplexG and scratchVecI are shared and unlocked.
		double p1 = invariantReal();

		double p2 = invariantImag();

		scratchComplexG.setProductOfPairs(NEG_IDENTITY, this);

		double p4 = traceReal();

		double p5 = traceImag();

		scratchVecI.solveCubic(-1.0, 0.0, p4, p5, scratchComplexG.re, scratchComplexG.im, p1, p2);

		a.setProductVec(scratchVecI, Vec.unitAll);
		b.setProductVec(scratchVecI, Vec.mixA);
		c.setProductVec(scratchVecI, Vec.mixB);

	}

	// real part of the determinant
	public double invariantReal() {

		// Each of the six triple products of the 3×3 determinant gives four real terms: re·re·re
		// minus the three with two imaginary factors. IDENTITY gives 1 and NEG_IDENTITY gives −1.
		return re00 * re11 * re22 - im00 * im11 * re22 - im00 * re11 * im22
				- re00 * im11 * im22 + re02 * re10 * re21 - im02 * im10 * re21
				- im02 * re10 * im21 - re02 * im10 * im21 + re01 * re12 * re20
				- im01 * im12 * re20 - im01 * re12 * im20 - re01 * im12 * im20
				- re00 * re12 * re21 + im00 * im12 * re21 + im00 * re12 * im21
				+ re00 * im12 * im21 - re02 * re11 * re20 + im02 * im11 * re20
				+ im02 * re11 * im20 + re02 * im11 * im20 - re01 * re10 * re22
				+ im01 * im10 * re22 + im01 * re10 * im22 + re01 * im10 * im22;

	}

	// imaginary part of the determinant
	public double invariantImag() {

		// The matching imaginary part: each triple product gives its three terms with one
		// imaginary factor minus the one with three, so a real matrix gives 0.
		return -im00 * im11 * im22 + im00 * re11 * re22 + re00 * re11 * im22
				+ re00 * im11 * re22 - im02 * im10 * im21 + im02 * re10 * re21
				+ re02 * re10 * im21 + re02 * im10 * re21 - im01 * im12 * im20
				+ im01 * re12 * re20 + re01 * re12 * im20 + re01 * im12 * re20
				+ im00 * im12 * im21 - im00 * re12 * re21 - re00 * re12 * im21
				- re00 * im12 * re21 + im02 * im11 * im20 - im02 * re11 * re20
				- re02 * re11 * im20 - re02 * im11 * re20 + im01 * im10 * im22
				- im01 * re10 * re22 - re01 * re10 * im22 - re01 * im10 * re22;

	}

	public double traceReal() {
		return re00 + re11 + re22;
	}

	public double traceImag() {
		return im00 + im11 + im22;
	}

	public Vector2Cache sqrtInPlace() {

		// Clears state, then divides the whole matrix by the complex value setLargest takes from
		// it; if that value is zero, the entries stay as they are.
		state = 0;
		scratchComplex.setLargest(this);
		if (!scratchComplex.isZero()) {
			scratchComplex.reciprocal();
			multiplyComplex(scratchComplex);
		}
		isIdentityCached = isIdentity();
		return this;

	}

	public boolean trySqrt(int which) {

		// Returns false, leaving the state-1 zero matrix from setZero, when which is not 0 or when
		// the setLargest value has squared modulus below 1e-18. Otherwise it divides by that value
		// and returns true with state 0, so trySqrt(1) always fails whatever the entries.
		state = 0;

		final Complex s = Vector2Cache.scratchComplex;

		// The lock covers reading s, the test and the division, since scratchComplex is shared
		// with sqrtInPlace and every instance.
		synchronized (s) {
			s.setLargest(this);
			if (which != 0 || s.re * s.re + s.im * s.im < 1E-18) {
				setZero();
				isIdentityCached = isIdentity();
				return false;
			}

			s.reciprocal();
			multiplyComplex(s);
		}
		isIdentityCached = isIdentity();
		return true;

	}

	public boolean isRealPositive() {

		// Looks only at the top-left 2×2 minor 00·11 − 01·10: true when its imaginary part lies
		// strictly within ±1e-10 and its real part is positive. IDENTITY, NEG_IDENTITY and
		// DIAG_ONE_ONE_ZERO all give minor 1 and so return true.
		double pr = re00 * re11 - im00 * im11 - (re01 * re10 - im01 * im10);
		double pi = re00 * im11 + im00 * re11 - (re01 * im10 + im01 * re10);

		return (pi < 1E-10 && pi > -1E-10 && pr > 0);

	}

	public boolean isNearlyReal() {
		// True when all nine imaginary parts lie strictly between −1e-6 and 1e-6; real parts are
		// ignored, and a NaN imaginary part gives false.
		return im00 > -1.0E-6 && im00 < 1.0E-6 && im01 > -1.0E-6 && im01 < 1.0E-6
				&& im02 > -1.0E-6 && im02 < 1.0E-6 && im10 > -1.0E-6
				&& im10 < 1.0E-6 && im11 > -1.0E-6 && im11 < 1.0E-6
				&& im12 > -1.0E-6 && im12 < 1.0E-6 && im20 > -1.0E-6
				&& im20 < 1.0E-6 && im21 > -1.0E-6 && im21 < 1.0E-6
				&& im22 > -1.0E-6 && im22 < 1.0E-6;
	}

	public boolean isZero() {
		// All 18 parts strictly within ±1e-10; a NaN anywhere gives false, so isDynamic then
		// reports true.
		return im00 > -1.0E-10 && im00 < 1.0E-10 && im01 > -1.0E-10 && im01 < 1.0E-10
				&& im02 > -1.0E-10 && im02 < 1.0E-10 && im10 > -1.0E-10
				&& im10 < 1.0E-10 && im11 > -1.0E-10 && im11 < 1.0E-10
				&& im12 > -1.0E-10 && im12 < 1.0E-10 && im20 > -1.0E-10
				&& im20 < 1.0E-10 && im21 > -1.0E-10 && im21 < 1.0E-10
				&& im22 > -1.0E-10 && im22 < 1.0E-10 && re00 > -1.0E-10
				&& re00 < 1.0E-10 && re01 > -1.0E-10 && re01 < 1.0E-10
				&& re02 > -1.0E-10 && re02 < 1.0E-10 && re10 > -1.0E-10
				&& re10 < 1.0E-10 && re11 > -1.0E-10 && re11 < 1.0E-10
				&& re12 > -1.0E-10 && re12 < 1.0E-10 && re20 > -1.0E-10
				&& re20 < 1.0E-10 && re21 > -1.0E-10 && re21 < 1.0E-10
				&& re22 > -1.0E-10 && re22 < 1.0E-10;
	}

	public final static boolean isNonZeroPair(double re, double im) {
		// True if either part lies outside [−1e-10, 1e-10]: exactly ±1e-10 counts as zero, and NaN
		// parts give false.
		return re > 1.0E-10 || re < -1.0E-10 || im > 1.0E-10 || im < -1.0E-10;
	}

	private static Complex scratchComplexK = new Complex();
	private static Complex scratchComplexL = new Complex();
	public boolean matchesNeg() {return false;}

	public boolean isHyperbolic() {
		// With z from setNarrowProduct and w from setWideProduct, the chain multiplies z by its
		// saved copy twice and divides by w twice, giving z³/w², and the result is true when that
		// is real and negative. Example: z = −1 and w = 1 give −1, so true. Uses the shared
		// scratchComplexK and scratchComplexL without a lock.
		Complex z = Vector2Cache.scratchComplexK;

		z.setNarrowProduct(this);
		Complex z2 = Vector2Cache.scratchComplexL;
		z2.assign(z);
		z.multiply(z2).multiply(z2);
		z2.setWideProduct(this);
		z.divide(z2).divide(z2);
		return z.isRealValued() && z.re < 0;
	}

	public Prototype newInstance() {
		return new Vector2Cache();
	}

	public CopyableValue copyValue() {
		// Creates a fresh matrix and copies entries and state into it through copyFrom.
		CopyableValue h = new Vector2Cache();
		h.copyFrom(this);
		return h;
	}

	public Expression copy() {
		return (Vector2Cache) copyValue();
	}

	public boolean commutesWith(Vector2Cache m2) {

		Vector2Cache m1 = this;

		// The four scratch objects are always locked in this nesting order; other code that locks
		// more than one of them should keep the same order, so that no two threads each hold a
		// lock the other waits for. Two sampled rounds decide the result, and a true answer
		// depends on the random vectors drawn.
		synchronized (Vector2Cache.scratchVecJ) {
			synchronized (Vector2Cache.scratchComplexH) {
				synchronized (Vector2Cache.scratchComplexI) {
					synchronized (Vector2Cache.scratchComplexJ) {

						// compare xAx * yBy with xBx * yAy for random x and y
						Vector2Cache.scratchVecJ.randomize();
						Vector2Cache.scratchComplexH.setMixedProduct(m1,
								Vector2Cache.scratchVecJ);
						Vector2Cache.scratchComplexI.setMixedProduct(m2,
								Vector2Cache.scratchVecJ);

						Vector2Cache.scratchVecJ.randomize();
						Vector2Cache.scratchComplexJ.setMixedProduct(m1,
								Vector2Cache.scratchVecJ);
						// scratchComplexI becomes (m2 at x)·(m1 at y), which frees scratchComplexJ
						// to take m2 at y.
						Vector2Cache.scratchComplexI
								.multiply(Vector2Cache.scratchComplexJ);
						Vector2Cache.scratchComplexJ.setMixedProduct(m2,
								Vector2Cache.scratchVecJ);

						// scratchComplexH = (m1 at x)(m2 at y) − (m2 at x)(m1 at y); a value that
						// is not isAlmostZero returns false at once.
						Vector2Cache.scratchComplexH.multiply(
								Vector2Cache.scratchComplexJ).subtract(
								Vector2Cache.scratchComplexI);

						if (!Vector2Cache.scratchComplexH.isAlmostZero())
							return false;

						// same test with new random vectors
						Vector2Cache.scratchVecJ.randomize();
						Vector2Cache.scratchComplexH.setMixedProduct(m1,
								Vector2Cache.scratchVecJ);
						Vector2Cache.scratchComplexI.setMixedProduct(m2,
								Vector2Cache.scratchVecJ);

						Vector2Cache.scratchVecJ.randomize();
						Vector2Cache.scratchComplexJ.setMixedProduct(m1,
								Vector2Cache.scratchVecJ);
						Vector2Cache.scratchComplexI
								.multiply(Vector2Cache.scratchComplexJ);
						Vector2Cache.scratchComplexJ.setMixedProduct(m2,
								Vector2Cache.scratchVecJ);

						Vector2Cache.scratchComplexH.multiply(
								Vector2Cache.scratchComplexJ).subtract(
								Vector2Cache.scratchComplexI);

						if (!Vector2Cache.scratchComplexH.isAlmostZero())
							return false;

						return true;
					}
				}
			}
		}

	}

	// this = adjugate of b
	public Vector2Cache multiplyReversed(Vector2Cache b) {

		double a11 = b.re11 * b.re22 - b.im11 * b.im22 - b.re12 * b.re21 + b.im12 * b.im21;
		double b11 = b.re11 * b.im22 + b.im11 * b.re22 - b.re12 * b.im21 - b.im12 * b.re21;
		double a12 = b.re12 * b.re20 - b.im12 * b.im20 - b.re10 * b.re22 + b.im10 * b.im22;
		double b12 = b.re12 * b.im20 + b.im12 * b.re20 - b.re10 * b.im22 - b.im10 * b.re22;
		double a13 = b.re10 * b.re21 - b.im10 * b.im21 - b.re11 * b.re20 + b.im11 * b.im20;
		double b13 = b.re10 * b.im21 + b.im10 * b.re21 - b.re11 * b.im20 - b.im11 * b.re20;

		double a21 = b.re21 * b.re02 - b.im21 * b.im02 - b.re22 * b.re01 + b.im22 * b.im01;
		double b21 = b.re21 * b.im02 + b.im21 * b.re02 - b.re22 * b.im01 - b.im22 * b.re01;
		double a22 = b.re22 * b.re00 - b.im22 * b.im00 - b.re20 * b.re02 + b.im20 * b.im02;
		double b22 = b.re22 * b.im00 + b.im22 * b.re00 - b.re20 * b.im02 - b.im20 * b.re02;
		double a23 = b.re20 * b.re01 - b.im20 * b.im01 - b.re21 * b.re00 + b.im21 * b.im00;
		double b23 = b.re20 * b.im01 + b.im20 * b.re01 - b.re21 * b.im00 - b.im21 * b.re00;

		double a31 = b.re01 * b.re12 - b.im01 * b.im12 - b.re02 * b.re11 + b.im02 * b.im11;
		double b31 = b.re01 * b.im12 + b.im01 * b.re12 - b.re02 * b.im11 - b.im02 * b.re11;
		double a32 = b.re02 * b.re10 - b.im02 * b.im10 - b.re00 * b.re12 + b.im00 * b.im12;
		double b32 = b.re02 * b.im10 + b.im02 * b.re10 - b.re00 * b.im12 - b.im00 * b.re12;
		double a33 = b.re00 * b.re11 - b.im00 * b.im11 - b.re01 * b.re10 + b.im01 * b.im10;
		double b33 = b.re00 * b.im11 + b.im00 * b.re11 - b.re01 * b.im10 - b.im01 * b.re10;

		re00 = a11;
		im00 = b11;
		re01 = a12;
		im01 = b12;
		re02 = a13;
		im02 = b13;

		re10 = a21;
		im10 = b21;
		re11 = a22;
		im11 = b22;
		re12 = a23;
		im12 = b23;

		re20 = a31;
		im20 = b31;
		re21 = a32;
		im21 = b32;
		re22 = a33;
		im22 = b33;

		isIdentityCached = isIdentity();

		return this;

	}

	/**
	 * Performs the same three swaps per part as transpose, so the result equals transpose().
	 */
	public Vector2Cache transposeBlocks() {

		double h;
		h = re10;
		re10 = re01;
		re01 = h;
		h = re20;
		re20 = re02;
		re02 = h;
		h = re21;
		re21 = re12;
		re12 = h;
		h = im10;
		im10 = im01;
		im01 = h;
		h = im20;
		im20 = im02;
		im02 = h;
		h = im21;
		im21 = im12;
		im12 = h;

		isIdentityCached = isIdentity();

		return this;

	}

	public Vector2Cache negateSomeEntries() {
		// Negates entries 01, 10, 12 and 21, whose indices differ by one, which equals D·this·D
		// with D = diag(1, −1, 1); entries 02, 20 and the diagonal keep their sign. isIdentity
		// cannot change, since the diagonal is untouched and negating keeps zero and nonzero
		// entries so, which leaves the cache valid.
		re01 *= -1;
		im01 *= -1;
		re10 *= -1;
		im10 *= -1;
		re12 *= -1;
		im12 *= -1;
		re21 *= -1;
		im21 *= -1;
		return this;
	}

	public void noOp() {
	}


	// ---- the names the transformations (de.telnetec.algorithms.Tr*, PolygonMP, the bases) give
	// the operations above, and the few operations only they need. In the row layout of
	// transformations a matrix m maps the point p to p.transform(m) = mᵀp; entry reIJ is in row
	// I, column J, as Vec.mulMatrixVec reads it.

	public Vector2Cache set(Vector2Cache b) {
		return assign(b);
	}

	/** Maps the point v by this matrix, in place (v.transform(this)), and returns it. */
	public Vec apply(Vec v) {
		return v.transform(this);
	}

	/**
	 * The matrix whose rows are a, b, c ... i in the order they are given, stored in the row
	 * layout (transposed, as setFromComplexEntries stores it).
	 */
	public Vector2Cache setEntries(Complex a, Complex b, Complex c, Complex d, Complex e,
			Complex f, Complex g, Complex h, Complex i) {
		return setFromComplexEntries(a, b, c, d, e, f, g, h, i);
	}

	public Vector2Cache set(Complex a, Complex b, Complex c, Complex d, Complex e, Complex f,
			Complex g, Complex h, Complex i) {
		return setFromComplexEntries(a, b, c, d, e, f, g, h, i);
	}

	/** The matrix with the columns a, b, c. */
	public Vector2Cache setColumns(Vec a, Vec b, Vec c) {
		// Argument J fills column J, so for example a.re1 becomes entry 10 and b.re0 becomes entry
		// 01.
		return setAllEntries(a.re0, a.im0, b.re0, b.im0, c.re0, c.im0,
				a.re1, a.im1, b.re1, b.im1, c.re1, c.im1,
				a.re2, a.im2, b.re2, b.im2, c.re2, c.im2);
	}

	/** The diagonal matrix with the coordinates of v (setFromVec). */
	public Vector2Cache setDiagonal(Vec v) {
		return setFromVec(v);
	}

	/** this = this · b. b may be this. */
	public Vector2Cache multiply(Vector2Cache b) {
		return leftMultiply(b);
	}

	/**
	 * The matrix of cofactors of m: entry ij is the cofactor of m's entry ij, so that m times its
	 * transpose is det(m) times the identity. It is det(m) times the transposed inverse; in the
	 * row layout it maps lines as m maps points, and up to the factor it is the inverse of mᵀ. m
	 * may be this.
	 */
	public Vector2Cache setAdjoint(Vector2Cache m) {
		// Circle.adjoint writes into this first, then transpose flips that result in place.
		Circle.adjoint(m, this);
		return transpose();
	}

	/**
	 * The inverse of m; a singular m gives the zero matrix with state 1. m may be this.
	 */
	public Vector2Cache setInverse(Vector2Cache m) {
		// The determinant value is taken before Circle.adjoint writes into this, which matters
		// when m is this. Only an exactly zero or NaN normSquared counts as singular, so a tiny
		// nonzero value is still inverted.
		Complex det = new Complex().setWideProduct(m);
		Circle.adjoint(m, this);
		if (det.normSquared() == 0 || Double.isNaN(det.normSquared())) {
			setZero();
			state = 1;
			return this;
		}
		// Scales the adjoint by det.invert(), then copies m's state after multiplyComplex has
		// refreshed the identity cache.
		multiplyComplex(det.invert());
		state = m.state;
		return this;
	}

	/** this = this⁻¹. */
	public Vector2Cache invert() {
		return setInverse(this);
	}

	/**
	 * Scales the matrix so that its entry of largest modulus becomes 1 (Circle.normalize): a
	 * projective matrix is kept at a fixed size, and a real one up to a complex factor gets real
	 * entries.
	 */
	public Vector2Cache normalize() {
		// state is saved and restored around Circle.normalize, so the matrix keeps it whatever
		// that call does, and the cache is recomputed afterwards.
		int s = state;
		Circle.normalize(this);
		state = s;
		isIdentityCached = isIdentity();
		return this;
	}

	public Vector2Cache rescale() {
		return normalize();
	}

	/** this = this times the complex number c (multiplyComplex). */
	public Vector2Cache scaleBy(Complex c) {
		return multiplyComplex(c);
	}

	/** this = the matrix whose entry ij is a_j·b_i (setFromVecProduct). */
	public Vector2Cache setOuterProduct(Vec a, Vec b) {
		return setFromVecProduct(a, b);
	}

	/** The two points where the line meets the conic this (fixedPointPair); complex if it misses. */
	public void intersectLine(Vec line, Vec a, Vec b) {
		fixedPointPair(line, a, b);
	}

	/**
	 * Where the tangents from the pole of x touch the conic this: the two points where the polar
	 * x of that pole meets it (intersectLine).
	 */
	public void tangentsFrom(Vec x, Vec a, Vec b) {
		// Runs the same fixedPointPair call as intersectLine, with x in the place of the line.
		fixedPointPair(x, a, b);
	}
}
