/*
 * Builds a projective reflection in one of three modes, chosen from the single input element: a
 * mirror line, a mirror point or a conic. setParents picks the mode and binds mirrorLine,
 * mirrorPoint or circle to the input's data. createElements then makes one output element and
 * takes that element's matrices into the target fields. updateGeometry fills them: for a line or a
 * point it maps four source points onto four destination points in which some pairs are swapped,
 * and for a conic computeIntersections derives two complex matrices from three random points on
 * it.
 */
package de.telnetec.algorithms;

import app.editor.Vector2Cache;
import app.editor.Circle;
import app.editor.ComplexTransformElement;
import app.editor.ElementFactory;
import app.editor.ViewSettings;
import app.editor.Line;
import app.editor.ProjectiveTransformElement;
import app.editor.ElementReference;
import app.editor.Selection;
import app.editor.TransformElement;

import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Graphics;

public class TrReflection extends TrProjection{
	/**
	 * Matrix of the line or point reflection, fetched from the output element in createElements;
	 * it stays null until that runs in mode 5 or 6.
	 */
	public Vector2Cache transformMatrix;
	/**
	 * Inverse of transformMatrix up to scale, set from its adjugate in updateGeometry.
	 */
	public Vector2Cache inverseTransformMatrix;
	/**
	 * Mode-7 results: both matrices come from the ComplexTransformElement and are filled by
	 * computeIntersections, with only their upper-left 2×2 block non-zero.
	 */
	public Vector2Cache firstConicMatrix;
	public Vector2Cache secondConicMatrix;
	/**
	 * Input coordinates bound in setParents: mirrorLine in mode 5, mirrorPoint in mode 6; the
	 * other one stays null.
	 */
	public Vec mirrorLine;
	public Vec mirrorPoint;
	public Vec orthoPoint = new Vec();
	public Vec auxPoint = new Vec();
	/**
	 * Helper conic for the tangent construction in modes 5 and 6; in mode 7 setParents replaces it
	 * with the input circle's matrix, which computeIntersections samples.
	 */
	public Vector2Cache circle = new Vector2Cache();
	/**
	 * Scratch vectors rewritten on each updateGeometry call; nothing in them carries over between
	 * calls.
	 */
	public Vec randomPoint1 = new Vec();
	public Vec randomPoint2 = new Vec();
	public Vec randomPoint3 = new Vec();
	public Vec sumPoint = new Vec();
	/** The two frames of four points the reflection swaps into each other, and their matrices. */
	public Vec srcPoint1, srcPoint2, srcPoint3, srcPoint4, dstPoint1, dstPoint2, dstPoint3, dstPoint4;
	public Vector2Cache srcMatrix = new Vector2Cache(), dstMatrix = new Vector2Cache();
	/**
	 * Three points drawn on the conic on each mode-7 update.
	 */
	public Vec conicPoint1 = new Vec();
	public Vec conicPoint2 = new Vec();
	public Vec conicPoint3 = new Vec();
	/**
	 * Complex copies of the conic points' first two coordinates, filled at the start of
	 * computeIntersections.
	 */
	public Complex p1x = new Complex();
	public Complex p1yNeg = new Complex();
	public Complex p2x = new Complex();
	public Complex p2yNeg = new Complex();
	public Complex p3x = new Complex();
	public Complex p3yNeg = new Complex();
	public Complex q1x = new Complex();
	public Complex q1y = new Complex();
	public Complex q2x = new Complex();
	public Complex q2y = new Complex();
	public Complex q3x = new Complex();
	public Complex q3y = new Complex();
	/**
	 * Complex temporaries for computeIntersections; each of tmp1 to tmp6 is overwritten several
	 * times there, so the order of those calls matters.
	 */
	public Complex tmp1 = new Complex();
	public Complex tmp2 = new Complex();
	public Complex tmp3 = new Complex();
	public Complex tmp4 = new Complex();
	public Complex tmp5 = new Complex();
	public Complex tmp6 = new Complex();
	public Complex term1a = new Complex();
	public Complex term1b = new Complex();
	public Complex term2a = new Complex();
	public Complex term2b = new Complex();
	/**
	 * The first and second results of each pair operation; first** go into firstConicMatrix and
	 * second** into secondConicMatrix at the same row and column.
	 */
	public Complex first00 = new Complex();
	public Complex second00 = new Complex();
	public Complex first01 = new Complex();
	public Complex second01 = new Complex();
	public Complex first10 = new Complex();
	public Complex second10 = new Complex();
	public Complex first11 = new Complex();
	public Complex second11 = new Complex();
	public Complex auxValue = new Complex();
	/**
	 * Icon outline with 11 vertices, closing back on its start at (0, 1); the _MIRRORED arrays
	 * negate every coordinate for the flipped copies.
	 */
	public static final int OUTLINE_X[] = new int[] { 0, 0, 10, 10, 3, 3, 8, 8, 3, 3, 0 };
	public static final int OUTLINE_X_MIRRORED[] = new int[] { 0, 0, -10, -10, -3, -3, -8, -8, -3, -3, 0 };
	public static final int OUTLINE_Y[] = new int[] { 1, 15, 15, 12, 12, 9, 9, 6, 6, 1, 1 };
	public static final int OUTLINE_Y_MIRRORED[] = new int[] { -1, -15, -15, -12, -12, -9, -9, -6, -6, -1, -1 };
	/**
	 * LOWER and UPPER split the same shape into two filled 7-vertex pieces that meet along y = 9,
	 * painted under the outline.
	 */
	public static final int LOWER_X[] = new int[] { 0, 8, 8, 3, 3, 0, 0 };
	public static final int LOWER_Y[] = new int[] { 9, 9, 6, 6, 1, 1, 9 };
	public static final int UPPER_X[] = new int[] { 0, 10, 10, 3, 3, 0, 0 };
	public static final int UPPER_Y[] = new int[] { 15, 15, 12, 12, 9, 9, 15 };
	public static final int LOWER_X_MIRRORED[] = new int[] { 0, -8, -8, -3, -3, 0, 0 };
	public static final int LOWER_Y_MIRRORED[] = new int[] { -9, -9, -6, -6, -1, -1, -9 };
	public static final int UPPER_X_MIRRORED[] = new int[] { 0, -10, -10, -3, -3, 0, 0 };
	public static final int UPPER_Y_MIRRORED[] = new int[] { -15, -15, -12, -12, -9, -9, -15 };
	/**
	 * Vertex counts passed to fillPolygon and drawPolygon; they match the array lengths of 11, 7
	 * and 7.
	 */
	public int outlineCount = 11;
	public int lowerCount = 7;
	public int upperCount = 7;

