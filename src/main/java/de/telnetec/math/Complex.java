/*
 * Holds a mutable complex number and the in-place arithmetic an expression editor runs on it.
 * Almost every operation overwrites this instance and returns it, so calls chain left to right, as
 * in assign(a).multiply(b).divide(c). Two int fields travel with the value: flag 3 marks an angle
 * and each arithmetic rule keeps or drops it, and singular becomes 1 when a zero divisor is met,
 * after which the value is left as it was. Helpers read the cells of a Vector2Cache or the entries
 * of a Vec to produce determinants, bilinear forms and cross-ratios. Several methods reuse the
 * shared static scratch values TMP1–TMP4, TMP11 and TMP12, and formatting is handed to Renderer,
 * which uses its angle format when flag is 3.
 */
package de.telnetec.math;

import app.editor.Comparator;
import app.editor.Prototype;
import app.editor.CopyableValue;
import app.editor.Expression;
import app.editor.ExpressionList;
import app.editor.Interpolatable;
import app.editor.Printable;
import app.editor.Renderer;
import app.editor.UndefinedValue;
import app.editor.Vector2Cache;

import java.text.DecimalFormat;

/**
 * A complex number stored as the two doubles re and im, i.e. re+i*im.
 * The flag is set to 3 by the inverse trigonometric functions; such values
 * are rendered as angles. The singular marker is set when a division by zero
 * was attempted.
 */
public final class Complex implements Interpolatable, CopyableValue, Prototype, Expression, Printable {

  /**
   * The real part of the complex number
   */
  public double re;

  /**
   * The imaginary part of the complex number
   */
  public double im;

  /**
   * Set to 1 by invert and divideRect when the divisor has zero norm. assign and the copy
   * constructor carry it over, setRect and setReal clear it, and isEqualTo treats any singular
   * value as unequal.
   */
  public int singular;
  
  /**
   * The value 3 marks an angle. add, subtract, multiply, divide and their set forms each decide
   * whether it survives, while the scaling and rect helpers leave it untouched.
   */
  public int flag;

  public static final Complex[] EMPTY = new Complex[0];

  public static final Complex ZERO = new Complex();

  public static final Complex ONE = new Complex(1.0);

  public static final Complex MINUS_ONE = new Complex(-1.0);

  public static final Complex I = new Complex(0.0, 1.0);

  /**
   * The primitive cube root of unity e^(2πi/3) = -1/2 + i·√3/2. OMEGA_CONJ is its conjugate, which
   * also equals OMEGA².
   */
  public static final Complex OMEGA =
    new Complex(-.5, Math.sqrt(3.0) * 0.5);

  public static final Complex OMEGA_CONJ =
    new Complex(-.5, -Math.sqrt(3.0) * 0.5);

  /**
   * Shows at most two fraction digits and at least one integer digit, so 3.14159 prints as 3.14
   * and 0.5 as 0.5.
   */
  public static final DecimalFormat FORMAT = new DecimalFormat("##0.##");
  
  /**
   * Scratch vector that setMixedFour fills from its matrix argument before it takes the four
   * determinants.
   */
  private static final Vec scratchVec = new Vec();  

  /**
   * Shared mutable scratch values. setProductOfFour and setMixedFour write TMP1 to TMP4. The
   * inverse trigonometric methods, setTan and the setCrossSub methods write TMP11, and most of
   * them also write TMP12. A value kept in one of these is therefore lost when such a method runs.
   */
  public static final Complex TMP1 = new Complex();

  public static final Complex TMP2 = new Complex();

  public static final Complex TMP3 = new Complex();

  public static final Complex TMP4 = new Complex();

  public static final Complex TMP5 = new Complex();

  public static final Complex TMP6 = new Complex();

  public static final Complex TMP7 = new Complex();

  public static final Complex TMP8 = new Complex();

  public static final Complex TMP9 = new Complex();

  public static final Complex TMP10 = new Complex();

  public static final Complex TMP11 = new Complex();

  public static final Complex TMP12 = new Complex();

  private static final Vec scratchVec2 = new Vec();

  private static final Complex scratch = new Complex();

  public void setFlag(int flag) {
    this.flag = flag;
  }

  public Expression simplify() {
    return this;
  }

  public void setPosition(Vec vec) {
  }

  /**
   * Uses the strict 1E-10 per-part tolerance of isNear, so 1E-12+0i counts as zero here even
   * though isZero reports it as nonzero.
   */
  public boolean isNonZero() {
    return !isNear(ZERO);
  }

  public boolean isDynamic() {
    return isNonZero();
  }

  /**
   * Wraps this single value in a one-element list that keeps its angle flag.
   */
  public ExpressionList toVector() {
    ExpressionList list = new ExpressionList();
    list.add(this);
    list.flag = flag;
    return list;
  }
    
  public Complex() {
    re = 0;
    im = 0;
    singular = 0;
    flag = 0;
  }

  public Complex(double real) {
    re = real;
    im = 0;
    singular = 0;
    flag = 0;
  }

	public Complex(double r, double i) {
	    re=r;
	    im=i;
	    singular = 0;
	    flag = 0;
	}

	/**
	 * Copies all four fields, including singular and flag; the double-based constructors start
	 * both at 0.
	 */
	public Complex(Complex c) {
    re = c.re;
    im = c.im;
		singular = c.singular;
		flag = c.flag;
 }

	/**
	 * The cast throws ClassCastException for any value that is not a Complex. setFromObject and
	 * copyTo behave the same way.
	 */
	public void copyFrom(CopyableValue a) {
		assign((Complex)a);
	}
	
  /**
   * Compares both parts exactly, with no tolerance, and ignores flag. A singular value on either
   * side is never equal, not even to itself.
   */
  public boolean isEqualTo(Complex a) {
    return (
      re == a.re
        && im == a.im
        && singular == 0
	    && a.singular == 0);
  }

	@Override
	public Object clone() {
	    return new Complex(this);
	}
	
	public boolean isEqualToObject(Object a) {
	  return isEqualTo((Complex)a);
	}

  
	public void copyTo(Object a) {
	  ((Complex)a).assign(this);
	}
	
  
	public void setFromObject(Object a)  {
	  assign((Complex)a);
	}
	
	/**
	 * Makes a full copy that includes both markers. It returns this, so it can start a chain such
	 * as assign(a).multiply(b).
	 */
	public Complex assign(Complex c) {
    re = c.re;
    im = c.im;
    singular = c.singular;
    flag = c.flag;
    return this;
	}

