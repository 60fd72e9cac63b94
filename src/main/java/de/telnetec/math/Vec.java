/*
 * Holds a vector of three complex numbers as six doubles and treats it as homogeneous coordinates
 * of points and lines in the plane. Almost every method changes this object in place and returns
 * it, so calls chain, as in tempA.set(a).normalizeByLargest(). Matrix methods read the entries of
 * a Vector2Cache and combine them with the components by complex multiplication. Several methods
 * write into static scratch vectors that all instances share, so their results last only until the
 * next call that uses the same scratch. The remaining methods serve the editor's copy,
 * interpolation and expression interfaces.
 */
package de.telnetec.math;

import app.editor.CopyableValue;
import app.editor.Expression;
import app.editor.ExpressionList;
import app.editor.Interpolatable;
import app.editor.Printable;
import app.editor.Prototype;
import app.editor.Renderer;
import app.editor.Vector2Cache;

import java.awt.Color;
import java.awt.Point;
import java.text.DecimalFormat;

/**
 * Implementing the editor interfaces lets one object be copied, interpolated, used as a prototype,
 * read as a script expression and printed. Most interface methods just call set, stringValue or
 * duplicate.
 */
public final class Vec implements Interpolatable, CopyableValue, Prototype, Expression, Printable {
    /**
     * Component k is the complex number rek + i·imk. Index 2 acts as the homogeneous coordinate:
     * normalizeThird scales it to 1.
     */
    public double re0, im0, re1, im1, re2, im2;
    /**
     * Copied by set and the copy constructor, taken from the list in setFromList, set to 1 by
     * setFrom2D and passed on by toVector; the default is 0.
     */
    public int kind = 0;
    /**
     * Most setters and normalizers set this to 0, while setZero and a failed normalizeChecked set
     * it to 1. isEqualTo compares it; equalsAll does not.
     */
    public int status;
    /**
     * These shared constants are ordinary mutable objects, so calling a mutating method on one
     * changes it for every user.
     */
    public static final Vec unitX = new Vec(1, 0, 0);
    public static final Vec unitY = new Vec(0, 1, 0);
    public static final Vec unitZ = new Vec(0, 0, 1);
    /**
     * The argument order interleaves parts per component, so pairNeg is (-i, 1, 0) and pairPos is
     * (i, 1, 0).
     */
    public static final Vec pairNeg = new Vec(0, -1.0, 1.0, 0, 0, 0);
    public static final Vec pairPos = new Vec(0, 1.0, 1.0, 0, 0, 0);
    public static final Vec unitAll = new Vec(1, 1, 1);
    public static final Vec zero = new Vec();
    /**
     * mixB holds the same two Complex constants as mixA with the first and third components
     * swapped.
     */
    public static final Vec mixA = new Vec(Complex.OMEGA, Complex.ONE, Complex.OMEGA_CONJ);
    public static final Vec mixB = new Vec(Complex.OMEGA_CONJ, Complex.ONE, Complex.OMEGA);

    /**
     * transformInto overwrites scratchA; applyScratch and applyInverseScratch overwrite scratchB
     * and scratchC.
     */
    private static Vec scratchA = new Vec();
    private static Vec scratchB = new Vec();
    private static Vec scratchC = new Vec();
    /**
     * stepUpdate overwrites scratchComplexA and scratchVec, and formatShort and formatShortNeg
     * also reuse scratchVec.
     */
    public static final Complex scratchComplexA = new Complex();
    public static final Complex scratchComplexB = new Complex();
    public static final Vec scratchVec = new Vec();

    /**
     * Ignores the renderer and always prints through stringValue.
     */
    public String render(Renderer renderer) { return stringValue(); }
    public Expression simplify() { return this; }
    /**
     * Builds fresh Complex objects, so changing the list does not change this vector. Because kind
     * is carried over, setFromList can restore the vector with its kind.
     */
    public ExpressionList toVector() {
        ExpressionList result = new ExpressionList();
        result.add(new Complex(re0, im0));
        result.add(new Complex(re1, im1));
        result.add(new Complex(re2, im2));
        result.kind = this.kind;
        return result;
    }
    public boolean isLessThan(Expression other) { return false; }
    public boolean isSpecial() { return false; }
    public boolean isVector() { return true; }
    public int getRank() { return 0; }

    /**
     * A Java object (15) to the script language, which reads it as a list through toVector.
     */
    public int getType() { return 15; }

    /**
     * Every field keeps its default of zero, so this is the zero vector with status 0, whereas
     * setZero marks a zero vector with status 1.
     */
    public Vec() {
    }

    /**
     * The imaginary parts stay 0 and kind stays 0.
     */
    public Vec(double a, double b, double c) {
        re0 = a;
        re1 = b;
        re2 = c;
        status = 0;
    }

    /**
     * The arguments alternate real and imaginary part for each component in turn: (re0, im0, re1,
     * im1, re2, im2).
     */
    public Vec(double a, double b, double c, double d, double e, double f) {
        re0 = a;
        im0 = b;
        re1 = c;
        im1 = d;
        re2 = e;
        im2 = f;
        status = 0;
    }

    /**
     * Copies the parts of the three Complex values and keeps no reference to them.
     */
    public Vec(Complex a, Complex b, Complex c) {
        re0 = a.re;
        re1 = b.re;
        re2 = c.re;
        im0 = a.im;
        im1 = b.im;
        im2 = c.im;
        status = 0;
    }

    /**
     * Copies kind and status too, so the copy matches the original under isEqualTo.
     */
    public Vec(Vec other) {
        re0 = other.re0;
        re1 = other.re1;
        re2 = other.re2;
        im0 = other.im0;
        im1 = other.im1;
        im2 = other.im2;
        kind = other.kind;
        status = other.status;
    }

    /**
     * Any argument that is not a Vec fails the cast with a ClassCastException.
     */
    public void copyFrom(CopyableValue other) {
        set((Vec) other);
    }

    /**
     * The first vector of the list is tried before the second. If the list holds neither, this is
     * left unchanged. In both branches set first copies the source's kind and status, and the
     * following lines then replace them with the list's kind and 0.
     */
    public Vec setFromList(ExpressionList list) {
        if (list.isFirstVector()) {
            set(list.firstVector());
            kind = list.kind;
            status = 0;
        } else if (list.isSecondVector()) {
            set(list.secondVector());
            kind = list.kind;
            status = 0;
        }
        return this;
    }

    /**
     * Copies all eight fields, so a.set(a) leaves a unchanged.
     */
    public Vec set(Vec other) {
        re0 = other.re0;
        re1 = other.re1;
        re2 = other.re2;
        im0 = other.im0;
        im1 = other.im1;
        im2 = other.im2;
        kind = other.kind;
        status = other.status;
        return this;
    }

    /**
     * Lifts a two-component value to homogeneous form with third component 1 and sets kind to 1.
     * For example, re0 = 3, re1 = 4 becomes (3, 4, 1).
     */
    public Vec setFrom2D(Vec2 vec2) {
        re0 = vec2.re0;
        re1 = vec2.re1;
        re2 = 1.0;
        im0 = vec2.im0;
        im1 = vec2.im1;
        im2 = 0.0;
        status = vec2.status;
        kind = 1;
        return this;
    }

    /**
     * Compares exactly, so any rounding difference makes the result false, and a NaN part is never
     * equal. Status is compared but kind is not.
     */
    public boolean isEqualTo(Vec other) {
        return re0 == other.re0 && re1 == other.re1 && re2 == other.re2 &&
               im0 == other.im0 && im1 == other.im1 && im2 == other.im2 &&
               status == other.status;
    }

    @Override
    public Object clone() { return new Vec(this); }
    public boolean matches(Object other) { return isEqualTo((Vec) other); }
    public void copyTo(Object target) { ((Vec) target).set(this); }
    public void setFromObject(Object other) { set((Vec) other); }

