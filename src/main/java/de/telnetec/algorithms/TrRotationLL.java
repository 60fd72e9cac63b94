/*
 * Builds a rotation from two input lines and a center point as the product of two reflections.
 * update splits the pair of lines into two candidate bisectors through the center, using the lines
 * from the center to the circle points or the tangents to the absolute. selectResult orders the
 * candidates by branch, and computeTransform composes a reflection in the chosen bisector with a
 * reflection in one input line. setParents must run first: it fixes the line order, creates the
 * output on first use and sets the flipped sign before a final update.
 */
package de.telnetec.algorithms;

import app.editor.BranchingAlgorithm;
import app.editor.Vector2Cache;
import app.editor.ElementFactory;
import app.editor.ViewSettings;
import app.editor.ViewSettings;
import app.editor.Line;
import app.editor.ProjectiveTransformElement;
import app.editor.IconPainter;
import app.editor.ElementReference;
import app.editor.Selection;
import app.editor.TransformAlgorithm;
import app.editor.TransformElement;
import app.editor.TransformElement;

import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Font;
import java.awt.Graphics;

public class TrRotationLL extends BranchingAlgorithm implements Definable, IconPainter, TransformAlgorithm {
	/**
	 * Coordinates of firstLine and secondLine, bound in setParents after the line order is
	 * settled.
	 */
	public Vec firstLineVec;
	public Vec secondLineVec;
	/**
	 * Lines from center to the circle points, or tangents from it to the absolute; created
	 * together with center in createElements.
	 */
	public Vec isotropicLine1;
	public Vec isotropicLine2;
	public Vec center;
	public Vector2Cache absolute;
	/**
	 * With 1, setParents swaps the stored lines; with -1, computeTransform reflects in
	 * firstLineVec instead of secondLineVec.
	 */
	public int direction = 1;
	/**
	 * Sign choice for factor1 in update; setParents sets it after a first trial pass with false.
	 */
	private boolean flipped;
	/**
	 * Complex determinants and roots reused by update and by the sign test in setParents; each
	 * holds a valid value only right after the call that filled it.
	 */
	private Complex detFirst1 = new Complex();
	private Complex detSecond1 = new Complex();
	private Complex detFirst2 = new Complex();
	private Complex detSecond2 = new Complex();
	private Complex factor1 = new Complex();
	private Complex factor2 = new Complex();
	private Complex scratch1 = new Complex();
	private Complex scratch2 = new Complex();
	private Complex detSecondResult = new Complex();
	private Complex detFirstResult = new Complex();
	private Complex scratch3 = new Complex();
	private Vec scaledSecond = new Vec();
	private Vec scaledFirst = new Vec();
	private Vec scaledLine2 = new Vec();
	private Vec scaledLine1 = new Vec();
	public Line firstLine;
	public Line secondLine;
	public ElementReference centerPoint;
	/**
	 * Bisector candidates in branch order; storeResults copies them to the previous-result fields.
	 */
	public Vec chosenFirst = new Vec();
	public Vec chosenSecond = new Vec();
	/**
	 * Frame points and matrices shared by every computeReflection call; each call overwrites them,
	 * so each reflection must be finished before the next starts.
	 */
	public Vec srcPoint1 = new Vec();
	public Vec srcPoint2 = new Vec();
	public Vec srcPoint3 = new Vec();
	public Vec srcPoint4 = new Vec();
	public Vec dstPoint1 = new Vec();
	public Vec dstPoint2 = new Vec();
	public Vec dstPoint3 = new Vec();
	public Vec dstPoint4 = new Vec();
	public Vec sumPoint = new Vec();
	public Vec randomPoint1 = new Vec();
	public Vec randomPoint2 = new Vec();
	public Vec orthoPoint = new Vec();
	public Vector2Cache circle = new Vector2Cache();
	private Vec diagonalVec = new Vec();
	private Vector2Cache basisMatrix = new Vector2Cache();
	public Vector2Cache srcMatrix = new Vector2Cache();
	public Vector2Cache dstMatrix = new Vector2Cache();
	/**
	 * Each reflection with its adjugate inverse, kept so computeTransform can compose them.
	 */
	public Vector2Cache firstReflection = new Vector2Cache();
	public Vector2Cache firstReflectionInverse = new Vector2Cache();
	public Vector2Cache secondReflection = new Vector2Cache();
	public Vector2Cache secondReflectionInverse = new Vector2Cache();
	/**
	 * Output element's matrix and inverse, fetched in createElements and null until it runs.
	 */
	public Vector2Cache outputMatrix;
	public Vector2Cache outputInverse;