	/**
	 * Also resets singular and flag, so the result is a plain, nonsingular value.
	 */
	public Complex setRect(double re, double im) {
	  this.re = re;
	  this.im = im;
	  singular = 0;
	  flag = 0;
	  return this;
	}

	public Complex setReal(double res) {
	  re = res;
	  im = 0;
	  singular = 0;
	  flag = 0;
	  return this;
	}
	


	/**
	 * Copies one complex entry of v and clears flag, but keeps the previous singular. The
	 * secondary and pair setters follow the same rule.
	 */
	public Complex setFromVecPrimary(Vec v) {
	  re = v.re1;
	  im = v.im1;
	  flag = 0;
	  return this;
	}


	
	public Complex setFromVecSecondary(Vec v) {
	  re = v.re2;
	  im = v.im2;
	  flag = 0;
	  return this;
	}
	
	public Complex setFromPairA(Vector2Cache p) {
	  re = p.re00;
	  im = p.im00;
	  flag = 0;
	  return this;
	}
	
	public Complex setFromPairB(Vector2Cache p) {
	  re = p.re10;
	  im = p.im10;
	  flag = 0;
	  return this;
	}

	public Complex setFromPairC(Vector2Cache p) {
	  re = p.re20;
	  im = p.im20;
	  flag = 0;
	  return this;
	}
	
	public Complex setFromPairD(Vector2Cache p) {
	  re = p.re01;
	  im = p.im01;
	  flag = 0;
	  return this;
	}

	public Complex setFromPairE(Vector2Cache p) {
	  re = p.re11;
	  im = p.im11;
	  flag = 0;
	  return this;
	}
	
	public Complex setFromPairF(Vector2Cache p) {
	  re = p.re21;
	  im = p.im21;
	  flag = 0;
	  return this;
	}
	
	public Complex setFromPairG(Vector2Cache p) {
	  re = p.re02;
	  im = p.im02;
	  flag = 0;
	  return this;
	}

	public Complex setFromPairH(Vector2Cache p) {
	  re = p.re12;
	  im = p.im12;
	  flag = 0;
	  return this;
	}
	
	public Complex setFromPairI(Vector2Cache p) {
	  re = p.re22;
	  im = p.im22;
	  flag = 0;
	  return this;
	}

	

	/**
	 * @return Real part of the complex number.
	 */
	public double getReal() {
	  return re;
	}

	/**
	 * @return Imaginary part of the complex number.
	 */
	public double getImag() {
		return im;
	}

  public double getRealValue() {
    return re;
  }

	/**
	 * The sum stays an angle only when both terms are angles. An angle plus a plain number gives
	 * flag 0.
	 */
	public Complex add(Complex b) {
	  re += b.re;
	  im += b.im;
	  if (b.flag == 3 && flag == 3) flag = 3; else flag = 0;
	  return this;
	}
	
	public Complex addReal(double d) {
	  re += d;
	  return this;
	}	

	public Complex setSum(Complex c1, Complex c2) {
	  re = c1.re + c2.re;
	  im = c1.im + c2.im;
	  if (c1.flag == 3 && c2.flag == 3) flag = 3; else flag = 0;
		return this;
	}
	
	/**
	 * Both new parts are computed before either is stored, so b may be this instance and
	 * z.multiply(z) squares z. Flag 3 survives when exactly one factor has flag 3 and the other
	 * has flag 0; two angles give flag 0. Example: (1+2i)(3+4i) = (3-8) + i(4+6) = -5+10i.
	 */
	public Complex multiply(Complex b) {
	  double newRe = re * b.re - im * b.im;
	  double newIm = im * b.re + re * b.im;
	  re = newRe;
	  im = newIm;
	  if (b.flag == 3 && flag == 0 || b.flag == 0 && flag == 3) flag = 3; else flag = 0;
	  return this;
	}

	/**
	 * Multiplies by x+iy and leaves flag untouched. multiplyRect(0,1) multiplies by i, turning
	 * a+ib into -b+ia.
	 */
	public Complex multiplyRect(double x, double y) {
	  double newRe = re * x - im * y;
	  double newIm = im * x + re * y;
	  re = newRe;
	  im = newIm;
	  return this;
	}

	public Complex scale(double d) {
	  re *= d;
	  im *= d;
	  return this;
	}


	
	/**
	 * newRe is held back until im has been stored, so this may be c1 or c2. The flag rule is the
	 * same as in multiply.
	 */
	public Complex setProduct(Complex c1, Complex c2) {
	  double newRe = c1.re * c2.re - c1.im * c2.im;
	  im = c1.im * c2.re + c1.re * c2.im;
	  re = newRe;
	  if (c1.flag == 3 && c2.flag == 0 || c1.flag == 0 && c2.flag == 3) flag = 3; else flag = 0;
		return this;
	}
	
	/**
	 * Same flag rule as add: only an angle minus an angle stays an angle.
	 */
	public Complex subtract(Complex b) {
	  re -= b.re;
	  im -= b.im;
	  if (b.flag == 3 && flag == 3) flag = 3; else flag = 0;
	  return this;
	}
		
	public Complex subtractRect(double x, double y) {
	  re -= x;
	  im -= y;
	  return this;
	}
	
	public Complex setDifference(Complex c1, Complex c2) {
	  re = c1.re - c2.re;
	  im = c1.im - c2.im;
	  if (c1.flag == 3 && c2.flag == 3) flag = 3; else flag = 0;
		return this;
	}

	/** Divides this number by b in place; flag 3 is kept only if this had it and b did not. */
	public Complex divide(Complex b) {
		// On a zero divisor, divideRect sets singular and leaves the value unchanged; the flag
		// rule below still runs.
		Complex c = divideRect(b.re,b.im);
		if (flag == 3 && b.flag == 0) c.flag = 3; else c.flag = 0;
		return c;
	}
	
	/**
	 * Computes 1/z as conj(z)/|z|². For 2i: r = 4, so re = 0 and im = -0.5. For z = 0 it sets
	 * singular to 1 and leaves the value at 0.
	 */
	public Complex invert() {
	  double r = re*re+im*im;
	  if (r==0) {
	    singular = 1;
	    return this;
	  }
	  double newRe = re/r;
	  double newIm = -im/r;
	  re = newRe;
	  im = newIm;
	  return this;
	 
	}
	