    /**
     * Clears all imaginary parts and leaves kind untouched.
     */
    public Vec setReal3(double a, double b, double c) {
        re0 = a; im0 = 0.0; re1 = b; im1 = 0.0; re2 = c; im2 = 0.0;
        status = 0;
        return this;
    }

    /**
     * Uses the same interleaved order as the six-argument constructor.
     */
    public Vec setAll(double a, double b, double c, double d, double e, double f) {
        re0 = a; re1 = c; re2 = e; im0 = b; im1 = d; im2 = f;
        status = 0;
        return this;
    }

    public Vec setComplexes(Complex a, Complex b, Complex c) {
        re0 = a.re; re1 = b.re; re2 = c.re; im0 = a.im; im1 = b.im; im2 = c.im;
        status = 0;
        return this;
    }

    /**
     * Status 1 marks a degenerate result. The normalizers fall back to this method when the
     * component or length they divide by is zero.
     */
    public Vec setZero() {
        re0 = 0; re1 = 0; re2 = 0; im0 = 0; im1 = 0; im2 = 0;
        status = 1;
        return this;
    }

    /**
     * Reads the entries re20, re21, re22 and their imaginary parts. This equals transform applied
     * to unitZ. Status and kind are not changed.
     */
    public Vec setFromFrame(Vector2Cache cache) {
        re0 = cache.re20;
        re1 = cache.re21;
        re2 = cache.re22;
        im0 = cache.im20;
        im1 = cache.im21;
        im2 = cache.im22;
        return this;
    }

    /**
     * Scales real and imaginary parts alike, which is the same as multiplying by a real complex
     * number.
     */
    public Vec scale(double factor) {
        re0 *= factor; im0 *= factor;
        re1 *= factor; im1 *= factor;
        re2 *= factor; im2 *= factor;
        return this;
    }

    /**
     * Multiplies each component by c, (re + i·im)(c.re + i·c.im). The temporaries are needed
     * because the new imaginary part reads the old real part. Example: (1, 0, 0) times i gives (i,
     * 0, 0).
     */
    public Vec mulComplex(Complex c) {
        double newRe0 = re0 * c.re - im0 * c.im;
        double newIm0 = im0 * c.re + re0 * c.im;
        re0 = newRe0; im0 = newIm0;

        double newRe1 = re1 * c.re - im1 * c.im;
        double newIm1 = im1 * c.re + re1 * c.im;
        re1 = newRe1; im1 = newIm1;

        double newRe2 = re2 * c.re - im2 * c.im;
        double newIm2 = im2 * c.re + re2 * c.im;
        re2 = newRe2; im2 = newIm2;

        return this;
    }

    /**
     * Gives the same result as mulComplex, with re + i·im passed as two doubles.
     */
    public Vec mulComplexParts(double re, double im) {
        double newRe0 = re0 * re - im0 * im;
        double newIm0 = re0 * im + im0 * re;
        re0 = newRe0; im0 = newIm0;

        double newRe1 = re1 * re - im1 * im;
        double newIm1 = re1 * im + im1 * re;
        re1 = newRe1; im1 = newIm1;

        double newRe2 = re2 * re - im2 * im;
        double newIm2 = re2 * im + im2 * re;
        re2 = newRe2; im2 = newIm2;

        return this;
    }

    /**
     * Does no zero check: a divisor of 0 turns the parts into infinities or NaN.
     */
    public Vec divide(double divisor) {
        re0 /= divisor; im0 /= divisor;
        re1 /= divisor; im1 /= divisor;
        re2 /= divisor; im2 /= divisor;
        return this;
    }

    /**
     * Adds part by part, so a.add(a) doubles a.
     */
    public Vec add(Vec other) {
        re0 += other.re0; re1 += other.re1; re2 += other.re2;
        im0 += other.im0; im1 += other.im1; im2 += other.im2;
        return this;
    }

    public Vec subtract(Vec other) {
        re0 -= other.re0; re1 -= other.re1; re2 -= other.re2;
        im0 -= other.im0; im1 -= other.im1; im2 -= other.im2;
        return this;
    }

    /**
     * Sets this to the complex cross product a × b without conjugation. Each part is written while
     * a and b are still being read, so this must be neither a nor b; setCross allows that.
     * Example: unitX × unitY gives re2 = 1, that is unitZ.
     */
    public Vec product(Vec a, Vec b) {
        re0 = a.re1 * b.re2 - a.im1 * b.im2 - a.re2 * b.re1 + a.im2 * b.im1;
        im0 = a.re1 * b.im2 + a.im1 * b.re2 - a.re2 * b.im1 - a.im2 * b.re1;
        re1 = a.re2 * b.re0 - a.im2 * b.im0 - a.re0 * b.re2 + a.im0 * b.im2;
        im1 = a.re2 * b.im0 + a.im2 * b.re0 - a.re0 * b.im2 - a.im0 * b.re2;
        re2 = a.re0 * b.re1 - a.im0 * b.im1 - a.re1 * b.re0 + a.im1 * b.im0;
        im2 = a.re0 * b.im1 + a.im0 * b.re1 - a.re1 * b.im0 - a.im1 * b.re0;
        return this;
    }

    /**
     * Sets this to this × other with the same formulas as product. All six results are kept in
     * temporaries before any field is written, so other may be this, which gives zero.
     */
    public Vec mulBy(Vec other) {
        double newRe0 = re1 * other.re2 - im1 * other.im2 - re2 * other.re1 + im2 * other.im1;
        double newIm0 = re1 * other.im2 + im1 * other.re2 - re2 * other.im1 - im2 * other.re1;
        double newRe1 = re2 * other.re0 - im2 * other.im0 - re0 * other.re2 + im0 * other.im2;
        double newIm1 = re2 * other.im0 + im2 * other.re0 - re0 * other.im2 - im0 * other.re2;
        double newRe2 = re0 * other.re1 - im0 * other.im1 - re1 * other.re0 + im1 * other.im0;
        double newIm2 = re0 * other.im1 + im0 * other.re1 - re1 * other.im0 - im1 * other.re0;
        re0 = newRe0; re1 = newRe1; re2 = newRe2;
        im0 = newIm0; im1 = newIm1; im2 = newIm2;
        return this;
    }

    /**
     * New component j is the sum over i of the cache entry (i, j) times old component i, with
     * complex multiplication. So transform(unitX) gives (c00, c01, c02). The temporaries allow the
     * in-place update.
     */
    public Vec transform(Vector2Cache cache) {
        double newRe0 = cache.re00 * re0 + cache.re10 * re1 + cache.re20 * re2
                - cache.im00 * im0 - cache.im10 * im1 - cache.im20 * im2;
        double newIm0 = cache.re00 * im0 + cache.re10 * im1 + cache.re20 * im2
                + cache.im00 * re0 + cache.im10 * re1 + cache.im20 * re2;
        double newRe1 = cache.re01 * re0 + cache.re11 * re1 + cache.re21 * re2
                - cache.im01 * im0 - cache.im11 * im1 - cache.im21 * im2;
        double newIm1 = cache.re01 * im0 + cache.re11 * im1 + cache.re21 * im2
                + cache.im01 * re0 + cache.im11 * re1 + cache.im21 * re2;
        double newRe2 = cache.re02 * re0 + cache.re12 * re1 + cache.re22 * re2
                - cache.im02 * im0 - cache.im12 * im1 - cache.im22 * im2;
        double newIm2 = cache.re02 * im0 + cache.re12 * im1 + cache.re22 * im2
                + cache.im02 * re0 + cache.im12 * re1 + cache.im22 * re2;
        re0 = newRe0; re1 = newRe1; re2 = newRe2;
        im0 = newIm0; im1 = newIm1; im2 = newIm2;
        return this;
    }

    public Vec applyTransform(Vector2Cache cache) {
        return transform(cache);
    }