	public void update() {
		// Copies the center point's current coordinates before the isotropic lines are built from
		// them.
		this.center.assign(this.centerPoint.coordinates);
		if((this.geometry instanceof Euclidean)) {
			this.isotropicLine1.setCross(this.center, ((Euclidean)this.geometry).circlePointI());
			this.isotropicLine2.setCross(this.center, ((Euclidean)this.geometry).circlePointJ());
		}
		else {
			this.absolute.tangentsFrom(this.center, this.isotropicLine1, this.isotropicLine2);
		}
		this.isotropicLine1.normalize();
		this.isotropicLine2.normalize();
		// Each determinant combines the center, one input line and one isotropic line; factor1
		// uses both lines against isotropicLine2 and factor2 against isotropicLine1, so each
		// isotropic line is scaled by the product taken for the other.
		this.detFirst1.setDeterminant(this.center, this.firstLineVec, this.isotropicLine1);
		this.detFirst2.setDeterminant(this.center, this.firstLineVec, this.isotropicLine2);
		this.detSecond1.setDeterminant(this.center, this.secondLineVec, this.isotropicLine1);
		this.detSecond2.setDeterminant(this.center, this.secondLineVec, this.isotropicLine2);
		// Square roots of the determinant products weight the isotropic lines. Their sum and
		// difference then give the two angle bisectors. The flipped flag picks the sign of one
		// root, and that sign decides which bisector comes out as which.
		this.factor1.assign(this.detSecond2).multiply(this.detFirst2).sqrt();
		this.factor2.assign(this.detSecond1).multiply(this.detFirst1).sqrt();
		if(this.flipped) {
			this.factor1.negate();
		}
		// Example: with factor1 = 2 and factor2 = 3 the candidates are 2·iso1 + 3·iso2 and 2·iso1
		// − 3·iso2; negating factor1 turns the first into the negative of the second, so the two
		// candidates trade places up to sign.
		this.scaledLine1.assign(this.isotropicLine1).scale(this.factor1);
		this.scaledLine2.assign(this.isotropicLine2).scale(this.factor2);
		this.firstResult.assign(this.scaledLine1).add(this.scaledLine2);
		this.secondResult.assign(this.scaledLine1).subtract(this.scaledLine2);
		// both results are rebuilt from the smaller one
		if(this.firstResult.norm() < this.secondResult.norm()) {
			// The smaller candidate is recomputed from the input lines, each weighted by a
			// determinant of the center and the other line with the larger candidate; the larger
			// candidate is kept as computed.
			this.detSecondResult.setDeterminant(this.center, this.secondLineVec, this.secondResult);
			this.detFirstResult.setDeterminant(this.center, this.firstLineVec, this.secondResult);
			this.scaledFirst.assign(this.firstLineVec).scale(this.detSecondResult);
			this.scaledSecond.assign(this.secondLineVec).scale(this.detFirstResult);
			this.firstResult.assign(this.scaledFirst).add(this.scaledSecond);
		}
		else {
			this.detSecondResult.setDeterminant(this.center, this.secondLineVec, this.firstResult);
			this.detFirstResult.setDeterminant(this.center, this.firstLineVec, this.firstResult);
			this.scaledFirst.assign(this.firstLineVec).scale(this.detSecondResult);
			this.scaledSecond.assign(this.secondLineVec).scale(this.detFirstResult);
			this.secondResult.assign(this.scaledFirst).add(this.scaledSecond);
		}
		this.firstResult.canonicalize();
		this.secondResult.canonicalize();
	}

	@Override
	public void storeResults() {
		this.previousFirst.assign(this.chosenFirst);
		this.previousSecond.assign(this.chosenSecond);
	}

	@Override
	public void selectResult() {
		// Branch 0 keeps the order from update and branch 1 swaps it; any other branch value keeps
		// the previous choice but still recomputes the transform.
		if(this.branch == 0) {
			this.chosenFirst.assign(this.firstResult);
			this.chosenSecond.assign(this.secondResult);
		}
		if(this.branch == 1) {
			this.chosenFirst.assign(this.secondResult);
			this.chosenSecond.assign(this.firstResult);
		}
		computeTransform();
	}