	/**
	 * Divides by x+iy by multiplying with x-iy and dividing by x²+y². For (1+i)/(1+i): r = 2, re =
	 * (1+1)/2 = 1, im = (-1+1)/2 = 0. When x and y are both 0, singular is set and this stays
	 * unchanged.
	 */
	public Complex divideRect(double x, double y) {
    double r = x*x+y*y;
    if (r==0) {
      singular = 1;
      return this;
    }
    double newRe = (re*x+im*y)/r;
    double newIm = (-re*y+im*x)/r;
    re= newRe;
    im=newIm;
    return this;
	}
	

	
	/**
	 * A zero x gives infinite or NaN parts under IEEE arithmetic, and singular is not set here.
	 */
	public Complex divideScalar(double x) {
	  re /= x;
	  im /= x;
	  return this;
	}

	/**
	 * assign(c1) overwrites this first, so c2 must not be this unless c1 is this as well. The flag
	 * is then set again from the flags of c1 and c2.
	 */
	public Complex setQuotient(Complex c1, Complex c2) {
	  assign(c1);
	  Complex rc = divide(c2);
	  if (c1.flag==3 && c2.flag==0) rc.flag = 3; else rc.flag = 0;
	  return rc;
	}


	/** Negates the complex number in place.*/
	public  Complex negate() {
		re = -re;
		im = -im;
		return this;
	}

	/** Calculates the reciprocal 1/z of the complex number and stores the result in the instance.*/
	public Complex reciprocal() {
		// There is no zero check: 0 gives 0/0, so both parts become NaN and singular keeps its old
		// value.
		double r2 = re * re + im * im;
		this.re = this.re / r2;
		this.im = -this.im / r2;
		return this;
	}


	/**
	 * @return Returns the squared norm of the complex number a^2+b^2.
	 */
	public double normSquared() {
		return re * re + im * im;
	}

	/**
	 * Determinant of the complex 3x3 matrix with rows a, b and c, expanded by the rule of Sarrus.
	 * Each of the six triple products adds four real terms to re and four to im, from
	 * (x+iy)(u+iv)(s+it). For the identity rows the result is 1+0i.
	 */
	public Complex setTripleVec(Vec a, Vec b, Vec c) {
	  re = a.re0 * b.re1 * c.re2 - a.im0 * b.im1 * c.re2 - a.im0 * b.re1 * c.im2 - a.re0 * b.im1 * c.im2
	     + a.re2 * b.re0 * c.re1 - a.im2 * b.im0 * c.re1 - a.im2 * b.re0 * c.im1 - a.re2 * b.im0 * c.im1
	     + a.re1 * b.re2 * c.re0 - a.im1 * b.im2 * c.re0 - a.im1 * b.re2 * c.im0 - a.re1 * b.im2 * c.im0
	     - a.re0 * b.re2 * c.re1 + a.im0 * b.im2 * c.re1 + a.im0 * b.re2 * c.im1 + a.re0 * b.im2 * c.im1
	     - a.re2 * b.re1 * c.re0 + a.im2 * b.im1 * c.re0 + a.im2 * b.re1 * c.im0 + a.re2 * b.im1 * c.im0
	     - a.re1 * b.re0 * c.re2 + a.im1 * b.im0 * c.re2 + a.im1 * b.re0 * c.im2 + a.re1 * b.im0 * c.im2;
	  im = -a.im0 * b.im1 * c.im2 + a.im0 * b.re1 * c.re2 + a.re0 * b.re1 * c.im2 + a.re0 * b.im1 * c.re2
	     - a.im2 * b.im0 * c.im1 + a.im2 * b.re0 * c.re1 + a.re2 * b.re0 * c.im1 + a.re2 * b.im0 * c.re1
	     - a.im1 * b.im2 * c.im0 + a.im1 * b.re2 * c.re0 + a.re1 * b.re2 * c.im0 + a.re1 * b.im2 * c.re0
	     + a.im0 * b.im2 * c.im1 - a.im0 * b.re2 * c.re1 - a.re0 * b.re2 * c.im1 - a.re0 * b.im2 * c.re1
	     + a.im2 * b.im1 * c.im0 - a.im2 * b.re1 * c.re0 - a.re2 * b.re1 * c.im0 - a.re2 * b.im1 * c.re0
	     + a.im1 * b.im0 * c.im2 - a.im1 * b.re0 * c.re2 - a.re1 * b.re0 * c.im2 - a.re1 * b.im0 * c.re2;
	  return this;
	}
	
	/** Sets this number to the determinant of the complex 3x3 matrix. */
	public Complex setWideProduct(Vector2Cache p) {
	  // Same Sarrus expansion as setTripleVec, reading pRC as row R, column C. There is no
	  // pivoting or division, so a singular matrix simply gives 0.
	  re = p.re00 * p.re11 * p.re22 - p.im00 * p.im11 * p.re22 - p.im00 * p.re11 * p.im22 - p.re00 * p.im11 * p.im22
	     + p.re02 * p.re10 * p.re21 - p.im02 * p.im10 * p.re21 - p.im02 * p.re10 * p.im21 - p.re02 * p.im10 * p.im21
	     + p.re01 * p.re12 * p.re20 - p.im01 * p.im12 * p.re20 - p.im01 * p.re12 * p.im20 - p.re01 * p.im12 * p.im20
	     - p.re00 * p.re12 * p.re21 + p.im00 * p.im12 * p.re21 + p.im00 * p.re12 * p.im21 + p.re00 * p.im12 * p.im21
	     - p.re02 * p.re11 * p.re20 + p.im02 * p.im11 * p.re20 + p.im02 * p.re11 * p.im20 + p.re02 * p.im11 * p.im20
	     - p.re01 * p.re10 * p.re22 + p.im01 * p.im10 * p.re22 + p.im01 * p.re10 * p.im22 + p.re01 * p.im10 * p.im22;
	  im = -p.im00 * p.im11 * p.im22 + p.im00 * p.re11 * p.re22 + p.re00 * p.re11 * p.im22 + p.re00 * p.im11 * p.re22
	     - p.im02 * p.im10 * p.im21 + p.im02 * p.re10 * p.re21 + p.re02 * p.re10 * p.im21 + p.re02 * p.im10 * p.re21
	     - p.im01 * p.im12 * p.im20 + p.im01 * p.re12 * p.re20 + p.re01 * p.re12 * p.im20 + p.re01 * p.im12 * p.re20
	     + p.im00 * p.im12 * p.im21 - p.im00 * p.re12 * p.re21 - p.re00 * p.re12 * p.im21 - p.re00 * p.im12 * p.re21
	     + p.im02 * p.im11 * p.im20 - p.im02 * p.re11 * p.re20 - p.re02 * p.re11 * p.im20 - p.re02 * p.im11 * p.re20
	     + p.im01 * p.im10 * p.im22 - p.im01 * p.re10 * p.re22 - p.re01 * p.re10 * p.im22 - p.re01 * p.im10 * p.re22;
	   return this;
	} 