    /**
     * Uses the transposed indexing of transform: new component j is the sum over i of entry (j, i)
     * times old component i. So unitX maps to (c00, c10, c20).
     */
    public Vec applyInverseTransform(Vector2Cache cache) {
        double newRe0 = cache.re00 * re0 + cache.re01 * re1 + cache.re02 * re2
                - cache.im00 * im0 - cache.im01 * im1 - cache.im02 * im2;
        double newIm0 = cache.re00 * im0 + cache.re01 * im1 + cache.re02 * im2
                + cache.im00 * re0 + cache.im01 * re1 + cache.im02 * re2;
        double newRe1 = cache.re10 * re0 + cache.re11 * re1 + cache.re12 * re2
                - cache.im10 * im0 - cache.im11 * im1 - cache.im12 * im2;
        double newIm1 = cache.re10 * im0 + cache.re11 * im1 + cache.re12 * im2
                + cache.im10 * re0 + cache.im11 * re1 + cache.im12 * re2;
        double newRe2 = cache.re20 * re0 + cache.re21 * re1 + cache.re22 * re2
                - cache.im20 * im0 - cache.im21 * im1 - cache.im22 * im2;
        double newIm2 = cache.re20 * im0 + cache.re21 * im1 + cache.re22 * im2
                + cache.im20 * re0 + cache.im21 * re1 + cache.im22 * re2;
        re0 = newRe0; re1 = newRe1; re2 = newRe2;
        im0 = newIm0; im1 = newIm1; im2 = newIm2;
        return this;
    }

    /**
     * Same indexing as applyInverseTransform, but it reads from vec and writes straight into this.
     * So vec must not be this: re0 would be overwritten before the later lines read vec.re0.
     */
    public Vec mulMatrixVec(Vector2Cache cache, Vec vec) {
        re0 = cache.re00 * vec.re0 - cache.im00 * vec.im0 + cache.re01 * vec.re1
                - cache.im01 * vec.im1 + cache.re02 * vec.re2 - cache.im02 * vec.im2;
        re1 = cache.re10 * vec.re0 - cache.im10 * vec.im0 + cache.re11 * vec.re1
                - cache.im11 * vec.im1 + cache.re12 * vec.re2 - cache.im12 * vec.im2;
        re2 = cache.re20 * vec.re0 - cache.im20 * vec.im0 + cache.re21 * vec.re1
                - cache.im21 * vec.im1 + cache.re22 * vec.re2 - cache.im22 * vec.im2;
        im0 = cache.re00 * vec.im0 + cache.im00 * vec.re0 + cache.re01 * vec.im1
                + cache.im01 * vec.re1 + cache.re02 * vec.im2 + cache.im02 * vec.re2;
        im1 = cache.re10 * vec.im0 + cache.im10 * vec.re0 + cache.re11 * vec.im1
                + cache.im11 * vec.re1 + cache.re12 * vec.im2 + cache.im12 * vec.re2;
        im2 = cache.re20 * vec.im0 + cache.im20 * vec.re0 + cache.re21 * vec.im1
                + cache.im21 * vec.re1 + cache.re22 * vec.im2 + cache.im22 * vec.re2;
        return this;
    }

    /**
     * Divides every component by the first by multiplying with its conjugate over its squared
     * modulus, which makes the first component exactly 1. Example: (2, 4, 6i) becomes (1, 2, 3i).
     * If the first component is zero, the vector becomes zero with status 1. Status is set to 0
     * first so that a successful call ends at 0.
     */
    public Vec normalizeFirst() {
        status = 0;
        if (re0 == 0 && im0 == 0) {
            setZero();
        } else {
            double norm = re0 * re0 + im0 * im0;
            double newRe = (re1 * re0 + im1 * im0) / norm;
            double newIm = (-re1 * im0 + im1 * re0) / norm;
            re1 = newRe; im1 = newIm;
            newRe = (re2 * re0 + im2 * im0) / norm;
            newIm = (-re2 * im0 + im2 * re0) / norm;
            re2 = newRe; im2 = newIm;
            re0 = 1.0; im0 = 0.0;
        }
        return this;
    }

    /**
     * Same as normalizeFirst, with the second component as divisor.
     */
    public Vec normalizeSecond() {
        status = 0;
        if (re1 == 0 && im1 == 0) {
            setZero();
        } else {
            double norm = re1 * re1 + im1 * im1;
            double newRe = (re0 * re1 + im0 * im1) / norm;
            double newIm = (-re0 * im1 + im0 * re1) / norm;
            re0 = newRe; im0 = newIm;
            newRe = (re2 * re1 + im2 * im1) / norm;
            newIm = (-re2 * im1 + im2 * re1) / norm;
            re2 = newRe; im2 = newIm;
            re1 = 1.0; im1 = 0.0;
        }
        return this;
    }

    /**
     * Divides by the third component, giving (x, y, 1). A vector whose third component is exactly
     * zero becomes the zero vector with status 1.
     */
    public Vec normalizeThird() {
        status = 0;
        if (re2 == 0 && im2 == 0) {
            setZero();
        } else {
            double norm = re2 * re2 + im2 * im2;
            double newRe = (re1 * re2 + im1 * im2) / norm;
            double newIm = (-re1 * im2 + im1 * re2) / norm;
            re1 = newRe; im1 = newIm;
            newRe = (re0 * re2 + im0 * im2) / norm;
            newIm = (-re0 * im2 + im0 * re2) / norm;
            re0 = newRe; im0 = newIm;
            re2 = 1.0; im2 = 0.0;
        }
        return this;
    }

    /**
     * Gives Euclidean length 1 over all six parts. Example: (3, 4, 0) becomes (0.6, 0.8, 0). The
     * zero vector goes through setZero.
     */
    public Vec normalize() {
        status = 0;
        double normSq = normSquared();
        if (normSq != 0.0) {
            divide(Math.sqrt(normSq));
        } else {
            setZero();
        }
        return this;
    }

    /**
     * Picks the component of largest modulus; on a tie the earlier one wins because the tests are
     * strict. Every component is multiplied by 4·conj(L)/|L|², so the largest becomes exactly 4
     * and every modulus is at most 4. Example: (1, 2, 0) has L = 2, normSq = 1, and the result is
     * (2, 4, 0).
     */
    public Vec normalizeByLargest() {
        double reLargest = re0;
        double imLargest = im0;
        status = 0;

        if (re1 * re1 + im1 * im1 > reLargest * reLargest + imLargest * imLargest) {
            reLargest = re1; imLargest = im1;
        }
        if (re2 * re2 + im2 * im2 > reLargest * reLargest + imLargest * imLargest) {
            reLargest = re2; imLargest = im2;
        }

        double normSq = (reLargest * reLargest + imLargest * imLargest) / 4.0;
        if (normSq != 0.0) {
            double newRe = (re0 * reLargest + im0 * imLargest) / normSq;
            double newIm = (-re0 * imLargest + im0 * reLargest) / normSq;
            re0 = newRe; im0 = newIm;
            newRe = (re1 * reLargest + im1 * imLargest) / normSq;
            newIm = (-re1 * imLargest + im1 * reLargest) / normSq;
            re1 = newRe; im1 = newIm;
            newRe = (re2 * reLargest + im2 * imLargest) / normSq;
            newIm = (-re2 * imLargest + im2 * reLargest) / normSq;
            re2 = newRe; im2 = newIm;
        } else {
            setZero();
        }
        return this;
    }

