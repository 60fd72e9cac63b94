package app.editor;

import de.telnetec.geometry.Euclidean;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

/**
 * The Euclidean plane measured in a basis of coordinates (BasisElement, its owner): its circle
 * points I and J, its line at infinity, its unit length (the points leftPoint and rightPoint) are
 * the plane's own carried over by the basis's map (updateBasis). Steps made in the basis compute
 * their perpendiculars, midpoints, circles, distances and angles with these: an affine basis makes
 * circles ellipses of the plane.
 */
public class EuclideanBasis extends Euclidean implements GeometryBasis {
	/** The basis measured in. */
	public BasisElement owner;

	public Vec leftPoint, rightPoint;
	public Vec tempPointC, tempPointD, tempPointE, tempPointF;	
	public Vector2Cache leftLine, rightLine;
	public Vector2Cache tempLineC, tempLineD;

	public EuclideanBasis() {		
		leftPoint = new Vec();
		rightPoint = new Vec();
		tempPointC = new Vec();
		tempPointD = new Vec();
		tempPointE = new Vec();
		tempPointF = new Vec();
		leftLine = new Vector2Cache();
		rightLine = new Vector2Cache();
		tempLineC = new Vector2Cache();
		tempLineD = new Vector2Cache();
		initBasis();
	}

	@Override
	public boolean isEuclidean() {
		return true;
	}

	@Override
	public boolean isHyperbolic() {
		return false;
	}

	public void initBasis() {
		fixedPointI.setComplex(1, 0, 0, 1, 0, 0);
		fixedPointJ.setComplex(1, 0, 0, -1, 0, 0);
		leftPoint.setReal3(-1, 0, 1);
		rightPoint.setReal3(0, -1, 1);
		
		// The conic caches are created here, so initBasis must run before updateBasis, which only
		// writes into the existing ones.
		conic = new Vector2Cache();
		dualConic = new Vector2Cache();
		fixedLine.cross(fixedPointI, fixedPointJ);
		// The conic is the adjoint of the dual conic, so the dual conic has to be set first.
		dualConic.setOuterProduct(fixedPointI, fixedPointJ).doubleSymmetric();
		conic.setAdjoint(dualConic);
		distanceFactor = new Complex(0., 0.);
		angleFactor = new Complex(0., -.5);
	}

	public void updateBasis() {
		// Each point is rebuilt from its base coordinates and then transformed, so repeated calls
		// do not compound the transform.
		fixedPointI.setComplex(1, 0, 0, +1, 0, 0).mulBy(owner.transform).normalizeByLargest();
		fixedPointJ.setComplex(1, 0, 0, -1, 0, 0).mulBy(owner.transform).normalizeByLargest();
		leftPoint.setReal3(-1, 0, 1).mulBy(owner.transform)
				.normalizeByLargest();
		rightPoint.setReal3(0, -1, 1).mulBy(owner.transform)
				.normalizeByLargest();
		
		fixedLine.cross(fixedPointI, fixedPointJ);
		dualConic.setOuterProduct(fixedPointI, fixedPointJ).doubleSymmetric();
		conic.setAdjoint(dualConic);

		origin.setReal3(0, 0, 1).mulBy(owner.transform).normalizeByLargest();
		unitY.setReal3(0, 1, 1).mulBy(owner.transform).normalizeByLargest();
		unitX.setReal3(1, 0, 1).mulBy(owner.transform).normalizeByLargest();
		unitXY.setReal3(1, 1, 1).mulBy(owner.transform).normalizeByLargest();
	}

	/**
	 * The result is 2 · (det(L,I,J)·det(R,I,J))² · det(a,b,I)·det(a,b,J) /
	 * ((det(a,I,J)·det(b,I,J))² · det(L,R,I)·det(L,R,J)). The imaginary part is dropped, and the
	 * method always returns true.
	 */
	@Override
	public boolean evaluatePoint(final Vec first, final Vec second, final Complex result) {
		// numerator, factor and denominator are scratch fields shared across calls, so the methods
		// that use them must not overlap.
		numerator.setDeterminant(leftPoint, fixedPointI, fixedPointJ);
		factor.setDeterminant(rightPoint, fixedPointI, fixedPointJ);
		numerator.multiply(factor);
		numerator.multiply(numerator);
		factor.setDeterminant(first, second, fixedPointI);
		numerator.multiply(factor);
		factor.setDeterminant(first, second, fixedPointJ);
		numerator.multiply(factor);
		denominator.setDeterminant(first, fixedPointI, fixedPointJ);
		factor.setDeterminant(second, fixedPointI, fixedPointJ);
		denominator.multiply(factor);
		denominator.multiply(denominator);
		factor.setDeterminant(leftPoint, rightPoint, fixedPointI);
		denominator.multiply(factor);
		factor.setDeterminant(leftPoint, rightPoint, fixedPointJ);
		denominator.multiply(factor);
		numerator.divide(denominator);
		result.assign(numerator).scale(2);
		result.im = 0;
		return true;
	}