	/**
	 * diagonalVec is point4 transformed by adj(B), its coordinates in the basis of points 1 to 3
	 * up to scale; the adjugate of their diagonal matrix is proportional to the reciprocals, e.g.
	 * (2, 3, 6) gives diag(18, 12, 6), proportional to (1/2, 1/3, 1/6). A zero coordinate, as when
	 * point4 lies on the line through two basis points, makes that matrix lose rank.
	 */
	public void computeProjection(Vec point1, Vec point2, Vec point3, Vec point4, Vector2Cache result) {
		this.basisMatrix.setColumns(point1, point2, point3);
		result.setAdjoint(this.basisMatrix);
		this.diagonalVec.assign(point4).transform(result);
		this.basisMatrix.setDiagonal(this.diagonalVec);
		this.basisMatrix.setAdjoint(this.basisMatrix);
		result.multiply(this.basisMatrix);
		result.normalize();
	}

	/**
	 * Same construction as the line mirror in TrReflection, but it writes the reflection and its
	 * inverse into the given matrices.
	 */
	public void computeReflection(Vec mirror, Vector2Cache matrix, Vector2Cache inverse) {
		this.randomPoint1.randomize();
		this.randomPoint2.randomize();
		this.srcPoint1.setCross(mirror, this.randomPoint1).standardize();
		this.srcPoint2.setCross(mirror, this.randomPoint2).standardize();
		this.sumPoint.assign(this.srcPoint1).add(this.srcPoint2).normalize();
		this.dstPoint2.assign(this.srcPoint2);
		this.dstPoint1.assign(this.srcPoint1);
		this.geometry.perpendicular(mirror, this.sumPoint, this.orthoPoint);
		this.geometry.circle(this.sumPoint, this.srcPoint2, this.circle);
		this.circle.normalize();
		this.circle.tangentsFrom(this.orthoPoint, this.srcPoint3, this.dstPoint3);
		this.srcPoint3.normalize();
		this.dstPoint3.normalize();
		this.srcPoint4.assign(this.dstPoint3);
		this.dstPoint4.assign(this.srcPoint3);
		computeProjection(this.srcPoint1, this.srcPoint2, this.srcPoint3, this.srcPoint4, this.srcMatrix);
		computeProjection(this.dstPoint1, this.dstPoint2, this.dstPoint3, this.dstPoint4, this.dstMatrix);
		this.dstMatrix.setAdjoint(this.dstMatrix).transpose();
		matrix.assign(this.srcMatrix);
		matrix.normalize();
		matrix.multiply(this.dstMatrix).normalize();
		inverse.setAdjoint(matrix).normalize();
	}

	// the rotation is composed of two reflections
	public void computeTransform() {
		// chosenFirst must be set by selectResult before this runs.
		computeReflection(this.chosenFirst, this.firstReflection, this.firstReflectionInverse);
		if(this.direction == -1) {
			computeReflection(this.firstLineVec, this.secondReflection, this.secondReflectionInverse);
		}
		else {
			computeReflection(this.secondLineVec, this.secondReflection, this.secondReflectionInverse);
		}
		// The inverses are combined in the same order as the reflections.
		this.outputMatrix.assign(this.firstReflection).multiply(this.secondReflection);
		this.outputInverse.assign(this.firstReflectionInverse).multiply(this.secondReflectionInverse);
		this.outputMatrix.normalize();
		this.outputInverse.normalize();
	}