    /**
     * Same scaling as normalizeByLargest. It succeeds only when clampMode is 0 and |L|²/4 is not
     * below 1e-17, which means |L| of about 6.3e-9 or more. Any other clampMode, or a smaller
     * vector, zeroes all parts, sets status 1 and returns false. A NaN part fails the < test, so
     * the vector takes the scaling branch and the method returns true.
     */
    public boolean normalizeChecked(int clampMode) {
        double reLargest = re0;
        double imLargest = im0;

        if (re1 * re1 + im1 * im1 > reLargest * reLargest + imLargest * imLargest) {
            reLargest = re1; imLargest = im1;
        }
        if (re2 * re2 + im2 * im2 > reLargest * reLargest + imLargest * imLargest) {
            reLargest = re2; imLargest = im2;
        }

        double normSq = (reLargest * reLargest + imLargest * imLargest) / 4.0;

        if (clampMode == 0 && !(normSq < 1.0E-17)) {
            status = 0;
            if (normSq != 0.0) {
                double newRe = (re0 * reLargest + im0 * imLargest) / normSq;
                double newIm = (-re0 * imLargest + im0 * reLargest) / normSq;
                re0 = newRe; im0 = newIm;
                newRe = (re1 * reLargest + im1 * imLargest) / normSq;
                newIm = (-re1 * imLargest + im1 * reLargest) / normSq;
                re1 = newRe; im1 = newIm;
                newRe = (re2 * reLargest + im2 * imLargest) / normSq;
                newIm = (-re2 * imLargest + im2 * reLargest) / normSq;
                re2 = newRe; im2 = newIm;
            }
            return true;
        } else {
            re0 = 0; im0 = 0; re1 = 0; im1 = 0; re2 = 0; im2 = 0;
            status = 1;
            return false;
        }
    }

    @Override
    public String toString() {
        return "[" + re0 + "+i*" + im0 + "," + re1 + "+i*" + im1 + "," + re2 + "+i*" + im2 + "]";
    }

    /**
     * Exact test on the third component.
     */
    public boolean isLastZero() { return re2 == 0 && im2 == 0; }

    /**
     * Tests each part of the third component separately against 1e-6, which is a box and not a
     * modulus. The formatters use it to tell a point at infinity.
     */
    public boolean isLastNearZero() {
        return re2 < 1.0E-6 && re2 > -1.0E-6 && im2 < 1.0E-6 && im2 > -1.0E-6;
    }

    /**
     * Compares only the absolute values of the real parts; the imaginary parts are ignored.
     */
    public boolean firstLessThanSecond() {
        return Math.abs(re0) < Math.abs(re1);
    }

    /**
     * Since distance is angularDistance, this ignores complex scale factors. Because
     * angularDistance returns 0 for a zero vector, a zero vector is near every vector.
     */
    public boolean isNear(Vec other) {
        return distance(other) < 1.0E-7;
    }

    /**
     * Each imaginary part must lie strictly inside (-1e-6, 1e-6).
     */
    public boolean hasRealOnly() {
        return im0 < 1.0E-6 && im0 > -1.0E-6 && im1 < 1.0E-6 && im1 > -1.0E-6 && im2 < 1.0E-6 && im2 > -1.0E-6;
    }

    /**
     * Exact comparison of the six parts only, so unlike isEqualTo it ignores status and kind.
     */
    public boolean equalsAll(Vec other) {
        return other.re0 == re0 && other.re1 == re1 && other.re2 == re2 && other.im0 == im0 && other.im1 == im1 && other.im2 == im2;
    }

    public boolean isZero() {
        return re0 == 0 && re1 == 0 && re2 == 0 && im0 == 0 && im1 == 0 && im2 == 0;
    }

    public boolean isNonZero() {
        return re0 != 0 || re1 != 0 || re2 != 0 || im0 != 0 || im1 != 0 || im2 != 0;
    }

    /**
     * Returns a 1-based index. Ties go to the later component because the tests are strict.
     * Example: (1, 1, 0) gives 2, while (1, 1, 1) and the zero vector give 3.
     */
    public int dominantIndex() {
        double normA = re0 * re0 + im0 * im0;
        double normB = re1 * re1 + im1 * im1;
        double normC = re2 * re2 + im2 * im2;

        if (normA > normB && normA > normC) {
            return 1;
        } else if (normB > normC) {
            return 2;
        } else {
            return 3;
        }
    }

    public double normSquared() {
        return re0 * re0 + im0 * im0 + re1 * re1 + im1 * im1 + re2 * re2 + im2 * im2;
    }

    public double distance(Vec other) {
        return angularDistance(other);
    }

    /**
     * Scales both vectors to unit length and rotates this by the phase of dot = Σ
     * conj(this_k)·other_k. The rotation makes their inner product real and non-negative. It
     * returns the smaller of |u + v| and |u - v|, which is sqrt(2 - 2·|dot|/(|this|·|other|)) up
     * to rounding. So the result lies in [0, √2] and does not change when either vector is
     * multiplied by a complex factor. Example: (1, 0, 0) and (2i, 0, 0) give 0, while (1, 0, 0)
     * and (0, 1, 0) give √2. If either vector is zero, the result is 0.
     */
    public double angularDistance(Vec other) {
        double normOther = Math.sqrt(other.normSquared());
        double normThis = Math.sqrt(normSquared());

        if (normOther == 0.0 || normThis == 0.0) return 0.0;

        double dotRe = re0 * other.re0 + im0 * other.im0 + re1 * other.re1 + im1 * other.im1 + re2 * other.re2 + im2 * other.im2;
        double dotIm = re0 * other.im0 - im0 * other.re0 + re1 * other.im1 - im1 * other.re1 + re2 * other.im2 - im2 * other.re2;

        double dotMag = Math.sqrt(dotRe * dotRe + dotIm * dotIm);
        double cosT, sinT;
        // When the two vectors are orthogonal the phase is undefined, so no rotation is used, and
        // the sum and the difference both have length √2.
        if (dotMag != 0.0) {
            cosT = dotRe / dotMag;
            sinT = dotIm / dotMag;
        } else {
            cosT = 1.0; sinT = 0.0;
        }

        double sumRe0 = (re0 * cosT - im0 * sinT) / normThis + other.re0 / normOther;
        double sumIm0 = (im0 * cosT + re0 * sinT) / normThis + other.im0 / normOther;
        double sumRe1 = (re1 * cosT - im1 * sinT) / normThis + other.re1 / normOther;
        double sumIm1 = (im1 * cosT + re1 * sinT) / normThis + other.im1 / normOther;
        double sumRe2 = (re2 * cosT - im2 * sinT) / normThis + other.re2 / normOther;
        double sumIm2 = (im2 * cosT + re2 * sinT) / normThis + other.im2 / normOther;
        double sumSq = sumRe0 * sumRe0 + sumIm0 * sumIm0 + sumRe1 * sumRe1 + sumIm1 * sumIm1
                + sumRe2 * sumRe2 + sumIm2 * sumIm2;

        double diffRe0 = (re0 * cosT - im0 * sinT) / normThis - other.re0 / normOther;
        double diffIm0 = (im0 * cosT + re0 * sinT) / normThis - other.im0 / normOther;
        double diffRe1 = (re1 * cosT - im1 * sinT) / normThis - other.re1 / normOther;
        double diffIm1 = (im1 * cosT + re1 * sinT) / normThis - other.im1 / normOther;
        double diffRe2 = (re2 * cosT - im2 * sinT) / normThis - other.re2 / normOther;
        double diffIm2 = (im2 * cosT + re2 * sinT) / normThis - other.im2 / normOther;
        double diffSq = diffRe0 * diffRe0 + diffIm0 * diffIm0 + diffRe1 * diffRe1 + diffIm1 * diffIm1
                + diffRe2 * diffRe2 + diffIm2 * diffIm2;

        return sumSq < diffSq ? Math.sqrt(sumSq) : Math.sqrt(diffSq);
    }

    /**
     * Plain squared Euclidean distance over the six parts, so unlike distance it depends on
     * scaling.
     */
    public double squaredDistance(Vec other) {
        return (re0 - other.re0) * (re0 - other.re0) + (im0 - other.im0) * (im0 - other.im0)
             + (re1 - other.re1) * (re1 - other.re1) + (im1 - other.im1) * (im1 - other.im1)
             + (re2 - other.re2) * (re2 - other.re2) + (im2 - other.im2) * (im2 - other.im2);
    }

    /**
     * Unpacks the four Complex coefficients into parts.
     */
    public Vec solveCubicComplex(Complex a, Complex b, Complex c, Complex d) {
        return solveCubic(a.re, a.im, b.re, b.im, c.re, c.im, d.re, d.im);
    }