	/** Sets this number to the determinant of the upper left 2x2 block. */
	public Complex setNarrowProduct(Vector2Cache p) {
	  // p00·p11 - p01·p10, written out in real and imaginary parts.
	  re = p.re00 * p.re11 - p.im00 * p.im11 - p.re01 * p.re10 + p.im01 * p.im10;
	  im = p.im00 * p.re11 + p.re00 * p.im11 - p.im01 * p.re10 - p.re01 * p.im10;
	  return this;
	}
	
	
	

	/** Sums the three mixed determinants taking one row from a and the other two from b. */
	public Complex setProductOfPairs(Vector2Cache a, Vector2Cache b) {
    // Because the determinant is linear in each row, the three blocks together give the
    // coefficient of t in det(b + t·a). This first block takes row 0 from a. Example: if b is the
    // identity, the sum is the trace a00 + a11 + a22.
    re = a.re00 * b.re11 * b.re22 - a.im00 * b.im11 * b.re22 - a.im00 * b.re11 * b.im22 - a.re00 * b.im11 * b.im22
       + a.re02 * b.re10 * b.re21 - a.im02 * b.im10 * b.re21 - a.im02 * b.re10 * b.im21 - a.re02 * b.im10 * b.im21
       + a.re01 * b.re12 * b.re20 - a.im01 * b.im12 * b.re20 - a.im01 * b.re12 * b.im20 - a.re01 * b.im12 * b.im20
       - a.re00 * b.re12 * b.re21 + a.im00 * b.im12 * b.re21 + a.im00 * b.re12 * b.im21 + a.re00 * b.im12 * b.im21
       - a.re02 * b.re11 * b.re20 + a.im02 * b.im11 * b.re20 + a.im02 * b.re11 * b.im20 + a.re02 * b.im11 * b.im20
       - a.re01 * b.re10 * b.re22 + a.im01 * b.im10 * b.re22 + a.im01 * b.re10 * b.im22 + a.re01 * b.im10 * b.im22;
	
        im = -a.im00 * b.im11 * b.im22 + a.im00 * b.re11 * b.re22 + a.re00 * b.re11 * b.im22 + a.re00 * b.im11 * b.re22
           - a.im02 * b.im10 * b.im21 + a.im02 * b.re10 * b.re21 + a.re02 * b.re10 * b.im21 + a.re02 * b.im10 * b.re21
           - a.im01 * b.im12 * b.im20 + a.im01 * b.re12 * b.re20 + a.re01 * b.re12 * b.im20 + a.re01 * b.im12 * b.re20
           + a.im00 * b.im12 * b.im21 - a.im00 * b.re12 * b.re21 - a.re00 * b.re12 * b.im21 - a.re00 * b.im12 * b.re21
           + a.im02 * b.im11 * b.im20 - a.im02 * b.re11 * b.re20 - a.re02 * b.re11 * b.im20 - a.re02 * b.im11 * b.re20
           + a.im01 * b.im10 * b.im22 - a.im01 * b.re10 * b.re22 - a.re01 * b.re10 * b.im22 - a.re01 * b.im10 * b.re22;
        
        
        // Second block: row 1 comes from a and rows 0 and 2 from b; it is added onto the first
        // block.
        re += b.re00 * a.re11 * b.re22 - b.im00 * a.im11 * b.re22 - b.im00 * a.re11 * b.im22 - b.re00 * a.im11 * b.im22
            + b.re02 * a.re10 * b.re21 - b.im02 * a.im10 * b.re21 - b.im02 * a.re10 * b.im21 - b.re02 * a.im10 * b.im21
            + b.re01 * a.re12 * b.re20 - b.im01 * a.im12 * b.re20 - b.im01 * a.re12 * b.im20 - b.re01 * a.im12 * b.im20
            - b.re00 * a.re12 * b.re21 + b.im00 * a.im12 * b.re21 + b.im00 * a.re12 * b.im21 + b.re00 * a.im12 * b.im21
            - b.re02 * a.re11 * b.re20 + b.im02 * a.im11 * b.re20 + b.im02 * a.re11 * b.im20 + b.re02 * a.im11 * b.im20
            - b.re01 * a.re10 * b.re22 + b.im01 * a.im10 * b.re22 + b.im01 * a.re10 * b.im22 + b.re01 * a.im10 * b.im22;
          
        im += -b.im00 * a.im11 * b.im22 + b.im00 * a.re11 * b.re22 + b.re00 * a.re11 * b.im22 + b.re00 * a.im11 * b.re22
            - b.im02 * a.im10 * b.im21 + b.im02 * a.re10 * b.re21 + b.re02 * a.re10 * b.im21 + b.re02 * a.im10 * b.re21
            - b.im01 * a.im12 * b.im20 + b.im01 * a.re12 * b.re20 + b.re01 * a.re12 * b.im20 + b.re01 * a.im12 * b.re20
            + b.im00 * a.im12 * b.im21 - b.im00 * a.re12 * b.re21 - b.re00 * a.re12 * b.im21 - b.re00 * a.im12 * b.re21
            + b.im02 * a.im11 * b.im20 - b.im02 * a.re11 * b.re20 - b.re02 * a.re11 * b.im20 - b.re02 * a.im11 * b.re20
            + b.im01 * a.im10 * b.im22 - b.im01 * a.re10 * b.re22 - b.re01 * a.re10 * b.im22 - b.re01 * a.im10 * b.re22;
        
        // Third block: row 2 comes from a.
        re += b.re00 * b.re11 * a.re22 - b.im00 * b.im11 * a.re22 - b.im00 * b.re11 * a.im22 - b.re00 * b.im11 * a.im22
            + b.re02 * b.re10 * a.re21 - b.im02 * b.im10 * a.re21 - b.im02 * b.re10 * a.im21 - b.re02 * b.im10 * a.im21
            + b.re01 * b.re12 * a.re20 - b.im01 * b.im12 * a.re20 - b.im01 * b.re12 * a.im20 - b.re01 * b.im12 * a.im20
            - b.re00 * b.re12 * a.re21 + b.im00 * b.im12 * a.re21 + b.im00 * b.re12 * a.im21 + b.re00 * b.im12 * a.im21
            - b.re02 * b.re11 * a.re20 + b.im02 * b.im11 * a.re20 + b.im02 * b.re11 * a.im20 + b.re02 * b.im11 * a.im20
            - b.re01 * b.re10 * a.re22 + b.im01 * b.im10 * a.re22 + b.im01 * b.re10 * a.im22 + b.re01 * b.im10 * a.im22;
                
        im += -b.im00 * b.im11 * a.im22 + b.im00 * b.re11 * a.re22 + b.re00 * b.re11 * a.im22 + b.re00 * b.im11 * a.re22
            - b.im02 * b.im10 * a.im21 + b.im02 * b.re10 * a.re21 + b.re02 * b.re10 * a.im21 + b.re02 * b.im10 * a.re21
            - b.im01 * b.im12 * a.im20 + b.im01 * b.re12 * a.re20 + b.re01 * b.re12 * a.im20 + b.re01 * b.im12 * a.re20
            + b.im00 * b.im12 * a.im21 - b.im00 * b.re12 * a.re21 - b.re00 * b.re12 * a.im21 - b.re00 * b.im12 * a.re21
            + b.im02 * b.im11 * a.im20 - b.im02 * b.re11 * a.re20 - b.re02 * b.re11 * a.im20 - b.re02 * b.im11 * a.re20
            + b.im01 * b.im10 * a.im22 - b.im01 * b.re10 * a.re22 - b.re01 * b.re10 * a.im22 - b.re01 * b.im10 * a.re22;

	  
	  return this;
	}
		
	
	/**
	 * Bilinear sum a0·b0 + a1·b1 + a2·b2 with no conjugation, so setProductVec(v, v) need not be
	 * real: v = (i, 0, 0) gives -1.
	 */
	public Complex setProductVec(Vec a, Vec b) {
	  re = a.re0 * b.re0 - a.im0 * b.im0 + a.re1 * b.re1 - a.im1 * b.im1 + a.re2 * b.re2 - a.im2 * b.im2;
	  im = a.re0 * b.im0 + a.im0 * b.re0 + a.re1 * b.im1 + a.im1 * b.re1 + a.re2 * b.im2 + a.im2 * b.re2;
	  return this;
	}
	
	
  /**
   * Computes the Hermitian form conj(a)·b, so setConjProductVec(v, v) is the real squared length:
   * v = (i, 0, 0) gives 1+0i.
   */
  public Complex setConjProductVec(Vec a, Vec b) {
      re = a.re0 * b.re0 + a.im0 * b.im0 + a.re1 * b.re1 + a.im1 * b.im1 + a.re2 * b.re2 + a.im2 * b.im2;
      im = a.re0 * b.im0 - a.im0 * b.re0 + a.re1 * b.im1 - a.im1 * b.re1 + a.re2 * b.im2 - a.im2 * b.re2;
	    return this;
	  }

	
	/** Sets this number to the bilinear form v^T * p * v. */
  public Complex setMixedProduct(Vector2Cache p, Vec v) {
    // a_k + i·b_k is row k of p times v; re and im below then form v·(p·v) without conjugation.
    // With p the identity this reduces to setProductVec(v, v).
    double a0 = p.re00*v.re0 - p.im00*v.im0 + p.re01*v.re1 - p.im01*v.im1 + p.re02*v.re2 - p.im02*v.im2;
    double a1 = p.re10*v.re0 - p.im10*v.im0 + p.re11*v.re1 - p.im11*v.im1 + p.re12*v.re2 - p.im12*v.im2;
    double a2 = p.re20*v.re0 - p.im20*v.im0 + p.re21*v.re1 - p.im21*v.im1 + p.re22*v.re2 - p.im22*v.im2;
    double b0 = p.re00*v.im0 + p.im00*v.re0 + p.re01*v.im1 + p.im01*v.re1 + p.re02*v.im2 + p.im02*v.re2;
    double b1 = p.re10*v.im0 + p.im10*v.re0 + p.re11*v.im1 + p.im11*v.re1 + p.re12*v.im2 + p.im12*v.re2;
    double b2 = p.re20*v.im0 + p.im20*v.re0 + p.re21*v.im1 + p.im21*v.re1 + p.re22*v.im2 + p.im22*v.re2;
    re = v.re0*a0 - v.im0*b0 + v.re1*a1 - v.im1*b1 + v.re2*a2 - v.im2*b2;
    im = v.re0*b0 + v.im0*a0 + v.re1*b1 + v.im1*a1 + v.re2*b2 + v.im2*a2;
    return this;
  }

	
	/**
	 * Keeps the entry of largest modulus, scanning row 0, then row 1, then row 2. The strict <
	 * keeps the earliest of equal moduli, so an all-zero matrix yields p00. flag and singular are
	 * not touched.
	 */
	public Complex setLargest(Vector2Cache p) {
	  re = p.re00; im = p.im00;
	  double norm2 = p.re00*p.re00 + p.im00*p.im00;
	  double n2 = p.re01*p.re01 + p.im01*p.im01;
	  if (norm2 < n2) {
	    norm2   = n2;
	    re = p.re01; im = p.im01;
	  };
	  n2 = p.re02*p.re02 + p.im02*p.im02;
	  if (norm2 < n2) {
	    norm2   = n2;
	    re = p.re02; im = p.im02;
	  };
	  n2 = p.re10*p.re10 + p.im10*p.im10;
	  if (norm2 < n2) {
	    norm2   = n2;
	    re = p.re10; im = p.im10;
	  };
	  n2 = p.re11*p.re11 + p.im11*p.im11;
	  if (norm2 < n2) {
	    norm2   = n2;
	    re = p.re11; im = p.im11;
	  };
	  n2 = p.re12*p.re12 + p.im12*p.im12;
	  if (norm2 < n2) {
	    norm2   = n2;
	    re = p.re12; im = p.im12;
	  }; 
	  n2 = p.re20*p.re20 + p.im20*p.im20;
	  if (norm2 < n2) {
	    norm2   = n2;
	    re = p.re20; im = p.im20;
	  }; 
	  n2 = p.re21*p.re21 + p.im21*p.im21;
	  if (norm2 < n2) {
	    norm2   = n2;
	    re = p.re21; im = p.im21;
	  }; 
	  n2 = p.re22*p.re22 + p.im22*p.im22;
	  if (norm2 < n2) {
	    norm2   = n2;
	    re = p.re22; im = p.im22;
	  }; 
	  return this;
	}