	// three random points on the conic give the entries of the two matrices
	private void computeIntersections() {
		// Fresh random samples on each call; only their first two coordinates are used below.
		this.conicPoint1.randomPointOn(this.circle).standardize();
		this.conicPoint2.randomPointOn(this.circle).standardize();
		this.conicPoint3.randomPointOn(this.circle).standardize();
		this.secondConicMatrix.assign(Vector2Cache.IDENTITY);
		// p holds (x, −y) and q holds (x, y) of each point, each complex value built from the
		// point's re and im parts.
		this.p1x.setRect(this.conicPoint1.re0, this.conicPoint1.im0);
		this.p1yNeg.setRect(-this.conicPoint1.re1, -this.conicPoint1.im1);
		this.p2x.setRect(this.conicPoint2.re0, this.conicPoint2.im0);
		this.p2yNeg.setRect(-this.conicPoint2.re1, -this.conicPoint2.im1);
		this.p3x.setRect(this.conicPoint3.re0, this.conicPoint3.im0);
		this.p3yNeg.setRect(-this.conicPoint3.re1, -this.conicPoint3.im1);
		this.q1x.setRect(this.conicPoint1.re0, this.conicPoint1.im0);
		this.q1y.setRect(this.conicPoint1.re1, this.conicPoint1.im1);
		this.q2x.setRect(this.conicPoint2.re0, this.conicPoint2.im0);
		this.q2y.setRect(this.conicPoint2.re1, this.conicPoint2.im1);
		this.q3x.setRect(this.conicPoint3.re0, this.conicPoint3.im0);
		this.q3y.setRect(this.conicPoint3.re1, this.conicPoint3.im1);
		// term1 pairs the p-side difference of points 2 and 3 with the q-side difference of points
		// 1 and 3; the next three calls build term2 the same way from points 1, 3 and 2, 3.
		Complex.subtractPairs(this.p2x, this.p2yNeg, this.p3x, this.p3yNeg, this.tmp1, this.tmp2);
		Complex.subtractPairs(this.q1x, this.q1y, this.q3x, this.q3y, this.tmp3, this.tmp4);
		Complex.multiplyPairs(this.tmp1, this.tmp2, this.tmp3, this.tmp4, this.term1a, this.term1b);
		Complex.subtractPairs(this.p1x, this.p1yNeg, this.p3x, this.p3yNeg, this.tmp1, this.tmp2);
		Complex.subtractPairs(this.q2x, this.q2y, this.q3x, this.q3y, this.tmp3, this.tmp4);
		Complex.multiplyPairs(this.tmp1, this.tmp2, this.tmp3, this.tmp4, this.term2a, this.term2b);
		// Entry 00 comes from the p1·term1 and p2·term2 products; both terms must be complete
		// before tmp1 to tmp4 are overwritten here.
		Complex.multiplyPairs(this.p1x, this.p1yNeg, this.term1a, this.term1b, this.tmp1, this.tmp2);
		Complex.multiplyPairs(this.p2x, this.p2yNeg, this.term2a, this.term2b, this.tmp3, this.tmp4);
		Complex.subtractPairs(this.tmp3, this.tmp4, this.tmp1, this.tmp2, this.first00, this.second00);
		// Entry 01 weights term1 by p1·q2 and term2 by p2·q1; the second product goes to tmp5 and
		// tmp6 because tmp3 and tmp4 still hold the first.
		Complex.multiplyPairs(this.p1x, this.p1yNeg, this.q2x, this.q2y, this.tmp1, this.tmp2);
		Complex.multiplyPairs(this.tmp1, this.tmp2, this.term1a, this.term1b, this.tmp3, this.tmp4);
		Complex.multiplyPairs(this.p2x, this.p2yNeg, this.q1x, this.q1y, this.tmp1, this.tmp2);
		Complex.multiplyPairs(this.tmp1, this.tmp2, this.term2a, this.term2b, this.tmp5, this.tmp6);
		Complex.subtractPairs(this.tmp3, this.tmp4, this.tmp5, this.tmp6, this.first01, this.second01);
		// Entry 10 is the difference of the two terms themselves, and entry 11 weights them by q2
		// and q1.
		Complex.subtractPairs(this.term2a, this.term2b, this.term1a, this.term1b, this.first10, this.second10);
		Complex.multiplyPairs(this.q2x, this.q2y, this.term1a, this.term1b, this.tmp1, this.tmp2);
		Complex.multiplyPairs(this.q1x, this.q1y, this.term2a, this.term2b, this.tmp3, this.tmp4);
		Complex.subtractPairs(this.tmp1, this.tmp2, this.tmp3, this.tmp4, this.first11, this.second11);
		// The third row and column are zero, so only the upper-left 2×2 block carries data.
		this.firstConicMatrix.set(this.first00, this.first01, Complex.ZERO, this.first10, this.first11, Complex.ZERO, Complex.ZERO, Complex.ZERO, Complex.ZERO);
		this.secondConicMatrix.set(this.second00, this.second01, Complex.ZERO, this.second10, this.second11, Complex.ZERO, Complex.ZERO, Complex.ZERO, Complex.ZERO);
		((ComplexTransformElement)this.outputs[0]).refresh();
		((ComplexTransformElement)this.outputs[0]).setOrientation(-1);
	}