    public Vec solveCubic(double a_re, double a_im, double b_re, double b_im, double c_re, double c_im, double d_re, double d_im) {
        // Cubic root solver using Cardano's method with complex arithmetic
        double t8 = a_re * c_re - a_im * c_im;
        // t8 + i·t9 is a·c, and on the next lines t10 + i·t11 is 4ac - b².
        double t9 = a_re * c_im + a_im * c_re;
        double t10 = 4 * t8 - (b_re * b_re - b_im * b_im);
        double t11 = 4 * t9 - (2 * b_re * b_im);
        // t12 + i·t13 is a·b, and t14 + i·t15 is (4ac - b²)·c - 18ab·d.
        double t12 = a_re * b_re - a_im * b_im;
        double t13 = a_re * b_im + a_im * b_re;
        double t14 = t10 * c_re - t11 * c_im - 18 * (t12 * d_re - t13 * d_im);
        double t15 = t10 * c_im + t11 * c_re - 18 * (t12 * d_im + t13 * d_re);
        // t16 + i·t17 is 27a², t18 + i·t19 is 27a²d, t20 + i·t21 is b² and t22 + i·t23 is b³.
        double t16 = 27 * (a_re * a_re - a_im * a_im);
        double t17 = 54 * (a_im * a_re);
        double t18 = t16 * d_re - t17 * d_im;
        double t19 = t16 * d_im + t17 * d_re;
        double t20 = b_re * b_re - b_im * b_im;
        double t21 = 2 * b_re * b_im;
        double t22 = t20 * b_re - t21 * b_im;
        double t23 = t20 * b_im + t21 * b_re;
        double t24 = t18 + 4 * t22;
        double t25 = t19 + 4 * t23;
        // t26 + i·t27 is 4ac³ - b²c² - 18abcd + 27a²d² + 4b³d, the negated discriminant of a·x³ +
        // b·x² + c·x + d.
        double t26 = t14 * c_re - t15 * c_im + t24 * d_re - t25 * d_im;
        double t27 = t14 * c_im + t15 * c_re + t24 * d_im + t25 * d_re;
        double t28 = t22 * -2;
        double t29 = t23 * -2;
        // t32 + i·t33 is 9abc - 2b³ - 27a²d.
        double t30 = t28 + 9 * (t12 * c_re - t13 * c_im);
        double t31 = t29 + 9 * (t12 * c_im + t13 * c_re);
        double t32 = t30 - t18;
        double t33 = t31 - t19;
        double t34 = t26 * 27;
        double t35 = t27 * 27;
        // Principal complex square root of 27·(t26 + i·t27) in polar form: the square root of the
        // modulus and half the atan2 angle, which lies in (-π/2, π/2].
        double t36 = Math.sqrt(Math.sqrt(t34 * t34 + t35 * t35));
        double t37 = Math.atan2(t35, t34);
        double t38 = t36 * Math.sin(t37 / 2.0);
        t36 = t36 * Math.cos(t37 / 2.0);
        // Adds a times that square root to t32 + i·t33. The principal cube root C = t38 + i·t37 is
        // then formed from the modulus raised to 1/3 through exp(log/3) and a third of the angle,
        // and t36 + i·t40 is C².
        t37 = t32 + (t36 * a_re - t38 * a_im);
        double t39 = t33 + (t36 * a_im + t38 * a_re);
        double magnitude = Math.exp(Math.log(Math.sqrt(t37 * t37 + t39 * t39)) / 3.0);
        t39 = Math.atan2(t39, t37);
        t37 = magnitude * Math.sin(t39 / 3.0);
        t38 = magnitude * Math.cos(t39 / 3.0);
        t36 = magnitude * magnitude;
        t39 *= 2;
        double t40 = t36 * Math.sin(t39 / 3.0);
        t36 = t36 * Math.cos(t39 / 3.0);
        // Numerators: 2(b² - 3ac), a real multiple of b·C and a real multiple of C².
        re0 = 2 * t20 - 6 * t8;
        im0 = 2 * t21 - 6 * t9;
        re1 = -1.5874010519681996 * (b_re * t38 - b_im * t37);
        im1 = -1.5874010519681996 * (b_re * t37 + b_im * t38);
        re2 = 1.2599210498948732 * t36;
        im2 = 1.2599210498948732 * t40;
        t36 = 4.762203155904599 * (t38 * a_re - t37 * a_im);
        t38 = 4.762203155904599 * (t38 * a_im + t37 * a_re);
        // Divides all three components by a real multiple of a·C, multiplying each by the
        // conjugate over the squared modulus. When a or C is zero the denominator is zero, and the
        // parts become NaN or infinite.
        t37 = t36 * t36 + t38 * t38;
        double t41 = (re0 * t36 + im0 * t38) / t37;
        double t42 = (-re0 * t38 + im0 * t36) / t37;
        re0 = t41; im0 = t42;
        t41 = (re1 * t36 + im1 * t38) / t37;
        t42 = (-re1 * t38 + im1 * t36) / t37;
        re1 = t41; im1 = t42;
        t41 = (re2 * t36 + im2 * t38) / t37;
        t42 = (-re2 * t38 + im2 * t36) / t37;
        re2 = t41; im2 = t42;
        return this;
    }

    /**
     * Measures both candidates by angularDistance from this. Since && binds tighter than ||, a NaN
     * distance to the other candidate selects a candidate without the real test. With threshold 2,
     * a real a at 0.1 against b at 0.3 is chosen because 0.2 ≤ 0.3. When neither candidate wins by
     * that factor, null is returned. The returned value is the argument itself, not a copy.
     */
    public Vec closestWithin(Vec a, Vec b, double threshold) {
        double distA = distance(a);
        double distB = distance(b);

        if (a.hasRealOnly() && threshold * distA <= distB || Double.isNaN(distB)) {
            return a;
        } else if (b.hasRealOnly() && threshold * distB < distA || Double.isNaN(distA)) {
            return b;
        }
        return null;
    }

    /**
     * Works on copies so that none of the five inputs changes. All five are divided by the
     * component where this has the largest modulus, which makes the squared distances independent
     * of each vector's scale. A candidate that is zero in that component turns into the zero
     * vector. Candidates are tested in order a, b, c, d, so with threshold 1 a tie goes to the
     * earlier one. If no candidate is smaller than all the others by the factor threshold, the
     * result is null.
     */
    public Vec closestOf4(Vec a, Vec b, Vec c, Vec d, double threshold) {
        Vec n0 = new Vec();
        Vec n1 = new Vec();
        Vec n2 = new Vec();
        Vec n3 = new Vec();
        Vec n4 = new Vec();
        n0.set(this);
        n1.set(a);
        n2.set(b);
        n3.set(c);
        n4.set(d);

        switch (n0.dominantIndex()) {
            case 1: n0.normalizeFirst(); n1.normalizeFirst(); n2.normalizeFirst(); n3.normalizeFirst(); n4.normalizeFirst(); break;
            case 2: n0.normalizeSecond(); n1.normalizeSecond(); n2.normalizeSecond(); n3.normalizeSecond(); n4.normalizeSecond(); break;
            case 3: n0.normalizeThird(); n1.normalizeThird(); n2.normalizeThird(); n3.normalizeThird(); n4.normalizeThird(); break;
        }

        double d1 = n0.squaredDistance(n1);
        double d2 = n0.squaredDistance(n2);
        double d3 = n0.squaredDistance(n3);
        double d4 = n0.squaredDistance(n4);

        if (threshold * d1 <= d2 && threshold * d1 <= d3 && threshold * d1 <= d4) return a;
        else if (threshold * d2 <= d1 && threshold * d2 <= d3 && threshold * d2 <= d4) return b;
        else if (threshold * d3 <= d1 && threshold * d3 <= d2 && threshold * d3 <= d4) return c;
        else if (threshold * d4 <= d1 && threshold * d4 <= d2 && threshold * d4 <= d3) return d;
        return null;
    }