	@Override
	public void computeRays(final Vec point, final Complex value, final Vector2Cache result) {
		numerator.setDeterminant(leftPoint, fixedPointI, fixedPointJ);
		factor.setDeterminant(rightPoint, fixedPointI, fixedPointJ);
		numerator.multiply(factor);
		numerator.multiply(numerator);
		
		factor.setDeterminant(point, fixedPointI, fixedPointJ);
		factor.multiply(factor);
		denominator.setDeterminant(leftPoint, rightPoint, fixedPointI);
		factor.multiply(denominator);
		denominator.setDeterminant(leftPoint, rightPoint, fixedPointJ);
		factor.multiply(denominator);
		// The value is halved, which matches the doubling in evaluatePoint.
		factor.multiply(value).scale(0.5);
		

		lineToI.cross(point, fixedPointI);
		lineToJ.cross(point, fixedPointJ);
		leftLine.setOuterProduct(lineToI, lineToJ).scaleBy(numerator);
		rightLine.setOuterProduct(fixedLine, fixedLine).scaleBy(factor);
		// Result = sym(numerator · (lineToI ⊗ lineToJ) − factor · (fixedLine ⊗ fixedLine));
		// leftLine and rightLine are only scratch.
		leftLine.subtract(rightLine).doubleSymmetric();
		result.assign(leftLine);

	}

	@Override
	public void computeSegment(Vec point, Vec direction, Vector2Cache result) {
		tempLineD.assign(dualConic);
		tempLineC.setFromVecAlt(point);		
		// workMatrix = Cᵀ · (D · C), with C built from point and D a copy of dualConic.
		workMatrix.assign(tempLineC).transpose().rightMultiply(tempLineD.rightMultiply(tempLineC));		
		result.sandwich(workMatrix, conic, direction);		
	}

	@Override
	public void transformPoint(Vector2Cache matrix, Vec vec) {
		// into the basis's coordinates, mapped there, and back into the plane's
		vec.transform(owner.basisHelper.inverse).transform(matrix).transform(owner.transform);
	}

	@Override
	public boolean evaluateLine(final Vec first, final Vec second, final Complex result) {
		joinLine.cross(first, second);
		// Coincident points give a zero join line, so the result is 0 rather than an intersection
		// with the conic.
		if (joinLine.isZero()) {
			result.setRect(0.0, 0.0);
			return true;
		}
		conic.intersectLine(joinLine, firstIntersection, secondIntersection);
		numerator.setDeterminant(joinLine, first, firstIntersection);
		factor.setDeterminant(joinLine, first, secondIntersection);
		denominator.setDeterminant(joinLine, second, firstIntersection);
		extraFactor.setDeterminant(joinLine, second, secondIntersection);
		// Cross ratio of first and second against the two conic intersections on their join.
		crossRatio.assign(numerator).divide(factor).divide(denominator).multiply(extraFactor);
		result.setLog(crossRatio);
		// With the distanceFactor from initBasis, which is 0, this product is zero.
		result.multiply(distanceFactor);
		return true;
	}

	/**
	 * The getters return the live vectors, which updateBasis changes in place.
	 */
	@Override
	public Vec getStart() {
		return fixedPointI;
	}

	@Override
	public Vec getEnd() {
		return fixedPointJ;
	}

	@Override
	public Vec getMiddle() {
		return fixedLine;
	}

	@Override
	public void writeScript(PrintWriter out) {
		out.println(owner + ".setAsGeometry();");
	}

	@Override
	public String toString() {
		return "euclidean basis";
	}

	// ---- the constructions of the plane, measured in the basis

	public Vector2Cache getBaseTransform() {
		return owner.basisHelper.inverse;
	}

	/** The line through the point to the pole of the line for the basis's circle points. */
	public void perpendicular(Vec line, Vec point, Vec out) {
		out.setCross(point, new Vec().mulMatrixVec(dualConic, line));
	}

	/** The line through the point that meets the line on the basis's line at infinity. */
	public void parallel(Vec line, Vec point, Vec out) {
		out.setCross(point, new Vec().setCross(line, fixedLine));
	}

	/** The midpoint: the harmonic conjugate, for a and b, of the basis's point at infinity of their line. */
	public void midpoint(Vec a, Vec b, Vec out) {
		Vec sb = new Vec(b).mulComplex(new Complex().setProductVec(fixedLine, a));
		out.set(a).mulComplex(new Complex().setProductVec(fixedLine, b)).add(sb);
	}

	public Complex squaredDistance(Vec a, Vec b) {
		Complex d = new Complex();
		evaluatePoint(a, b, d);
		return d;
	}

	public void circleByRadius(Vec center, Complex squaredRadius, Vector2Cache out) {
		computeRays(center, squaredRadius, out);
	}

	public void circle(Vec center, Vec through, Vector2Cache out) {
		computeRays(center, squaredDistance(center, through), out);
	}

	public Vector2Cache getInfinityMatrix() {
		return new Vector2Cache().setFromVecAlt(fixedLine);
	}

}