	@Override
	public void setParents(PGElement[] elements) {
		// The code then reads inputs[0] and inputs[1] as lines and inputs[2] as the center point.
		super.setParents(elements);
		try {
			// This keeps a stored first line if it is the second input, otherwise the lines
			// are assigned from the inputs in reverse. direction 1 swaps them again.
			if(this.inputs[1] == this.firstLine) {
				this.secondLine = ((Line)this.inputs[0]);
			}
			else {
				this.firstLine = ((Line)this.inputs[1]);
				this.secondLine = ((Line)this.inputs[0]);
			}
			if(this.direction == 1) {
				Line swap = this.firstLine;
				this.firstLine = this.secondLine;
				this.secondLine = swap;
			}
			this.firstLineVec = this.firstLine.coordinates;
			this.secondLineVec = this.secondLine.coordinates;
			this.absolute = this.geometry.getAbsolute();
			this.centerPoint = ((ElementReference)this.inputs[2]);
			this.flipped = false;
			// On first use center is null, so the output element and the center and isotropic
			// vectors are created before update needs them.
			if(this.center == null) {
				createElements(this.firstLine.getKernel());
			}
			// Trial pass with flipped false, so the sign test below can read firstResult.
			update();
			resolveBranch();
			// The test divides det(REFERENCE, first line, firstResult) by det(REFERENCE, second
			// line, firstResult) and then by det(REFERENCE, first line, second line).
			this.detFirst1.setDeterminant(Vec.REFERENCE, this.firstLineVec, this.firstResult);
			this.detSecond1.setDeterminant(Vec.REFERENCE, this.secondLineVec, this.firstResult);
			this.detFirst2.setDeterminant(Vec.REFERENCE, this.firstLineVec, this.secondLineVec);
			this.detFirst1.divide(this.detSecond1).divide(this.detFirst2);
			// A squared real part below 1e-20 means |re| below 1e-10, too near zero to trust its
			// sign; re = 1e-11 falls back to pointsAwayFrom, while re = -0.5 sets flipped to true.
			if(this.detFirst1.re * this.detFirst1.re < 1e-020D) {
				this.flipped = this.firstResult.pointsAwayFrom(Vec.REFERENCE);
			}
			else {
				this.flipped = (this.detFirst1.re < 0.0D);
			}
			// The second pass recomputes the candidates with the chosen sign and selects the
			// branch again.
			update();
			resolveBranch();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	public PGElement[] createElements(ElementFactory construction) {
		// Calling this again replaces the output element and resets the center and isotropic
		// vectors.
		this.outputs = new PGElement[] { new ProjectiveTransformElement(construction) };
		this.outputMatrix = ((TransformElement)this.outputs[0]).matrix();
		this.outputInverse = ((TransformElement)this.outputs[0]).inverseMatrix();
		this.outputs[0].operation = this;
		this.isotropicLine1 = new Vec();
		this.isotropicLine2 = new Vec();
		this.center = new Vec();
		((TransformElement)this.outputs[0]).euclidean = this.geometry.isEuclidean();
		((TransformElement)this.outputs[0]).hyperbolic = (this.geometry instanceof Hyperbolic);
		((TransformElement)this.outputs[0]).elliptic = (this.geometry instanceof Elliptic);
		return this.outputs;
	}

	/**
	 * Example: two lines plus one point total 3, so this returns 1; a single element returns 0.
	 */
	public int classify(Selection selection) {
		if(selection.pointCount() + selection.lineCount() + selection.conicCount() > 1) {
			return 1;
		}
		return 0;
	}

	public void setupFromTemplate(Selection selection) {
		setElements(new PGElement[] { selection.line(0), selection.line(1), selection.point(0) });
	}

	public boolean isValidFor(Selection selection) {
		// The conic count is not checked, so two lines, one point and a conic also pass.
		return selection.lineCount() == 2 && selection.pointCount() == 1;
	}

	private void drawLabel(int x, int y, Line from, Line to, ViewSettings context, Graphics graphics) {
		// The caller's font is saved here and restored at the end.
		Font oldFont = graphics.getFont();
		graphics.setFont(ViewSettings.labelFont);
		graphics.setColor(context.color.plain());
		// Shows the two line names as from->to, with ROT in the small font above them.
		graphics.drawString(from.name + "->" + to.name, x - 6, y + 14);
		graphics.setFont(ViewSettings.smallFont);
		graphics.setColor(context.color.brighter(0.8D));
		graphics.drawString("ROT", x + 10, y + 4);
		graphics.setFont(oldFont);
	}

	public void drawIcon(Graphics graphics, int x, int y, ViewSettings context) {
		graphics.setColor(context.color.brighter(0.8D));
		// drawIcon labels inputs[0] to inputs[1], and drawIconWithPoints uses the reverse order.
		drawLabel(x + 8, y + 10, (Line)this.inputs[0], (Line)this.inputs[1], context, graphics);
	}

	public void drawIconWithPoints(Graphics graphics, int x, int y, ViewSettings context) {
		graphics.setColor(context.color.brighter(0.8D));
		drawLabel(x + 8, y + 10, (Line)this.inputs[1], (Line)this.inputs[0], context, graphics);
	}
}