	/** Calculates the square root of the complex number and stores the result in the instance. */
	public Complex sqrt() {
		// Takes the modulus root as sqrt(sqrt(re²+im²)) and halves the atan2 angle. Since atan2
		// lies in (-π, π], the root always has re ≥ 0. Example: -4 gives sqrtr = 2 and phi = π, so
		// the result is about 0+2i.
		double sqrtr = Math.sqrt(Math.sqrt(re * re + im * im));
		double phi = Math.atan2(im, re);
		this.im = sqrtr * Math.sin(phi / 2.0);
		this.re = sqrtr * Math.cos(phi / 2.0);
		return this;
	}

	public boolean isZero() {
		return re==0 && im==0;
	}

	/**
	 * Each part must lie strictly inside (-1E-10, 1E-10). isRealValued uses the looser bound 1E-6,
	 * and only on im.
	 */
	public boolean isAlmostZero() {
		return re < 1E-10 && re > -1E-10 && im < 1E-10 && im > -1E-10;
	}
	
	/**
	 * Tests each part separately, not the distance. Because the bound is strict, a difference of
	 * exactly 1E-10 in re alone already fails.
	 */
	public boolean isNear(Complex c) {
	  double x = c.re-re;
    double y = c.im-im;
    return x < 1E-10 && x > -1E-10 && y < 1E-10 && y > -1E-10;
	}