    /**
     * Starts with the cross product of the entries (c10, c11, c12) and (c20, c21, c22). Under the
     * indexing of applyInverseTransform, that vector is mapped to zero by those two rows. If the
     * cross product is too small (norm² ≤ 1e-10), the fallbacks are tried in order. Each has first
     * component zero and cancels the last two entries of one row: (0, -c22, c21), then (0, -c12,
     * c11), then (1, 0, 0) when c00 is near zero, and finally (0, -c02, c01).
     */
    public Vec setNullVector(Vector2Cache cache) {
        re0 = cache.re11 * cache.re22 - cache.im11 * cache.im22 - cache.re12 * cache.re21 + cache.im12 * cache.im21;
        im0 = cache.re11 * cache.im22 + cache.im11 * cache.re22 - cache.re12 * cache.im21 - cache.im12 * cache.re21;
        re1 = cache.re12 * cache.re20 - cache.im12 * cache.im20 - cache.re10 * cache.re22 + cache.im10 * cache.im22;
        im1 = cache.re12 * cache.im20 + cache.im12 * cache.re20 - cache.re10 * cache.im22 - cache.im10 * cache.re22;
        re2 = cache.re10 * cache.re21 - cache.im10 * cache.im21 - cache.re11 * cache.re20 + cache.im11 * cache.im20;
        im2 = cache.re10 * cache.im21 + cache.im10 * cache.re21 - cache.re11 * cache.im20 - cache.im11 * cache.re20;

        if (normSquared() > 1.0E-10) {
            return this;
        }

        if (cache.re22 * cache.re22 + cache.im22 * cache.im22 > 1.0E-10) {
            re0 = 0; im0 = 0;
            re1 = -cache.re22; im1 = -cache.im22;
            re2 = cache.re21; im2 = cache.im21;
            return this;
        }

        if (cache.re11 * cache.re11 + cache.im11 * cache.im11 > 1.0E-10) {
            re0 = 0; im0 = 0;
            re1 = -cache.re12; im1 = -cache.im12;
            re2 = cache.re11; im2 = cache.im11;
            return this;
        }

        if (cache.re00 * cache.re00 + cache.im00 * cache.im00 < 1.0E-10) {
            re0 = 1.0; im0 = 0;
            re1 = 0.0; im1 = 0.0;
            re2 = 0.0; im2 = 0.0;
            return this;
        }

        re0 = 0.0; im0 = 0.0;
        re1 = -cache.re02; im1 = -cache.im02;
        re2 = cache.re01; im2 = cache.im01;
        return this;
    }

    /**
     * Maps (x, y, z) to (-y, x, z) with complex x and y. Example: unitX becomes (0, 1, 0).
     */
    public Vec rotate90() {
        double temp;
        temp = re0; re0 = -re1; re1 = temp;
        temp = im0; im0 = -im1; im1 = temp;
        return this;
    }

    /**
     * targetA × unitZ is (a1, -a0, 0), and the rotation turns it into (a0, a1, 0). That is then
     * crossed with this and with targetA, and the result is left in targetB. this is returned
     * unchanged. targetB must not be targetA, because product writes targetB while it reads
     * targetA.
     */
    public Vec sandwichInto(Vec targetA, Vec targetB) {
        targetB.product(targetA, unitZ);
        targetB.rotate90();
        targetB.mulBy(this);
        targetB.mulBy(targetA);
        return this;
    }

    /**
     * Scales a copy of a and the cross product this × a by their largest components, then passes
     * the line together with b and c to cache.fixedPointPair. this and a are not changed.
     */
    public Vec transformAndApply(Vector2Cache cache, Vec a, Vec b, Vec c) {
        Vec tempA = new Vec();
        Vec tempB = new Vec();
        tempA.set(a).normalizeByLargest();
        tempB.product(this, tempA);
        tempB.normalizeByLargest();
        cache.fixedPointPair(tempB, b, c);
        return this;
    }

    /**
     * The line computation and the fixedPointPair call are the same as in transformAndApply.
     */
    public Vec transformAndApplyChecked(Vector2Cache cache, Vec a, Vec b, Vec c) {
        new Vec();
        new Vec();
        new Vec();
        Vec workVec = new Vec();
        Vec tempA = new Vec();
        tempA.set(a).normalizeByLargest();
        if (!cache.isRealPositive()) {
        }
        workVec.product(this, tempA);
        workVec.normalizeByLargest();
        cache.fixedPointPair(workVec, b, c);
        return this;
    }

    /**
     * The previous value of this is replaced by a random real vector scaled by its largest
     * component. transformInto then fills scratchB and scratchC, and scratchB is copied back into
     * this.
     */
    public Vec applyScratch(Vector2Cache cache) {
        randomizeReal();
        normalizeByLargest();
        transformInto(cache, scratchB, scratchC);
        set(scratchB);
        return this;
    }

    /**
     * Builds a random real vector in scratchB, passes it with this and scratchC to
     * cache.fixedPointPair, and then scales this by its largest component.
     */
    public Vec applyInverseScratch(Vector2Cache cache) {
        scratchB.randomizeReal().normalizeByLargest();
        cache.fixedPointPair(scratchB, this, scratchC);
        normalizeByLargest();
        return this;
    }

    /**
     * Discards the current value: this becomes random complex × other.
     */
    public Vec randomMul(Vec other) {
        randomize();
        return mulBy(other);
    }

    /**
     * Despite the local names, scratchA becomes this × (c20, c21, -c00). It is scaled by its
     * largest component and passed with the two targets to cache.fixedPointPair. this is not
     * changed.
     */
    public Vec transformInto(Vector2Cache cache, Vec targetA, Vec targetB) {
        double row2r = cache.re20;
        double row2i = cache.im20;
        double row1r = cache.re21;
        double row1i = cache.im21;
        double row0r2 = -cache.re00;
        double row0i2 = -cache.im00;

        scratchA.re0 = re1 * row0r2 - im1 * row0i2 - re2 * row1r + im2 * row1i;
        scratchA.im0 = re1 * row0i2 + im1 * row0r2 - re2 * row1i - im2 * row1r;
        scratchA.re1 = re2 * row2r - im2 * row2i - re0 * row0r2 + im0 * row0i2;
        scratchA.im1 = re2 * row2i + im2 * row2r - re0 * row0i2 - im0 * row0r2;
        scratchA.re2 = re0 * row1r - im0 * row1i - re1 * row2r + im1 * row2i;
        scratchA.im2 = re0 * row1i + im0 * row1r - re1 * row2i - im1 * row2r;
        scratchA.normalizeByLargest();
        cache.fixedPointPair(scratchA, targetA, targetB);
        return this;
    }

    /**
     * Cross product of the entries (c10, c11, c12) and (c00, c01, c02). If every part lies within
     * 1e-10 of zero, it falls back to (c20, c21, 0).
     */
    public Vec setFromMatrixOrFallback(Vector2Cache cache) {
        re0 = cache.re11 * cache.re02 - cache.im11 * cache.im02 - cache.re12 * cache.re01 + cache.im12 * cache.im01;
        im0 = cache.re11 * cache.im02 + cache.im11 * cache.re02 - cache.re12 * cache.im01 - cache.im12 * cache.re01;
        re1 = cache.re12 * cache.re00 - cache.im12 * cache.im00 - cache.re10 * cache.re02 + cache.im10 * cache.im02;
        im1 = cache.re12 * cache.im00 + cache.im12 * cache.re00 - cache.re10 * cache.im02 - cache.im10 * cache.re02;
        re2 = cache.re10 * cache.re01 - cache.im10 * cache.im01 - cache.re11 * cache.re00 + cache.im11 * cache.im00;
        im2 = cache.re10 * cache.im01 + cache.im10 * cache.re01 - cache.re11 * cache.im00 - cache.im11 * cache.re00;

        if (isNearZero()) {
            re0 = cache.re20;
            im0 = cache.im20;
            re1 = cache.re21;
            im1 = cache.im21;
            re2 = 0;
            im2 = 0;
        }
        return this;
    }