	@Override
	public void updateGeometry() {
		// Mode 7 returns before the four-point construction, because createElements fetches
		// transformMatrix and inverseTransformMatrix only in modes 5 and 6, so they are null here.
		if(this.mode == 7) {
			computeIntersections();
			return;
		}
		// Line mirror: points 1 and 2 are built from the mirror line and map to themselves (dst
		// equals src), while the tangent points 3 and 4 are exchanged (src4 = dst3, dst4 = src3).
		if(this.mode == 5) {
			this.randomPoint1.randomize();
			this.randomPoint2.randomize();
			this.srcPoint1.setCross(this.mirrorLine, this.randomPoint1).standardize();
			this.srcPoint2.setCross(this.mirrorLine, this.randomPoint2).standardize();
			this.sumPoint.assign(this.srcPoint1).add(this.srcPoint2).normalize();
			this.dstPoint2.assign(this.srcPoint2);
			this.dstPoint1.assign(this.srcPoint1);
			this.geometry.perpendicular(this.mirrorLine, this.sumPoint, this.orthoPoint);
			this.geometry.circle(this.sumPoint, this.srcPoint2, this.circle);
			this.circle.normalize();
			// tangentsFrom writes the pair into srcPoint3 and dstPoint3; they are normalized
			// before the copies below, so points 3 and 4 carry the same scaled vectors.
			this.circle.tangentsFrom(this.orthoPoint, this.srcPoint3, this.dstPoint3);
			this.srcPoint3.normalize();
			this.dstPoint3.normalize();
			this.srcPoint4.assign(this.dstPoint3);
			this.dstPoint4.assign(this.srcPoint3);
		}
		// Point mirror: two tangent pairs are taken from random vectors combined with the mirror
		// point, and each pair is exchanged, 1 with 2 and 3 with 4.
		if(this.mode == 6) {
			this.randomPoint1.randomize().crossWith(this.mirrorPoint);
			this.randomPoint2.randomize().crossWith(this.mirrorPoint);
			this.randomPoint3.randomize();
			this.geometry.circle(this.mirrorPoint, this.randomPoint3, this.circle);
			this.circle.tangentsFrom(this.randomPoint1, this.srcPoint1, this.dstPoint1);
			this.circle.tangentsFrom(this.randomPoint2, this.srcPoint3, this.dstPoint3);
			this.srcPoint1.normalize();
			this.dstPoint1.normalize();
			this.srcPoint3.normalize();
			this.dstPoint3.normalize();
			this.srcPoint2.assign(this.dstPoint1);
			this.dstPoint2.assign(this.srcPoint1);
			this.srcPoint4.assign(this.dstPoint3);
			this.dstPoint4.assign(this.srcPoint3);
		}
		// The destination matrix is replaced by the transpose of its adjugate before it multiplies
		// the normalized source matrix; all eight frame points must be filled by the mode branch
		// above.
		computeProjection(this.srcPoint1, this.srcPoint2, this.srcPoint3, this.srcPoint4, this.srcMatrix);
		computeProjection(this.dstPoint1, this.dstPoint2, this.dstPoint3, this.dstPoint4, this.dstMatrix);
		this.dstMatrix.setAdjoint(this.dstMatrix).transpose();
		this.transformMatrix.assign(this.srcMatrix);
		this.transformMatrix.normalize();
		this.transformMatrix.multiply(this.dstMatrix).normalize();
		// The adjugate is the inverse times the determinant, so it gives the inverse map up to
		// scale without a division, and normalize removes that scale.
		this.inverseTransformMatrix.setAdjoint(this.transformMatrix).normalize();
	}