    public boolean isRealValued() {
	    return im < 1E-6 && im > -1E-6;
	}	

	/** @return String representation in a form like "0.0+i*1.0".*/
	@Override
	public String toString() {
		// The cast to float drops digits, so 0.1+0.2 prints as 0.3 rather than
		// 0.30000000000000004.
		return (float) re + "+i*" + (float) im;
	}

	/** @return String representation produced by the renderer.*/
	public String format() {

	  StringBuffer sb = new StringBuffer(40);
	  Renderer.format(sb, this);
	  return sb.toString();
	}
	

  /** @return String representation of re+i*im produced by the renderer.*/
  public static String formatPair(double a, double b) {
    return Renderer.format(new StringBuffer(40), a, b).toString();
  }
  
  public static String formatPairWith(double a, double b, DecimalFormat f) {

    StringBuffer sb = new StringBuffer(40);
    Renderer.format(sb, a, b, f);
    return sb.toString();
  }
  
  /**
   * Sets this to (1-a)·a1 + a·a2 with a complex weight a: a = 0.5 gives the midpoint and a = 0
   * gives a1. re is stored before im is computed, so this must not be a1, a2 or a. Flag and
   * singular are not changed.
   */
  public void setLinearMix(Interpolatable a1, Interpolatable a2, Complex a) {
    Complex ca1 = (Complex)a1;
    Complex ca2 = (Complex)a2;
    re = (1-a.re)*ca1.re+a.im*ca1.im + a.re*ca2.re-a.im*ca2.im;
    im = (1-a.re)*ca1.im-a.im*ca1.re + a.re*ca2.im+a.im*ca2.re;
  } 
  
	
	public Complex addNoise(double l) {
	  // The noise width is 0.1 plus |z|·l, and each part moves by a uniform amount in [-width/2,
	  // width/2). For z = 3+4i and l = 0.2 the width is 1.1, so each shift is at most ±0.55.
	  // Results differ from call to call because Math.random is used.
	  l = 0.1+Math.sqrt(normSquared())*l;
	  re += (Math.random()-0.5)*l;
	  im += (Math.random()-0.5)*l;
	  return this;
	}

	/** Calculates the log of the complex number with the argument in [0, 2*pi) and returns the result in this instance.*/
	public Complex setLog(Complex a) {
		// Puts the argument in [0, 2π): atan2 values below 0 are lifted by 2π, so -i gives im =
		// 3π/2. A zero input gives re = -Infinity from Math.log(0).
		double r = Math.sqrt(a.normSquared());
		if (Math.atan2(a.im,a.re)<0) im=Math.atan2(a.im,a.re)+2*Math.PI;
		else im=Math.atan2(a.im,a.re);
		re=Math.log(r);
		return this;
	}

	/** Calculates the principal value of the log of the complex number and returns the result in this instance.*/
	public Complex setLogPrincipal(Complex a) {
		// Folds the angle into (-π, π]. For -1-i, atan2 gives -3π/4, adding 2π makes 5π/4, and the
		// last test brings it back to -3π/4. The aim==0 test also catches -0.0, for which atan2
		// would give -π. aim is saved first because a may be this.
		double r = Math.sqrt(a.normSquared());
		double aim = a.im;
		im=Math.atan2(a.im,a.re);
		if (aim<0) im+= 2*Math.PI;
		if (aim==0 && a.re<0) im=Math.PI;
		if (im>Math.PI) im-=2*Math.PI;
		re=Math.log(r);
		return this;
	}


	/** Calculates i*log(iz+sqrt(1-z^2))+pi/2 and returns the result in this instance, flagged as an angle.
	 */
	public Complex setArccos(Complex a) {
		// TMP11 becomes sqrt(1 - a²) and TMP12 becomes i·a + TMP11. Because a is read again after
		// TMP11 is written, a must not be TMP11 or TMP12, while this may be a. Example: a = 1
		// gives TMP12 = i, log = iπ/2, times i gives -π/2, plus π/2 gives 0.
		TMP11.assign(a);
		TMP11.multiply(a).negate().addReal(1).sqrt();
		TMP12.assign(a).multiplyRect(0,1).add(TMP11);
		setLogPrincipal(TMP12).multiplyRect(0, 1).addReal(Math.PI/2.0);
	  flag = 3;
	  return this;
	}


	/** Calculates the complex arcsin: log(iz+sqrt(1-z^2))/i and returns the result in this instance, flagged as an angle.
	 */
	public Complex setArcsin(Complex a) {
      // Same scratch rule as setArccos: a must not be TMP11 or TMP12.
      TMP11.assign(a);
      TMP11.multiply(a).negate().addReal(1).sqrt();
      TMP12.assign(a).multiplyRect(0,1).add(TMP11);
      // For a = 1, TMP12 = i, its log is iπ/2, and multiplying by -i gives π/2.
      setLogPrincipal(TMP12).multiplyRect(0, -1);
      flag = 3;
		return this;
		}
	