    /**
     * Renderer.append decides the text; 40 is only the buffer's starting capacity.
     */
    public String toText() {
        StringBuffer sb = new StringBuffer(40);
        Renderer.append(sb, this);
        return sb.toString();
    }

    public String toTextFormatted(DecimalFormat format) {
        StringBuffer sb = new StringBuffer(40);
        Renderer.append(sb, this, format);
        return sb.toString();
    }

    /**
     * Adds uniform noise in [-amount·|v|/2, amount·|v|/2) to each real part only. Example: amount
     * 0.1 and |v| = 2 give noise in [-0.1, 0.1). The zero vector stays zero.
     */
    public Vec perturb(double amount) {
        amount *= Math.sqrt(normSquared());
        re0 += (Math.random() - 0.5) * amount;
        re1 += (Math.random() - 0.5) * amount;
        re2 += (Math.random() - 0.5) * amount;
        return this;
    }

    /**
     * Each part is in [0, 1) from Math.random; kind and status are unchanged.
     */
    public Vec randomize() {
        re0 = Math.random(); re1 = Math.random(); re2 = Math.random();
        im0 = Math.random(); im1 = Math.random(); im2 = Math.random();
        return this;
    }

    public Vec randomizeReal() {
        re0 = Math.random(); re1 = Math.random(); re2 = Math.random();
        im0 = 0.0; im1 = 0.0; im2 = 0.0;
        return this;
    }

    /**
     * Sets this to (1 - c)·start + c·end with complex c, and a real c gives lerp. Each line reads
     * both parts of a component after the previous line has written its real part, so this must be
     * neither start nor end.
     */
    public void lerpComplex(Interpolatable start, Interpolatable end, Complex c) {
        Vec v1 = (Vec) start;
        Vec v2 = (Vec) end;
        re0 = (1 - c.re) * v1.re0 + c.im * v1.im0 + c.re * v2.re0 - c.im * v2.im0;
        im0 = (1 - c.re) * v1.im0 - c.im * v1.re0 + c.re * v2.im0 + c.im * v2.re0;
        re1 = (1 - c.re) * v1.re1 + c.im * v1.im1 + c.re * v2.re1 - c.im * v2.im1;
        im1 = (1 - c.re) * v1.im1 - c.im * v1.re1 + c.re * v2.im1 + c.im * v2.re1;
        re2 = (1 - c.re) * v1.re2 + c.im * v1.im2 + c.re * v2.re2 - c.im * v2.im2;
        im2 = (1 - c.re) * v1.im2 - c.im * v1.re2 + c.re * v2.im2 + c.im * v2.re2;
    }

    /**
     * t = 0 gives start and t = 1 gives end, while values outside [0, 1] extrapolate. Each line
     * reads only the part it writes, so this may be start or end.
     */
    public void lerp(Interpolatable start, Interpolatable end, double t) {
        Vec v1 = (Vec) start;
        Vec v2 = (Vec) end;
        re0 = (1 - t) * v1.re0 + t * v2.re0;
        im0 = (1 - t) * v1.im0 + t * v2.im0;
        re1 = (1 - t) * v1.re1 + t * v2.re1;
        im1 = (1 - t) * v1.im1 + t * v2.im1;
        re2 = (1 - t) * v1.re2 + t * v2.re2;
        im2 = (1 - t) * v1.im2 + t * v2.im2;
    }

    /**
     * Every part must lie strictly inside (-1e-10, 1e-10).
     */
    public boolean isNearZero() {
        return im0 < 1.0E-10 && im0 > -1.0E-10 && im1 < 1.0E-10 && im1 > -1.0E-10 && im2 < 1.0E-10 && im2 > -1.0E-10
                && re0 < 1.0E-10 && re0 > -1.0E-10 && re1 < 1.0E-10 && re1 > -1.0E-10 && re2 < 1.0E-10 && re2 > -1.0E-10;
    }

    /**
     * When the third component has an imaginary part, the vector is first scaled so that it
     * becomes 1. The first two components x and y then collapse into the real pair Re(x + i·y),
     * Im(x + i·y). Example: (1+2i, 3+4i, 1) gives x + i·y = -3 + 5i, so re0 = -3 and re1 = 5.
     */
    public Vec reduce() {
        if (im2 != 0.0) {
            normalizeThird();
        }
        re0 -= im1;
        re1 += im0;
        im0 = 0;
        im1 = 0;
        return this;
    }

    /**
     * scratchVec holds b times the coefficient setTripleVec gives for (a, c, d) after scale(t) and
     * negate. This must be computed before scratchComplexA is reused for (a, b, d) and dt. this
     * then becomes c times that second coefficient plus scratchVec. Both coefficients are taken
     * before set(c), so this may be any of a to d.
     */
    public Vec stepUpdate(Vec a, Vec b, Vec c, Vec d, double t, double dt) {
        scratchComplexA.setTripleVec(a, c, d).scale(t).negate();
        scratchVec.set(b).mulComplex(scratchComplexA);
        scratchComplexA.setTripleVec(a, b, d).scale(dt);
        set(c).mulComplex(scratchComplexA);
        add(scratchVec);
        return this;
    }

    /**
     * Returns a fresh zero vector, not a copy of this.
     */
    public Prototype newInstance() {
        return new Vec();
    }

    /**
     * Goes through copyFrom and set, so kind and status are copied too.
     */
    public CopyableValue duplicate() {
        CopyableValue copy = new Vec();
        copy.copyFrom(this);
        return copy;
    }

    /**
     * Divides by the third component with complex division and keeps only the real parts,
     * truncated toward zero. Example: (7, 3, 2) gives Point(3, 1). A point whose third component
     * is zero gives (0, 0). The cast maps NaN to 0 and clamps huge values to the int range.
     */
    public Point toPoint() {
        int x = 0;
        int y = 0;
        if (re2 != 0.0 || im2 != 0.0) {
            double norm = re2 * re2 + im2 * im2;
            x = (int) ((re1 * re2 + im1 * im2) / norm);
            y = (int) ((re0 * re2 + im0 * im2) / norm);
        }
        return new Point(y, x);
    }

    /**
     * Each component is written by Complex.formatPair in the form [a,b,c].
     */
    public String stringValue() {
        return "[" + Complex.formatPair(re0, im0) + "," + Complex.formatPair(re1, im1) + "," + Complex.formatPair(re2, im2) + "]";
    }

    /**
     * A point at infinity (third component near zero) prints all three components. Any other point
     * is scaled to third component 1 in scratchVec, so this is not changed, and only the first two
     * are printed.
     */
    public String formatShort() {
        if (isLastNearZero()) {
            return "[" + Complex.formatPairWith(re0, im0, Renderer.formats[2]) + ","
                    + Complex.formatPairWith(re1, im1, Renderer.formats[2]) + ","
                    + Complex.formatPairWith(re2, im2, Renderer.formats[2]) + "]";
        }
        scratchVec.set(this).normalizeThird();
        return "[" + Complex.formatPairWith(scratchVec.re0, scratchVec.im0, Renderer.formats[2]) + ","
                + Complex.formatPairWith(scratchVec.re1, scratchVec.im1, Renderer.formats[2]) + "]";
    }

    /**
     * Same as formatShort but prints the second component negated.
     */
    public String formatShortNeg() {
        if (isLastNearZero()) {
            return "[" + Complex.formatPairWith(re0, im0, Renderer.formats[2]) + ","
                    + Complex.formatPairWith(-re1, -im1, Renderer.formats[2]) + ","
                    + Complex.formatPairWith(re2, im2, Renderer.formats[2]) + "]";
        }
        scratchVec.set(this).normalizeThird();
        return "[" + Complex.formatPairWith(scratchVec.re0, scratchVec.im0, Renderer.formats[2]) + ","
                + Complex.formatPairWith(-scratchVec.re1, -scratchVec.im1, Renderer.formats[2]) + "]";
    }

    public Expression copy() {
        return (Vec) duplicate();
    }