	@Override
	public void setParents(PGElement[] elements) {
		if((elements[0] instanceof ElementReference)) {
			this.mode = 6;
		}
		if((elements[0] instanceof Line)) {
			this.mode = 5;
		}
		if((elements[0] instanceof Circle)) {
			this.mode = 7;
		}
		// Cloning copies the array but not the elements, so later changes to the caller's array
		// leave inputs alone; parents shares the clone.
		this.inputs = ((PGElement[])elements.clone());
		this.parents = this.inputs;
		// This check decides the final mode: Line gives 5, Circle gives 7, and any other input,
		// not only an ElementReference, gives 6.
		if((this.inputs[0] instanceof Line)) {
			this.mode = 5;
		}
		else if((this.inputs[0] instanceof Circle)) {
			this.mode = 7;
		}
		else {
			this.mode = 6;
		}
		// New frame vectors for each setParents call; updateGeometry writes into them, so
		// setParents must run before it.
		this.srcPoint1 = new Vec();
		this.srcPoint2 = new Vec();
		this.srcPoint3 = new Vec();
		this.srcPoint4 = new Vec();
		this.dstPoint1 = new Vec();
		this.dstPoint2 = new Vec();
		this.dstPoint3 = new Vec();
		this.dstPoint4 = new Vec();
		try {
			if(this.mode == 5) {
				this.mirrorLine = ((Line)this.inputs[0]).coordinates;
			}
			if(this.mode == 6) {
				this.mirrorPoint = ((ElementReference)this.inputs[0]).coordinates;
			}
			if(this.mode == 7) {
				this.circle = ((Circle)this.inputs[0]).matrix;
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public PGElement[] createElements(ElementFactory construction) {
		// Modes 5 and 6 share a projective output element; the matrices fetched from it are the
		// ones updateGeometry fills, so this must run before the first update.
		if((this.mode == 6) || (this.mode == 5)) {
			this.outputs = new PGElement[] { new ProjectiveTransformElement(construction) };
			this.transformMatrix = ((TransformElement)this.outputs[0]).matrix();
			this.inverseTransformMatrix = ((TransformElement)this.outputs[0]).inverseMatrix();
			this.outputs[0].operation = this;
			((TransformElement)this.outputs[0]).euclidean = (this.geometry instanceof Euclidean);
			((TransformElement)this.outputs[0]).hyperbolic = (this.geometry instanceof Hyperbolic);
			((TransformElement)this.outputs[0]).elliptic = (this.geometry instanceof Elliptic);
		}
		// Mode 7 uses a complex output with two matrices and leaves transformMatrix and
		// inverseTransformMatrix unset.
		if(this.mode == 7) {
			this.outputs = new PGElement[] { new ComplexTransformElement(construction) };
			this.firstConicMatrix = ((ComplexTransformElement)this.outputs[0]).firstMatrix();
			this.secondConicMatrix = ((ComplexTransformElement)this.outputs[0]).secondMatrix();
			this.outputs[0].operation = this;
			((TransformElement)this.outputs[0]).conicBased = true;
		}
		// If mode is none of 5, 6 or 7, outputs keeps whatever it held before.
		return this.outputs;
	}

	@Override
	public void setupFromTemplate(Selection selection) {
		if(this.mode == 5) {
			setElements(new PGElement[] { selection.line(0) });
		}
		if(this.mode == 6) {
			setElements(new PGElement[] { selection.point(0) });
		}
		if(this.mode == 7) {
			setElements(new PGElement[] { selection.conic(0) });
		}
	}

	@Override
	public boolean isValidFor(Selection selection) {
		// Exactly one element of one kind is required, and the mode is set as a side effect, which
		// setupFromTemplate then relies on.
		if((selection.lineCount() == 1) && (selection.pointCount() == 0) && (selection.conicCount() == 0)) {
			// For example, one line with no points and no conics gives mode 5, while two lines
			// match no branch and return false.
			this.mode = 5;
			return true;
		}
		if((selection.pointCount() == 1) && (selection.lineCount() == 0) && (selection.conicCount() == 0)) {
			this.mode = 6;
			return true;
		}
		if((selection.pointCount() == 0) && (selection.lineCount() == 0) && (selection.conicCount() == 1)) {
			this.mode = 7;
			return true;
		}
		return false;
	}

	/**
	 * Icon for line and conic mirrors: the filled shape flipped upside down at x+8, its left-right
	 * mirror at x+42, both at y+20, then darker outlines on top.
	 */
	public void drawRotationMarkerA(Graphics graphics, int x, int y, ViewSettings context) {
		graphics.setColor(context.color.brighter(0.5D));
		// Each translate is undone right after drawing, so the next offset is again relative to
		// the caller's origin.
		graphics.translate(x + 8, y + 20);
		graphics.fillPolygon(LOWER_X, LOWER_Y_MIRRORED, this.lowerCount);
		graphics.fillPolygon(UPPER_X, UPPER_Y_MIRRORED, this.upperCount);
		graphics.translate(-x - 8, -y - 20);
		
		graphics.translate(x + 42, y + 20);
		graphics.fillPolygon(LOWER_X_MIRRORED, LOWER_Y_MIRRORED, this.lowerCount);
		graphics.fillPolygon(UPPER_X_MIRRORED, UPPER_Y_MIRRORED, this.upperCount);
		graphics.translate(-x - 42, -y - 20);
		
		graphics.setColor(context.color.darker(0.8D));
		graphics.translate(x + 8, y + 20);
		graphics.drawPolygon(OUTLINE_X, OUTLINE_Y_MIRRORED, this.outlineCount);
		graphics.translate(-x - 8, -y - 20);
		
		graphics.translate(x + 42, y + 20);
		graphics.drawPolygon(OUTLINE_X_MIRRORED, OUTLINE_Y_MIRRORED, this.outlineCount);
		graphics.translate(-x - 42, -y - 20);
		
		// The input's line glyph and label are drawn last, over the shapes.
		drawPointLine(x + 25, y + 4, this.inputs[0], context, graphics);
		drawPointLabel(x + 8, y + 23, this.inputs[0], context, graphics);
	}

	/**
	 * Point-mirror icon: the left copy is flipped upside down at y+20, and the right copy at x+44
	 * is mirrored left to right and drawn upright from y+4, so both cover rows y+5 to y+19.
	 */
	public void drawRotationMarkerB(Graphics graphics, int x, int y, ViewSettings context) {
		graphics.setColor(context.color.brighter(0.5D));
		graphics.translate(x + 6, y + 20);
		graphics.fillPolygon(LOWER_X, LOWER_Y_MIRRORED, this.lowerCount);
		graphics.fillPolygon(UPPER_X, UPPER_Y_MIRRORED, this.upperCount);
		graphics.translate(-x - 6, -y - 20);
		
		graphics.translate(x + 44, y + 4);
		graphics.fillPolygon(LOWER_X_MIRRORED, LOWER_Y, this.lowerCount);
		graphics.fillPolygon(UPPER_X_MIRRORED, UPPER_Y, this.upperCount);
		graphics.translate(-x - 44, -y - 4);
		
		
		graphics.setColor(context.color.darker(0.8D));
		graphics.translate(x + 6, y + 20);
		graphics.drawPolygon(OUTLINE_X, OUTLINE_Y_MIRRORED, this.outlineCount);
		graphics.translate(-x - 6, -y - 20);
		
		graphics.translate(x + 44, y + 4);
		graphics.drawPolygon(OUTLINE_X_MIRRORED, OUTLINE_Y, this.outlineCount);
		graphics.translate(-x - 44, -y - 4);
		
		// The cast expects an ElementReference input; drawIcon calls this method only in mode 6.
		drawSizedPointCircle(x + 25, y + 12, (ElementReference)this.inputs[0], context, graphics, 4);
		drawPointLabel(x + 8, y + 23, this.inputs[0], context, graphics);
	}

	@Override
	public void drawIcon(Graphics graphics, int x, int y, ViewSettings context) {
		// Modes 5 and 7 share one icon, mode 6 has its own, and any other mode draws nothing.
		if((this.mode == 5) || (this.mode == 7)) {
			drawRotationMarkerA(graphics, x, y, context);
		}
		if(this.mode == 6) {
			drawRotationMarkerB(graphics, x, y, context);
		}
	}

	@Override
	public void drawIconWithPoints(Graphics graphics, int x, int y, ViewSettings context) {
		drawIcon(graphics, x, y, context);
	}
}
