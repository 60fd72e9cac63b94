/*
 * Builds a rotation, as a projective transform, about a chosen center point by a chosen number.
 * setParents binds center and angle to the input elements' own data, and createElements binds
 * transformed and output to the output element's matrix and inverse. Both must run before
 * updateGeometry, which fills those two matrices in place. updateGeometry puts the cosine/sine
 * rotation between two frame matrices; how those frames are built depends on the geometry's class
 * (Euclidean, EuclideanBasis or any other). classify, isValidFor and setupFromTemplate turn a
 * selection into the two inputs, and the draw methods paint the tool icon.
 */
package de.telnetec.algorithms;

import app.editor.EuclideanBasis;
import app.editor.ElementFactory;
import app.editor.ProjectiveTransformElement;
import app.editor.Selection;
import app.editor.ElementReference;
import app.editor.TransformElement;
import app.editor.AngleElement;
import app.editor.ViewSettings;
import app.editor.Vector2Cache;
import app.editor.NumberElement;
import app.editor.Vector2Cache;
import app.editor.Vector2Cache;
import app.editor.SelectionState;
import app.editor.ConstraintBase;
import app.editor.IconPainter;

import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Font;
import java.awt.Graphics;

public class TrRotationPNumb extends ConstraintBase implements Definable, IconPainter
	{
	public Vector2Cache transformed;
	public Vector2Cache output;

	public Vec center;
	public Complex angle;
	/**
	 * After updateGeometry, and despite its name, holds sin(angle); angleRef holds cos(angle) and
	 * negatedAngle holds -sin(angle).
	 */
	public Complex angleCopy = new Complex();
	public Complex negatedAngle = new Complex();
	public Complex angleRef = new Complex();

	public Vec centerCopy = new Vec();

	public Vec vecA = new Vec();
	public Vec vecB = new Vec();
	public Vec vecC = new Vec();
	public Vec vecD = new Vec();
	public Vec vecE = new Vec();
	public Vec vecF = new Vec();
	public Vec vecG = new Vec();
	public Vec vecH = new Vec();

	public Vector2Cache geometryMatrix = new Vector2Cache();

	public Vector2Cache lineA = new Vector2Cache();
	public Vector2Cache lineB = new Vector2Cache();
	public Vector2Cache lineC = new Vector2Cache();
	public Complex zeroComplex = Complex.ZERO;
	public Complex oneComplex = Complex.ONE;
	private Vec vecTmp = new Vec();
	private Vector2Cache lineTmp = new Vector2Cache();
	public Vector2Cache lineD = new Vector2Cache();
	public Vector2Cache lineE = new Vector2Cache();

	public Complex spareComplexA = new Complex();
	public Complex spareComplexB = new Complex();

	public Vec vecH2 = new Vec();

	/**
	 * Number picked by isValidFor; setupFromTemplate uses it in place of the selection's first
	 * value element.
	 */
	public NumberElement pendingElement;
	
	/**
	 * Takes the adjoint of the frame whose columns are A, B and C, maps D into that frame, and
	 * multiplies by the adjoint of the diagonal of D's coordinates, so each column is reweighted
	 * by D. The result is normalized, and lineTmp and vecTmp are overwritten.
	 */
	public void reflectLine(Vec vecA, Vec vecB, Vec vecC, Vec vecD, Vector2Cache result)
		{
		// Frame matrix of the first three vectors, rescaled by the weights of the fourth
		lineTmp.setColumns(vecA, vecB, vecC);
		result.setAdjoint(lineTmp);
		vecTmp.assign(vecD).transform(result);
		lineTmp.setDiagonal(vecTmp);
		lineTmp.setAdjoint(lineTmp);
		result.multiply(lineTmp);
		result.normalize();
		}

	public void updateGeometry()
		{
		// Rotation matrix from the sine and cosine of the angle
		angleCopy.setSin(angle);
		angleRef.setCos(angle);
		negatedAngle.assign(angleCopy).scale(-1.0);
		// Standard rotation matrix with the third coordinate fixed: cos, -sin, 0 / sin, cos, 0 /
		// 0, 0, 1.
		lineC.setEntries(angleRef, negatedAngle, zeroComplex, angleCopy, angleRef, zeroComplex, zeroComplex, zeroComplex, oneComplex);

		// Euclidean geometry
		if (geometry.getClass() == Euclidean.class)
			{
			// Unit axes scaled by the center's homogeneous weight, with the center as third
			// column, give a frame that carries the origin to the center.
			vecA.assign(Vec.UNIT_X).scale(center.re2, center.im2);
			vecB.assign(Vec.UNIT_Y).scale(center.re2, center.im2);
			lineA.setColumns(vecA, vecB, center).transpose();
			// Same weight with the first two coordinates negated, so lineB shifts the opposite way
			// and undoes lineA.
			centerCopy.setAll(-center.re0, -center.im0, -center.re1, -center.im1, center.re2, center.im2);
			vecA.assign(Vec.UNIT_X).scale(centerCopy.re2, centerCopy.im2);
			vecB.assign(Vec.UNIT_Y).scale(centerCopy.re2, centerCopy.im2);
			lineB.setColumns(vecA, vecB, centerCopy).transpose();
			}
		// Geometry with a base transformation
		else if (geometry.getClass() == EuclideanBasis.class)
			{
			// Works on a copy so center itself is not moved by preTransform.
			vecTmp.assign(center); preTransform.apply(vecTmp);
			vecA.assign(Vec.UNIT_X).scale(vecTmp.re2, vecTmp.im2);
			vecB.assign(Vec.UNIT_Y).scale(vecTmp.re2, vecTmp.im2);
			lineA.setColumns(vecA, vecB, vecTmp).transpose();

			// Maps the frame back out of the base transformation; allocates a new matrix on each
			// update.
			lineA.multiply(new Vector2Cache().setInverse(preTransform));
			// The adjoint is the inverse up to a scalar factor, which normalize removes.
			lineB.setAdjoint(lineA).transpose().normalize();
			}
		else
			{
			// Cross product of the center and unit Z, taken as the line joining the two.
			centerCopy.setCross(center, Vec.UNIT_Z);
			geometry.perpendicular(centerCopy, Vec.UNIT_Z, vecA);
			geometry.perpendicular(centerCopy, center, vecB);
			geometryMatrix.assign(geometry.getAbsolute());
			// Each line is intersected with the geometry's absolute, giving two points per line
			// for the frames below.
			geometryMatrix.intersectLine(vecA, vecC, vecD);
			geometryMatrix.intersectLine(vecB, vecE, vecF);
			geometryMatrix.intersectLine(centerCopy, vecG, vecH);
			reflectLine(vecC, vecD, vecG, vecH, lineD);
			reflectLine(vecE, vecF, vecG, vecH, lineE);
			lineE.setAdjoint(lineE).transpose();
			lineA.assign(lineD); lineA.normalize();
			lineA.multiply(lineE).normalize();
			lineB.setAdjoint(lineA).transpose().normalize();
			}

		// Conjugate the rotation with the frame matrices
		transformed.assign(lineB).multiply(lineC).multiply(lineA);
		transformed.normalize();
		output.setAdjoint(transformed).normalize();
		}

	@Override
	public void setParents(PGElement[] elements)
		{
		// The array is cloned, but center and angle point at the inputs' live data, so later
		// updates read current values.
		inputs = (PGElement[])elements.clone();
		parents = inputs;
		center = ((ElementReference)inputs[0]).coordinates;
		angle = ((NumberElement)inputs[1]).value;
		}

	public PGElement[] createElements(ElementFactory holder)
		{
		outputs = new PGElement[] { new ProjectiveTransformElement(holder) };

		// These matrices belong to the output element, so updateGeometry writes straight into it.
		transformed = ((TransformElement)outputs[0]).getMatrix();
		output = ((TransformElement)outputs[0]).getInverseMatrix();

		((TransformElement)outputs[0]).euclidean = geometry.isEuclidean();
		((TransformElement)outputs[0]).hyperbolic = geometry instanceof Hyperbolic;
		((TransformElement)outputs[0]).elliptic = (geometry instanceof Elliptic);

		outputs[0].operation = this;

		return outputs;
		}

	/**
	 * Codes: 0 nothing, 1 one point only, 2 one number only, 3 several points, 4 several numbers.
	 * One point with one number matches none of these and gives 0.
	 */
	public int classify(Selection state)
		{
		if (state.getPointCount() == 0 && state.getNumberCount() == 0)
			return 0;

		if (state.getPointCount() == 1 && state.getNumberCount() == 0)
			return 1;

		if (state.getPointCount() == 0 && state.getNumberCount() == 1)
			return 2;

		// if we have more than one point selected
		if (state.getPointCount() > 1)
			return 3;

		if (state.getNumberCount() > 1)
			return 4;

		return 0;
		}
		
	public void setupFromTemplate(Selection state)
		{
		if (pendingElement == null)
			define(new PGElement[] { state.getPoint(0), state.getValueElement(0) });
		else
			define(new PGElement[] { state.getPoint(0), pendingElement });
		}
		
	public boolean isValidFor(Selection state)
		{
		// Cleared on each call so a number picked for an earlier selection is not reused.
		pendingElement = null;

		if (state.getPointCount() == 1)
		{
			pendingElement = state.getPickedNumber();
			if (pendingElement != null) return true;
		}

		// Without a picked number, exactly one point and one value are required.
		return (state.getPointCount() == 1) && (state.getValueCount() == 1);
		}


	private void drawRotationHandle(int xCoord, int yCoord, ElementReference point, ViewSettings style, Graphics g)
		{
		Font originalFont = g.getFont();

		int handleSize = point.appearance.size;
		// Caps the radius at 5, so the circle is at most 10 pixels wide.
		if (handleSize > 5) handleSize = 5;

		int ul = xCoord - handleSize;
		int ut = yCoord - handleSize;
		int hei = handleSize * 2;
		boolean fill = point.appearance.image == null;

		g.setColor(point.getColor());
		g.fillOval(ul, ut, hei, hei);

		// Outline strength follows the point's alpha, with a floor of 0.1.
		g.setColor(style.palette.getOutlineColor(Math.max(point.getColor().getAlpha() / 255.0, 0.1)));
		g.drawOval(ul, ut, hei, hei);

		g.setFont(ViewSettings.labelFont);
		g.setColor(style.palette.getTextColor());
		g.drawString(point.getLabel(), xCoord - 6, yCoord + 14);

		g.setFont(ViewSettings.smallFont);
		g.setColor(style.palette.getIconColor(0.8));
		g.drawString("ROT", xCoord + 10, yCoord + 4);

		// Restores the caller's font, which the labels changed.
		g.setFont(originalFont);
		}

	private void drawAngleLabel(int xCoord, int yCoord, NumberElement angle, ViewSettings style, Graphics g, int directionCW)
		{
		Font originalFont = g.getFont();

		g.setFont(ViewSettings.labelFont);
		g.setColor(style.palette.getTextColor());
		g.drawString(angle.getLabel(directionCW), xCoord - 6, yCoord + 14);

		g.setFont(originalFont);
		}

	public void drawIcon(Graphics g, int xCoord, int yCoord, ViewSettings style)
		{
		g.setColor(style.palette.getIconColor(0.8));

		drawRotationHandle(xCoord + 8, yCoord + 10, (ElementReference)inputs[0], style, g);

		// Only an AngleElement gets a label; drawIcon passes direction 1, and drawIconWithPoints
		// passes -1.
		if (inputs[1] instanceof AngleElement)
			{
			drawAngleLabel(xCoord + 20, yCoord + 10, (AngleElement)inputs[1], style, g, 1);
			}
		}

	public void drawIconWithPoints(Graphics g, int xCoord, int yCoord, ViewSettings style)
		{
		g.setColor(style.palette.getIconColor(0.8));

		drawRotationHandle(xCoord + 8, yCoord + 10, (ElementReference)inputs[0], style, g);

		if (inputs[1] instanceof AngleElement)
			{
			drawAngleLabel(xCoord + 20, yCoord + 10, (AngleElement)inputs[1], style, g, -1);
			}
		}
	}