	/** Calculates the complex arctan: i*(log(1-iz)-log(1+iz))/2 and returns the result in this instance, flagged as an angle.
	 */
	public Complex setArctan(Complex a) {
    // TMP11 holds log(1 - i·a) and TMP12 holds log(1 + i·a). setLogPrincipal may be given its own
    // instance, since it reads a before storing re. a is read after TMP11 is written, so a must
    // not be TMP11. Example: a = 1 gives a difference of -iπ/2, and multiplying by i/2 gives π/4.
    TMP11.assign(a).multiplyRect(0,-1).addReal(1);
    TMP11.setLogPrincipal(TMP11);
    TMP12.assign(a).multiplyRect(0,1).addReal(1);
    TMP12.setLogPrincipal(TMP12);
		TMP11.subtract(TMP12).multiplyRect(0, .5);
		assign(TMP11);
    flag = 3;
		return this;
	}

    /** Calculates the exponential of the complex number and returns the result in this instance.*/
	public Complex setExp(Complex a) {
		// exp(x+iy) = e^x(cos y + i sin y). Only a.im is read after re is stored, so this may be
		// a. Example: iπ gives -1 plus a rounding-size imaginary part.
		double r=Math.exp(a.re);
		re=r*Math.cos(a.im);
		im=r*Math.sin(a.im);
		return this;
	     }


	/** Calculates the complex cos:
	 *  cos(x+iy) = cos(x)*cosh(y)-i*sin(x)*sinh(y)
	 * and returns the result in this instance.
	 */
	public Complex setCos(Complex a) {
	  // The e^y and e^-y terms combine into re = (e^y + e^-y)·cos x/2 and im = (e^-y - e^y)·sin
	  // x/2. All terms are computed before re and im are written, so this may be a.
	  double ep = Math.exp(a.im);
	  double ec =  ep * Math.sin(-a.re);
	  double ed = ep * Math.cos(-a.re);
	  ep = Math.exp(-a.im);
	  double eg = ep * Math.sin (a.re);
	  double eh = ep * Math.cos (a.re);
	  im=(ec+eg)/2.0;
	  re=(ed+eh)/2.0;
	  return this;
	}

	/** Calculates the complex tan: sin(z)/cos(z) and returns the result in this instance.
	  */
	public Complex setTan(Complex a) {
		// setSin writes TMP11 before setCos reads a, so a must not be TMP11. The quotient and its
		// singular marker come from setQuotient.
		TMP11.setSin(a);
		TMP12.setCos(a);
	    setQuotient(TMP11,TMP12);
	    return this;
	}


	/** Calculates the complex sin:
	 *  sin(x+iy) = sin(x)*cosh(y)+i*cos(x)*sinh(y)
	 * and returns the result in this instance.
	 */
	public Complex setSin(Complex a) {
	  // Uses the same six exponential terms as setCos, recombined as re = sin x·cosh y and im =
	  // cos x·sinh y.
	  double ep = Math.exp(a.im);
      double ec =  ep * Math.sin(-a.re);
      double ed = ep * Math.cos(-a.re);
      ep = Math.exp(-a.im);
      double eg = ep * Math.sin (a.re);
      double eh = ep * Math.cos (a.re);
      re=-(ec-eg)/2.0;
      im=(ed-eh)/2.0;
      return this;
	}


	/**
	 * Sets this to z2/(z1+z2), where z1 = a.re0+i*a.im0 and z2 = a.re1+i*a.im1.
	 */
	public Complex setFromVec2(Vec2 a) {
		// z1+z2 is formed in this, inverted, then multiplied by z2: z1 = z2 = 1 gives 1/2. When
		// z1+z2 is 0, invert marks singular and the result stays 0.
		re = a.re0 + a.re1;
		im = a.im0 + a.im1;
		invert().multiplyRect(a.re1,a.im1);
		return this;
	}

	


	/**
	 * Return the complex number (z1-z3)*(z2-z4)/((z1-z4)*(z2-z3)).
	 * This function changes the instance to the result value.
	 */
	public Complex setProductOfFour(
		Complex c1,
		Complex c2,
		Complex c3,
		Complex c4) {
		// The factors are built in TMP1–TMP4, so an input that is one of them can be overwritten
		// before it is read; c3 passed as TMP1 is one example. this is written only after all
		// reads. Example: c1 = 2, c2 = 3, c3 = 0, c4 = 1 gives 2·2/(1·3) = 4/3. A zero denominator
		// factor sets singular and is skipped.
		TMP1.setDifference(c1, c3);
		TMP2.setDifference(c2, c4);
		TMP3.setDifference(c1, c4);
		TMP4.setDifference(c2, c3);
		assign(TMP1).multiply(TMP2).divide(TMP3).divide(TMP4);
		return this;
	}

	
  
  public Complex setMixedFour(
      Vector2Cache c1,
      Vec v1,
      Vec v2,
      Vec v3,
      Vec v4 ) {
      // All four determinants share scratchVec as their first row. Their ratio
      // det(s,v1,v3)·det(s,v2,v4)/(det(s,v1,v4)·det(s,v2,v3)) follows the pattern of
      // setProductOfFour, and a zero denominator determinant sets singular.
      scratchVec.setFromMatrixOrFallback(c1);
      TMP1.setTripleVec(scratchVec, v1, v3);
      TMP2.setTripleVec(scratchVec, v2, v4);
      TMP3.setTripleVec(scratchVec, v1, v4);
      TMP4.setTripleVec(scratchVec, v2, v3);
      assign(TMP1).multiply(TMP2).divide(TMP3).divide(TMP4);
      return this;
  }


  /**
   * sum1 receives c1 - c3 and sum2 receives c2 - c4, the difference of the pairs (c1 + j·c2) and
   * (c3 + j·c4). sum1 is written before c2 and c4 are read, so sum1 must be neither of them.
   */
  public static void fillSumsAndDiffs(
    Complex c1,
    Complex c2,
    Complex c3,
    Complex c4,
    Complex sum1,
    Complex sum2
  ) {
    sum1.setSubtractedPairA(c1, c2, c3, c4);
    sum2.setSubtractedPairB(c1, c2, c3, c4);    
  }
  
  
  
	/**
	 * c2 and c4 are not read.
	 */
	public Complex setSubtractedPairA(
    Complex c1,
    Complex c2,
    Complex c3,
    Complex c4) {
    assign(c1).subtract(c3);
    return this;
  }
	
  
  /**
   * c1 and c3 are not read.
   */
  public Complex setSubtractedPairB(
    Complex c1,
    Complex c2,
    Complex c3,
    Complex c4) {
    assign(c2).subtract(c4);    
    return this;
  }
  

