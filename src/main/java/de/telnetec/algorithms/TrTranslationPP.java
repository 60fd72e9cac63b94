/*
 * Builds a translation, as a projective transform, that carries a start point to an end point.
 * setParents binds both points to the inputs' coordinates, and createElements binds translation
 * and output to the output element's matrix and inverse. updateGeometry then fills both in place.
 * The other methods check and read a two-point selection and draw an arrow icon between the two
 * point handles.
 */
package de.telnetec.algorithms;

import app.editor.ElementFactory;
import app.editor.ProjectiveTransformElement;
import app.editor.ElementReference;
import app.editor.TransformElement;
import app.editor.Selection;
import app.editor.ViewSettings;
import app.editor.Vector2Cache;
import app.editor.Vector2Cache;
import app.editor.SelectionState;
import app.editor.ConstraintBase;
import app.editor.IconPainter;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Font;
import java.awt.Graphics;

public class TrTranslationPP extends ConstraintBase implements Definable, IconPainter
	{
	public Vector2Cache translation;
	public Vector2Cache output;

	public Vec startPoint;
	public Vec endPoint;

	public Vec offset = new Vec();
	public Vec sumPoint = new Vec();

	public Vector2Cache offsetLine = new Vector2Cache();

	public void updateGeometry()
		{
		// Scaled identity plus the difference of both points in the last column
		offset.assign(startPoint).scale(endPoint.re2, endPoint.im2);
		sumPoint.assign(endPoint).scale(startPoint.re2, startPoint.im2).subtract(offset);
		// Identity scaled by the product of both weights, so it matches the scale of sumPoint.
		translation.assign(Vector2Cache.IDENTITY).multiplyByComplexParts(endPoint.re2, endPoint.im2).multiplyByComplexParts(startPoint.re2, startPoint.im2);
		offsetLine.setColumns(Vec.zero, Vec.zero, sumPoint);
		// In the example, the third column becomes (3,4,1), a shift by (3,4); the transpose fits
		// the matrix layout this code uses.
		translation.add(offsetLine).normalize().transpose();
		// The adjoint serves as the inverse up to a scale factor, which normalize removes.
		output.setAdjoint(translation).normalize();
		}

	@Override
	public void setParents(PGElement[] elements)
		{
		inputs = (PGElement[])elements.clone();
		parents = inputs;

		// A failed cast is printed and not rethrown; the field it was meant to set keeps its
		// earlier value.
		try
			{
			startPoint = ((ElementReference)inputs[0]).coordinates;
			endPoint = ((ElementReference)inputs[1]).coordinates;
			}
		catch (Exception ex)
			{
			ex.printStackTrace();
			}
		}

	public PGElement[] createElements(ElementFactory holder)
		{
		outputs = new PGElement[] { new ProjectiveTransformElement(holder) };
		
		translation = ((TransformElement)outputs[0]).getMatrix();
		output = ((TransformElement)outputs[0]).getInverseMatrix();

		outputs[0].operation = this;

		((TransformElement)outputs[0]).euclidean = true;
		
		return outputs;
		}

	public int classify(Selection state)
		{
		// Codes: 1 for no points, 2 for one point, and 0 once two or more are selected.
		if (state.getPointCount() < 2)
			{
			return state.getPointCount() + 1;
			}

		return 0;
		}
		
	public void setupFromTemplate(Selection state)
		{
		define(new PGElement[] { state.getPoint(0), state.getPoint(1) });
		}
		
	public boolean isValidFor(Selection state)
		{
		return (state.getPointCount() == 2);
		}


	private void drawPointHandle(int xCoord, int yCoord, ElementReference point, ViewSettings style, Graphics g)
		{
		Font originalFont = g.getFont();

		int handleSize = point.appearance.size;
		if (handleSize > 5) handleSize = 5;

		int ul = xCoord - handleSize;
		int ut = yCoord - handleSize;
		int hei = handleSize * 2;
		boolean fill = point.appearance.image == null;

		g.setColor(point.getColor());
		g.fillOval(ul, ut, hei, hei);

		g.setColor(style.palette.getOutlineColor(Math.max(point.getColor().getAlpha() / 255.0, 0.1)));
		g.drawOval(ul, ut, hei, hei);

		g.setFont(ViewSettings.labelFont);
		g.setColor(style.palette.getTextColor());
		g.drawString(point.getLabel(), xCoord - 6, yCoord + 14);

		g.setFont(originalFont);
		}

	public void drawIcon(Graphics g, int xCoord, int yCoord, ViewSettings style)
		{
		g.setColor(style.palette.getIconColor(0.8));

		// Thick arrow from left to right, with its head at x+33, between the two handles.
		g.drawLine(xCoord + 17, yCoord + 10, xCoord + 33, yCoord + 10);
		g.drawLine(xCoord + 17, yCoord + 11, xCoord + 32, yCoord + 11);
		g.drawLine(xCoord + 17, yCoord + 9, xCoord + 32, yCoord + 9);
		g.drawLine(xCoord + 27,  yCoord + 6, xCoord + 33, yCoord + 10);
		g.drawLine(xCoord + 27, yCoord + 14, xCoord + 33, yCoord + 10);
		g.drawLine(xCoord + 27,  yCoord + 7, xCoord + 33, yCoord + 10);
		g.drawLine(xCoord + 27, yCoord + 13, xCoord + 33, yCoord + 10);
		g.drawLine(xCoord + 27,  yCoord + 8, xCoord + 33, yCoord + 10);
		g.drawLine(xCoord + 27, yCoord + 12, xCoord + 33, yCoord + 10);

		drawPointHandle(xCoord + 8, yCoord + 10, (ElementReference)inputs[0], style, g);
		drawPointHandle(xCoord + 42, yCoord + 10, (ElementReference)inputs[1], style, g);
		}

	public void drawIconWithPoints(Graphics g, int xCoord, int yCoord, ViewSettings style)
		{
		g.setColor(style.palette.getIconColor(0.8));

		// Same arrow with its head at the left end, x+17.
		g.drawLine(xCoord + 17, yCoord + 10, xCoord + 33, yCoord + 10);
		g.drawLine(xCoord + 18, yCoord + 11, xCoord + 33, yCoord + 11);
		g.drawLine(xCoord + 18, yCoord + 9, xCoord + 33, yCoord + 9);
		g.drawLine(xCoord + 23,  yCoord + 6, xCoord + 17, yCoord + 10);
		g.drawLine(xCoord + 23, yCoord + 14, xCoord + 17, yCoord + 10);
		g.drawLine(xCoord + 23,  yCoord + 7, xCoord + 17, yCoord + 10);
		g.drawLine(xCoord + 23, yCoord + 13, xCoord + 17, yCoord + 10);
		g.drawLine(xCoord + 23,  yCoord + 8, xCoord + 17, yCoord + 10);
		g.drawLine(xCoord + 23, yCoord + 12, xCoord + 17, yCoord + 10);

		drawPointHandle(xCoord + 8, yCoord + 10, (ElementReference)inputs[0], style, g);
		drawPointHandle(xCoord + 42, yCoord + 10, (ElementReference)inputs[1], style, g);
		}
	}