    public boolean isUndefined() {
        return false;
    }

    public void setPosition(Vec dest) {
        dest.set(this);
    }

    /**
     * A vector counts as dynamic exactly when some part is nonzero.
     */
    public boolean isDynamic() {
        return isNonZero();
    }

    /**
     * Builds a parray block whose three rows are separated by \\, with each component written by
     * Complex.formatRect.
     */
    public String getName() {
        return "\\begin{parray}" + Complex.formatRect(re0, im0) + "\\\\"
                + Complex.formatRect(re1, im1) + "\\\\"
                + Complex.formatRect(re2, im2) + "\\end{parray}";
    }

    /**
     * Negates only the second component, both its parts. Example: (1, 2+i, 3) becomes (1, -2-i,
     * 3).
     */
    public Vec conjugate() {
        re1 *= -1.0;
        im1 *= -1.0;
        return this;
    }

    /**
     * Only the fractional part of hue is used, for example -0.25 gives 0.75. It becomes the HSB
     * hue with full saturation and brightness. The packed RGB int is split into channels, and each
     * channel divided by 255 becomes a real part.
     */
    public Vec setFromHue(double hue) {
        float fHue = (float) hue;
        float r = Math.min(Math.max(fHue - (float) Math.floor(fHue), 0.0f), 1.0f);
        float g = Math.min(Math.max(1.0f, 0.0f), 1.0f);
        float b = Math.min(Math.max(1.0f, 0.0f), 1.0f);

        int rgb = Color.HSBtoRGB(r, g, b);
        int red = rgb >> 16 & 0xFF;
        int green = rgb >> 8 & 0xFF;
        int blue = rgb >> 0 & 0xFF;

        re0 = red / 255.0; im0 = 0;
        re1 = green / 255.0; im1 = 0;
        re2 = blue / 255.0; im2 = 0;
        return this;
    }

    public void reset() {
    }

    // ---- the names the transformations (de.telnetec.algorithms.Tr*, PolygonMP, the bases) give
    // the operations above, and the few operations only they need

    /** The unit points of the three coordinate axes, under the names the transformations use. */
    public static final Vec UNIT_X = unitX, UNIT_Y = unitY, UNIT_Z = unitZ;

    /** The origin of the coordinate space: the zero vector. */
    public static final Vec ORIGIN = new Vec(0, 0, 0);

    /**
     * A fixed point in general position (on no axis, no line through two of the unit points): a
     * step that must tell two symmetric cases apart compares them as seen from it.
     */
    public static final Vec REFERENCE = new Vec(0.2718281828, 0.3141592653, 1);

    /**
     * Same as set, including kind and status.
     */
    public Vec assign(Vec other) {
        return set(other);
    }

    /** The cross product a × b; unlike product, a or b may be this. */
    public Vec setCross(Vec a, Vec b) {
        // Computes into a new temporary, which is why a or b may be this. Only the six parts are
        // copied, so the kind and status of this stay as they were.
        Vec c = new Vec().product(a, b);
        re0 = c.re0; im0 = c.im0; re1 = c.re1; im1 = c.im1; re2 = c.re2; im2 = c.im2;
        return this;
    }

    public Vec cross(Vec a, Vec b) {
        return setCross(a, b);
    }

    /** this × other (mulBy). */
    public Vec cross(Vec other) {
        return mulBy(other);
    }

    public Vec crossWith(Vec other) {
        return mulBy(other);
    }

    /** Multiplied by the matrix in the row layout of transformations (transform); mulBy(Vec) is the cross product. */
    public Vec mulBy(Vector2Cache m) {
        return transform(m);
    }

    /** The point itself, scaled to z = 1 (normalizeThird). */
    public Vec dehomogenize() {
        // A point whose third component is zero becomes the zero vector with status 1.
        return normalizeThird();
    }

    /** Multiplied from the right by the matrix in the row layout of transformations: transform. */
    public Vec multiply(Vector2Cache m) {
        return transform(m);
    }

    /** Multiplied by the complex number re + i·im (mulComplexParts). */
    public Vec scale(double re, double im) {
        return mulComplexParts(re, im);
    }

    /**
     * Same as mulComplex.
     */
    public Vec scale(Complex c) {
        return mulComplex(c);
    }

    /** The real and imaginary part of each coordinate in turn (setAll). */
    public Vec setComplex(double xr, double xi, double yr, double yi, double zr, double zi) {
        return setAll(xr, xi, yr, yi, zr, zi);
    }

    /** The point in its standard form [x, y, 1] (normalizeThird). */
    public Vec standardize() {
        return normalizeThird();
    }

    /**
     * Scales the vector to its canonical representative, which also points at infinity have: its
     * coordinate of largest modulus becomes real and positive and the vector has length 1, so
     * that the same projective point always gives the same coordinates (up to rounding).
     */
    public Vec canonicalize() {
        // The order matters. Scaling by the largest component fixes the phase, and normalize then
        // fixes the length. Example: (0, 2i, 0) becomes (0, 4, 0) and then (0, 1, 0). A zero
        // vector ends with status 1.
        normalizeByLargest();
        return normalize();
    }

    /**
     * A random point of the conic: where a random real line through it meets it; complex where the
     * line misses it. The conic must not be zero.
     */
    public Vec randomPointOn(Vector2Cache conic) {
        // The random line is real, with each coefficient in [-0.5, 0.5). The second point
        // intersectLine produces goes into a temporary and is discarded.
        Vec line = new Vec().randomizeReal().subtract(new Vec(0.5, 0.5, 0.5));
        conic.intersectLine(line, this, new Vec());
        return this;
    }

    /** The Euclidean length over all six parts. */
    public double norm() {
        return Math.sqrt(normSquared());
    }

    /** Whether the point p lies on the side of the line this (a line) its normal points away from. */
    public boolean pointsAwayFrom(Vec p) {
        // Uses the real part of Σ line_k·p_k without conjugation, and only a strictly negative
        // value counts. Negating either vector flips the result, so the answer depends on the sign
        // of both representatives.
        return re0 * p.re0 - im0 * p.im0 + re1 * p.re1 - im1 * p.im1 + re2 * p.re2 - im2 * p.im2 < 0;
    }

    /** Whether this has the same coordinates as other, within 1e-8 (so it depends on scaling). */
    public boolean isAt(Vec other) {
        // 1e-16 on the squared distance means a Euclidean distance below 1e-8.
        return squaredDistance(other) < 1e-16;
    }

    // ---- the names the conic views of the hyperbolic and spherical ports (ConicArcElement,
    // HyperbolicConicView, ArcElement, SphericalConicArc) give the operations above

    /** Whether the vector is real: no imaginary part (hasRealOnly). */
    public boolean isReal() {
        return hasRealOnly();
    }

    /** Sets the real vector (a, b, c) (setReal3). */
    public Vec set(double a, double b, double c) {
        return setReal3(a, b, c);
    }

    /** Sets each part within 1e-10 of zero to zero: rounding noise of a computation is dropped. */
    public Vec roundOff() {
        // Works on a copy of the six parts and writes them back with setAll, which also sets
        // status to 0. Example: 1e-12 and -3e-11 become 0, while 2e-10 is kept.
        double[] p = { re0, im0, re1, im1, re2, im2 };
        for (int i = 0; i < 6; i++) {
            p[i] = p[i] < 1e-10 && p[i] > -1e-10 ? 0 : p[i];
        }
        return setAll(p[0], p[1], p[2], p[3], p[4], p[5]);
    }

    /**
     * A vector the singular matrix m maps to zero (setNullVector): for a conic less one of its
     * eigenvalues on the diagonal, the eigenvector of that eigenvalue.
     */
    public Vec setKernelOf(Vector2Cache m) {
        return setNullVector(m);
    }

    /**
     * Returns setNullVector(m), the same result as setKernelOf.
     */
    public Vec setFromMatrixProduct(Vector2Cache m) {
        return setNullVector(m);
    }
}