  /**
   * Computes c1·c3 - c2·c4, the part without j of (c1 + j·c2)(c3 + j·c4) with j² = -1; TMP11 holds
   * c2·c4. this is overwritten with c1 first, so it must not be c2, c3 or c4.
   */
  public Complex setCrossSubA(
      Complex c1,
      Complex c2,
      Complex c3,
      Complex c4) {
      assign(c1).multiply(c3);
      TMP11.assign(c2).multiply(c4);
      subtract(TMP11);
      return this;
  }
  
    
    /**
     * Computes c1·c4 + c2·c3, the j part of the same product, with the same rule for this.
     */
    public Complex setCrossSubB(
      Complex c1,
      Complex c2,
      Complex c3,
      Complex c4) {
      assign(c1).multiply(c4);
      TMP11.assign(c2).multiply(c3);
      add(TMP11);
      return this;
    }
    
  
  public static void fillCrossDiffs(
      Complex c1,
      Complex c2,
      Complex c3,
      Complex c4,
      Complex sum1,
      Complex sum2
    ) {
      // Example: (1 + j·2)(3 + j·4) gives sum1 = 3 - 8 = -5 and sum2 = 4 + 6 = 10. sum1 is
      // complete before setCrossSubB reads c1..c4, so sum1 must be none of them, and sum2 must not
      // be c2, c3 or c4.
      sum1.setCrossSubA(c1, c2, c3, c4);
      sum2.setCrossSubB(c1, c2, c3, c4);  
    }

  
  
  
  /**
	 * Creates a new complex number with value zero.
	 */
	public Prototype newInstance() {
		return new Complex();
	}

    public CopyableValue copy2() {
        // copyFrom copies all four fields, so the copy keeps singular and flag.
        Complex newNum = new Complex();
		newNum.copyFrom(this);
        return newNum;
        
    }

 
   public String stringValue() {
       return format();
   }

public String render(Renderer r) {
  // Values with flag 3 go through the renderer's angle format; all other values ignore r.
  if (flag == 3) return formatWithDots(r);
  return format();
}
   
public String formatWithDots(Renderer r) {
  // Appends two spaces and turns every comma into a dot, so a decimal comma from the renderer
  // shows as a point. A null renderer yields the empty string.
  StringBuffer sb = new StringBuffer(30);
  if (r != null) {
      r.formatAngle(sb,this);
      return  (sb.toString()+"  ").replace(',','.');
  }
  else return "";
}


   public Expression copy() {
       return (Complex)copy2();
   }

   public int getType() {
       return 2;
   }

   public boolean isSpecial() {
       return false;
   }

   public boolean isUndefined() {
       return false;
   }

   public boolean isVector() {
       return true;
   }


	/**
	 * An im within 1E-10 of π or of -π is set to 0; any other value passes through unchanged.
	 */
	public Complex normalizeAngle() {
		double eps= 0.0000000001;
		if (im+Math.PI>-eps && im+Math.PI < eps) im=0;
		if (im-Math.PI>-eps && im-Math.PI < eps) im=0;
		return this;
	}

    public Complex setMin(Complex c1, Complex c2) {
        // Works part by part: the minimum of 1+5i and 3+2i is 1+2i, which need not equal either
        // input. setRect clears flag and singular.
        setRect(Math.min(c1.re,c2.re), Math.min(c1.im,c2.im));
    return this;
    }


    public Complex setMax(Complex c1, Complex c2) {
        setRect(Math.max(c1.re,c2.re), Math.max(c1.im,c2.im));
        return this;
    }


    public Expression addFC(Expression c) {
        // For type 2 it adds into this and returns it; any other type gives
        // UndefinedValue.INSTANCE and leaves this unchanged.
        if (c.getType() == 2)
            return this.add((Complex)c);
        else 
            return UndefinedValue.INSTANCE;
    }

    public boolean isLessThan(Expression c) {
        // Complex values compare by re first, then by im: 1+5i < 2+0i and 1+1i < 1+2i. Any other
        // type is handed to Comparator.
        if (c.getType() != 2) {
            return Comparator.isLessThan(this, c);
        } else {
            Complex a = this;
            Complex b = (Complex)c;
            return a.re < b.re || a.re == b.re && a.im < b.im;
        }
    }

	public void reset() {
		
	}

	
	  public String getName() {
	    // Formats through Renderer.formatPlain rather than the renderer's default format.
	    return formatRect(re,im);
	  }

	  public static String formatRect(double a, double b) {
	    return Renderer.formatPlain(new StringBuffer(40), a, b).toString();
	  }
	  
	
	// ---- the names the transformations (de.telnetec.algorithms.Tr*, the bases) give the
	// operations above. A pair (c1, c2) of complex numbers stands for c1 + j·c2 with j² = -1, the
	// point (x, y) of the plane for x + j·y: for real x and y that is the complex number x + iy.

	/** The determinant of the matrix with the rows a, b, c (setTripleVec). */
	public Complex setDeterminant(Vec a, Vec b, Vec c) {
		return setTripleVec(a, b, c);
	}

	/** assign, under the name the transformation-group generator (PGTG) gives it. */
	public Complex set(Complex c) {
		return assign(c);
	}

	/** Whether the real part is positive. */
	public boolean isPositive() {
		return re > 0;
	}

	/** (d1, d2) = (a1, a2) - (b1, b2) (fillSumsAndDiffs). */
	public static void subtract(Complex a1, Complex a2, Complex b1, Complex b2, Complex d1, Complex d2) {
		fillSumsAndDiffs(a1, a2, b1, b2, d1, d2);
	}

	public static void subtractPairs(Complex a1, Complex a2, Complex b1, Complex b2, Complex d1, Complex d2) {
		// Same as subtract above.
		fillSumsAndDiffs(a1, a2, b1, b2, d1, d2);
	}

	/** (p1, p2) = (a1 + j·a2)(b1 + j·b2) (fillCrossDiffs); p1 must be none of the factors. */
	public static void multiply(Complex a1, Complex a2, Complex b1, Complex b2, Complex p1, Complex p2) {
		fillCrossDiffs(a1, a2, b1, b2, p1, p2);
	}

	public static void multiplyPairs(Complex a1, Complex a2, Complex b1, Complex b2, Complex p1, Complex p2) {
		// Same as multiply above, with the same aliasing rule.
		fillCrossDiffs(a1, a2, b1, b2, p1, p2);
	}

	// ---- the names the views of the hyperbolic port (ConicArcElement, ConicCurve) give the
	// operations above

	/** The determinant of the matrix (setWideProduct). */
	public Complex setDeterminant(Vector2Cache p) {
		return setWideProduct(p);
	}

	/** a·b (setProductVec): the value of the line b at the point a. */
	public Complex setTangent(Vec a, Vec b) {
		return setProductVec(a, b);
	}
}
