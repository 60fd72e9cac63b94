/*
 * Builds a projective transformation of the plane that takes up to four points to their image
 * points, and writes it and its inverse into one output element. isValidFor picks degree from the
 * selection size, setupFromTemplate cuts the selection to match, setParents recomputes degree from
 * the parent count and binds the point references, and createElements binds resultLsA and
 * resultLsB to the output's matrices. updateGeometry builds one frame matrix from the points and
 * one from the images with computeProjection, then combines them. Points that the user did not
 * give are filled in from the geometry: circle points in the Euclidean case, a constructed fourth
 * point at degree 3, or absolute points in the one-pair non-Euclidean case. The drawing methods
 * paint the tool icon in a layout chosen by degree.
 */
package de.telnetec.algorithms;

import app.editor.ElementFactory;
import app.editor.ProjectiveTransformElement;
import de.telnetec.geometry.Euclidean;
import app.editor.ElementReference;
import app.editor.TransformElement;
import app.editor.Vector2Cache;
import app.editor.IconPainter;
import app.editor.TransformElement;
import app.editor.ViewSettings;
import app.editor.Selection;
import app.editor.ConstraintBase;
import app.editor.TransformAlgorithm;

import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Font;
import java.awt.Graphics;

public class TrProjection extends ConstraintBase implements Definable,
		IconPainter, TransformAlgorithm {
	/**
	 * Source points and their image points; setParents binds the given ones to input coordinates
	 * and leaves the rest as private Vecs that computeProjection and updateGeometry may overwrite.
	 */
	public Vec pointA;
	public Vec pointB;
	public Vec pointC;
	public Vec pointD;
	public Vec mirrorA;
	public Vec mirrorB;
	public Vec mirrorC;
	public Vec mirrorD;
	/**
	 * Number of point pairs, 1 to 4; it selects the construction in computeProjection,
	 * updateGeometry, setupFromTemplate and the icons.
	 */
	public int degree;
	/**
	 * True when the geometry is Euclidean, which makes computeProjection use the circle points for
	 * degrees 1 and 2.
	 */
	public boolean isConicType;
	/**
	 * Third selected point in the one-pair non-Euclidean case, used only to choose the orientation
	 * of the absolute points.
	 */
	public Vec pointRef;
	private Complex complexTemp = new Complex();
	private Vec vecTempA = new Vec();
	private Vec vecTempB = new Vec();
	private Vec vecTempC = new Vec();
	private Vec vecTempD = new Vec();
	private Vec vecTempE = new Vec();
	private Vec vecTempF = new Vec();
	private Vec vecTempG = new Vec();
	private Vec vecTempI = new Vec();
	private Vec vecTempJ = new Vec();
	private Vec vecTempK = new Vec();
	private Vec vecTempT = new Vec();
	/**
	 * Scratch matrix, shared by computeProjection and by the conic in the degree-1 branch of
	 * updateGeometry.
	 */
	private Vector2Cache lsScratch = new Vector2Cache();
	/**
	 * The output element's transform and inverse matrices, bound in createElements and written at
	 * the end of updateGeometry.
	 */
	public Vector2Cache resultLsA;
	public Vector2Cache resultLsB;
	/**
	 * Frame matrices of the source points and of the image points.
	 */
	public Vector2Cache firstResult = new Vector2Cache();
	public Vector2Cache secondResult = new Vector2Cache();

	// Builds into resultLs the frame matrix of the four given points; with fewer
	// defining pairs the missing points are supplied by the geometry.
	public void computeProjection(Vec first, Vec second, Vec third, Vec fourth, Vector2Cache resultLs) {
		// Writes the circle points into third and fourth, so a caller must not pass input
		// coordinates in those slots for degree 1 or 2 in Euclidean geometry.
		if (isConicType && (degree == 2 || degree == 1)) {
			third.set(((Euclidean) geometry).circlePointI());
			fourth.set(((Euclidean) geometry).circlePointJ());
		}
		// With three pairs the fourth point is derived: the line through first and second and the
		// line through first and third are each sent through the infinity matrix and joined to the
		// remaining point, and fourth is where these two lines meet.
		if (degree == 3) {
			vecTempB.set(first).normalize();
			vecTempC.set(second).normalize();
			vecTempD.set(third).normalize();
			vecTempI.setCross(vecTempB, vecTempC).multiply(((Euclidean) geometry).getInfinityMatrix()).cross(vecTempD);
			vecTempT.setCross(vecTempB, vecTempD).multiply(((Euclidean) geometry).getInfinityMatrix()).cross(vecTempC);
			fourth.set(vecTempI).cross(vecTempT);
		}
		// The first three points become the columns of lsScratch.
		lsScratch.setColumns(first, second, third);
		// resultLs is the transposed inverse of the first three columns (their cofactors); the fourth point must not lie on a
		// line through two of the others, or a diagonal entry becomes zero and its inverse fails.
		resultLs.setAdjoint(lsScratch);
		// vecTempA holds the fourth point's weights in the frame; for the unit points (1,0,0),
		// (0,1,0), (0,0,1) and fourth (2,3,4) the weights are (2,3,4).
		vecTempA.set(fourth).multiply(resultLs);
		// Dividing each column by its weight makes the fourth point's weights equal, so the matrix
		// fixes the frame up to one common scale; a zero weight makes this inverse fail.
		lsScratch.setDiagonal(vecTempA);
		lsScratch.setInverse(lsScratch);
		resultLs.multiply(lsScratch);
		// Normalizing removes the free scale that projective matrices carry.
		resultLs.normalize();
	}

	public void updateGeometry() {
		// One pair: the point and its image alone fix too little, so more points are built from
		// them.
		if (degree == 1) {
			// The image of pointA serves as the second source point, so pointA goes to mirrorA and
			// mirrorA to mirrorB.
			pointB.set(mirrorA);
			// mirrorB is one of the points where the conic built from pointB and pointA meets the
			// line through pointA and pointB.
			geometry.circle(pointB, pointA, lsScratch);
			vecTempB.setCross(pointA, pointB);
			lsScratch.intersectLine(vecTempB, vecTempC, vecTempD);
			// the second image point is the intersection farther from pointA
			if (pointA.distance(vecTempC) < pointA.distance(vecTempD))
				mirrorB.set(vecTempD);
			else
				mirrorB.set(vecTempC);
			// Outside Euclidean geometry the circle points are not used; the absolute supplies the
			// extra points instead.
			if (!isConicType) {
				geometry.perpendicular(vecTempB, pointA, vecTempE);
				geometry.perpendicular(vecTempB, mirrorA, vecTempF);
				geometry.getAbsolute().intersectLine(vecTempE, vecTempG, vecTempJ);
				geometry.getAbsolute().intersectLine(vecTempF, vecTempI, vecTempK);
				vecTempB.setCross(vecTempE, vecTempF);
				vecTempG.canonicalize();
				vecTempJ.canonicalize();
				vecTempI.canonicalize();
				vecTempK.canonicalize();
				// The sign of the determinant of pointRef, G and K decides which absolute point at
				// mirrorA pairs with G, so the third selected point fixes the orientation of the
				// map.
				complexTemp.setDeterminant(pointRef, vecTempG, vecTempK);
				if (complexTemp.isPositive()) {
					pointC.set(vecTempG);
					mirrorC.set(vecTempI);
					pointD.set(vecTempJ);
					mirrorD.set(vecTempK);
				} else {
					pointC.set(vecTempG);
					mirrorC.set(vecTempK);
					pointD.set(vecTempJ);
					mirrorD.set(vecTempI);
				}
				// J and K are reused here for the points where the line through pointA and mirrorA
				// meets the absolute; the earlier values were already copied into pointD and
				// mirrorD.
				vecTempB.setCross(pointA, mirrorA);
				geometry.getAbsolute().intersectLine(vecTempB, vecTempJ, vecTempK);
				// Both frames share these two absolute points, so the line through pointA and
				// mirrorA keeps them, while pointC, pointD go to mirrorC, mirrorD.
				computeProjection(vecTempJ, vecTempK, pointC, pointD,
						firstResult);
				computeProjection(vecTempJ, vecTempK, mirrorC, mirrorD,
						secondResult);
				// Inverting and rescaling the image frame lets the product map the source frame
				// onto the image frame.
				secondResult.setInverse(secondResult).rescale();
				resultLsA.set(firstResult);
				resultLsA.normalize();
				resultLsA.multiply(secondResult).normalize();
				// The inverse matrix is the adjoint of the forward one, normalized.
				resultLsB.setAdjoint(resultLsA).normalize();
				return;
			}
		}
		// General case: all source points and image points are used, completed inside
		// computeProjection where needed.
		computeProjection(pointA, pointB, pointC, pointD, firstResult);
		computeProjection(mirrorA, mirrorB, mirrorC, mirrorD, secondResult);
		secondResult.setInverse(secondResult).rescale();
		resultLsA.set(firstResult);
		resultLsA.normalize();
		resultLsA.multiply(secondResult).normalize();
		resultLsB.setAdjoint(resultLsA).normalize();
	}

	@Override
	public void setParents(PGElement[] elements) {
		super.setParents(elements);
		// Integer halving of the parent count: 2 parents give 1, 3 parents also give 1 and the
		// third is pointRef, 8 give 4.
		degree = elements.length / 2;
		isConicType = geometry instanceof Euclidean;
		// Fresh Vecs for every slot, so points that are not bound to inputs can be overwritten
		// during updates without touching any parent.
		pointA = new Vec();
		pointB = new Vec();
		pointC = new Vec();
		pointD = new Vec();
		mirrorA = new Vec();
		mirrorB = new Vec();
		mirrorC = new Vec();
		mirrorD = new Vec();
		try {
			if (degree > 0)
				pointA = ((ElementReference) inputs[0]).coordinates;
			if (degree > 1)
				pointB = ((ElementReference) inputs[2]).coordinates;
			if (degree > 2)
				pointC = ((ElementReference) inputs[4]).coordinates;
			if (degree > 3)
				pointD = ((ElementReference) inputs[6]).coordinates;
			if (degree > 0)
				mirrorA = ((ElementReference) inputs[1]).coordinates;
			if (degree > 1)
				mirrorB = ((ElementReference) inputs[3]).coordinates;
			if (degree > 2)
				mirrorC = ((ElementReference) inputs[5]).coordinates;
			if (degree > 3)
				mirrorD = ((ElementReference) inputs[7]).coordinates;
			if (degree == 1 && !isConicType)
				pointRef = ((ElementReference) inputs[2]).coordinates;
		} catch (Exception x) {
			x.printStackTrace();
		}
	}

	/**
	 * The flags read degree and geometry, so degree must be set before this runs.
	 */
	public PGElement[] createElements(ElementFactory element) {
		outputs = new PGElement[] { new ProjectiveTransformElement(
				element) };
		resultLsA = ((TransformElement) outputs[0]).getMatrix();
		resultLsB = ((TransformElement) outputs[0]).getInverseMatrix();
		outputs[0].operation = this;
		((TransformElement) outputs[0]).similarity = geometry instanceof Euclidean
				&& ((Euclidean) geometry).isSimilarity()
				&& (degree == 1 || degree == 2);
		((TransformElement) outputs[0]).hyperbolic = geometry instanceof Hyperbolic && degree == 1;
		((TransformElement) outputs[0]).elliptic = geometry instanceof Elliptic && degree == 1;
		return outputs;
	}

	/**
	 * The selection is cut to the size that isValidFor allowed; other degrees set no
	 * elements.
	 */
	public void setupFromTemplate(Selection sel) {
		// Degree 1 keeps two elements in Euclidean geometry and three elsewhere, the third being
		// the reference point.
		switch (degree) {
		case 1:
			if (geometry instanceof Euclidean)
				setElements(new PGElement[] { sel.get(0),
						sel.get(1) });
			else
				setElements(new PGElement[] { sel.get(0), sel.get(1),
						sel.get(2) });
			break;
		case 2:
			setElements(new PGElement[] { sel.get(0), sel.get(1),
					sel.get(2), sel.get(3) });
			break;
		case 3:
			setElements(new PGElement[] { sel.get(0), sel.get(1),
					sel.get(2), sel.get(3), sel.get(4), sel.get(5) });
			break;
		case 4:
			setElements(new PGElement[] { sel.get(0), sel.get(1),
					sel.get(2), sel.get(3), sel.get(4), sel.get(5), sel.get(6), sel.get(7) });
			break;
		}
	}

	/**
	 * Besides accepting a selection, this sets degree, which setupFromTemplate reads next.
	 */
	public boolean isValidFor(Selection sel) {
		// Every selected element must be a point.
		if (sel.countPoints() != sel.size())
			return false;
		if (sel.size() == 2 && geometry instanceof Euclidean) {
			degree = 1;
			return true;
		}
		// Three points are accepted only outside Euclidean geometry; in Euclidean geometry a
		// selection of three is rejected.
		if (sel.size() == 3) {
			if (!(geometry instanceof Euclidean)) {
				degree = 1;
				return true;
			}
		}
		if (sel.size() == 4) {
			degree = 2;
			return true;
		}
		if (sel.size() == 6) {
			degree = 3;
			return true;
		}
		if (sel.size() == 8) {
			degree = 4;
			return true;
		}
		return false;
	}

	/**
	 * Asks for the first two elements in order and answers 0 once two or more are chosen.
	 */
	public int classify(Selection sel) {
		if (sel.size() < 2)
			return sel.size() + 1;
		else
			return 0;
	}

	/**
	 * Right-pointing arrow: a three-pixel shaft from x+17 to x+33 with its head at x+33, y+10.
	 */
	public void drawIconForward(Graphics gr, int x, int y, ViewSettings attributes) {
		gr.setColor(attributes.foreground.withBrightness(0.8));
		gr.drawLine(x + 17, y + 10, x + 33, y + 10);
		gr.drawLine(x + 17, y + 11, x + 32, y + 11);
		gr.drawLine(x + 17, y + 9, x + 32, y + 9);
		gr.drawLine(x + 27, y + 6, x + 33, y + 10);
		gr.drawLine(x + 27, y + 14, x + 33, y + 10);
		gr.drawLine(x + 27, y + 7, x + 33, y + 10);
		gr.drawLine(x + 27, y + 13, x + 33, y + 10);
		gr.drawLine(x + 27, y + 8, x + 33, y + 10);
		gr.drawLine(x + 27, y + 12, x + 33, y + 10);
	}

	/**
	 * Left-pointing arrow with its head at x+17, y+10.
	 */
	public void drawIconBackward(Graphics gr, int x, int y, ViewSettings attributes) {
		gr.setColor(attributes.foreground.withBrightness(0.8));
		gr.drawLine(x + 17, y + 10, x + 33, y + 10);
		gr.drawLine(x + 18, y + 11, x + 33, y + 11);
		gr.drawLine(x + 18, y + 9, x + 33, y + 9);
		gr.drawLine(x + 23, y + 6, x + 17, y + 10);
		gr.drawLine(x + 23, y + 14, x + 17, y + 10);
		gr.drawLine(x + 23, y + 7, x + 17, y + 10);
		gr.drawLine(x + 23, y + 13, x + 17, y + 10);
		gr.drawLine(x + 23, y + 8, x + 17, y + 10);
		gr.drawLine(x + 23, y + 12, x + 17, y + 10);
	}

	/**
	 * One pair: the point's disc and name on the left at x+8, the image's on the right at x+42.
	 */
	public void drawIconForwardWithPoints(Graphics gr, int x, int y, ViewSettings attributes) {
		drawIconForward(gr, x, y, attributes);
		drawPointCircle(x + 8, y + 10, (ElementReference) inputs[0], attributes, gr);
		drawPointCircle(x + 42, y + 10, (ElementReference) inputs[1], attributes, gr);
	}

	public void drawIconBackwardWithPoints(Graphics gr, int x, int y, ViewSettings attributes) {
		drawIconBackward(gr, x, y, attributes);
		drawPointCircle(x + 8, y + 10, (ElementReference) inputs[0], attributes, gr);
		drawPointCircle(x + 42, y + 10, (ElementReference) inputs[1], attributes, gr);
	}

	/**
	 * Two pairs: the arrow moves down five pixels and names go in two rows at y+8 and y+20,
	 * sources left and images right.
	 */
	public void drawIconForwardWithLabels(Graphics gr, int x, int y, ViewSettings attributes) {
		drawIconForward(gr, x, y + 5, attributes);
		drawPointLabel(x + 8, y + 8, inputs[0], attributes,
				gr);
		drawPointLabel(x + 42, y + 8, inputs[1], attributes,
				gr);
		drawPointLabel(x + 8, y + 20, inputs[2], attributes,
				gr);
		drawPointLabel(x + 42, y + 20, inputs[3], attributes,
				gr);
	}

	public void drawIconBackwardWithLabels(Graphics gr, int x, int y, ViewSettings attributes) {
		drawIconBackward(gr, x, y + 5, attributes);
		drawPointLabel(x + 8, y + 8, inputs[0], attributes,
				gr);
		drawPointLabel(x + 42, y + 8, inputs[1], attributes,
				gr);
		drawPointLabel(x + 8, y + 20, inputs[2], attributes,
				gr);
		drawPointLabel(x + 42, y + 20, inputs[3], attributes,
				gr);
	}

	/**
	 * Three pairs: names in rows at y+5, y+14 and y+23.
	 */
	public void drawIconForwardWithLabels6(Graphics gr, int x, int y, ViewSettings attributes) {
		drawIconForward(gr, x, y + 5, attributes);
		drawPointLabel(x + 8, y + 5, inputs[0], attributes,
				gr);
		drawPointLabel(x + 42, y + 5, inputs[1], attributes,
				gr);
		drawPointLabel(x + 8, y + 14, inputs[2], attributes,
				gr);
		drawPointLabel(x + 42, y + 14, inputs[3], attributes,
				gr);
		drawPointLabel(x + 8, y + 23, inputs[4], attributes,
				gr);
		drawPointLabel(x + 42, y + 23, inputs[5], attributes,
				gr);
	}

	public void drawIconBackwardWithLabels6(Graphics gr, int x, int y,
			ViewSettings attributes) {
		drawIconBackward(gr, x, y + 5, attributes);
		drawPointLabel(x + 8, y + 5, inputs[0], attributes,
				gr);
		drawPointLabel(x + 42, y + 5, inputs[1], attributes,
				gr);
		drawPointLabel(x + 8, y + 14, inputs[2], attributes,
				gr);
		drawPointLabel(x + 42, y + 14, inputs[3], attributes,
				gr);
		drawPointLabel(x + 8, y + 23, inputs[4], attributes,
				gr);
		drawPointLabel(x + 42, y + 23, inputs[5], attributes,
				gr);
	}

	/**
	 * Four pairs: names in rows at y+4, y+11, y+18 and y+25.
	 */
	public void drawIconForwardWithLabels8(Graphics gr, int x, int y, ViewSettings attributes) {
		drawIconForward(gr, x, y + 5, attributes);
		drawPointLabel(x + 8, y + 4, inputs[0], attributes,
				gr);
		drawPointLabel(x + 42, y + 4, inputs[1], attributes,
				gr);
		drawPointLabel(x + 8, y + 11, inputs[2], attributes,
				gr);
		drawPointLabel(x + 42, y + 11, inputs[3], attributes,
				gr);
		drawPointLabel(x + 8, y + 18, inputs[4], attributes,
				gr);
		drawPointLabel(x + 42, y + 18, inputs[5], attributes,
				gr);
		drawPointLabel(x + 8, y + 25, inputs[6], attributes,
				gr);
		drawPointLabel(x + 42, y + 25, inputs[7], attributes,
				gr);
	}

	public void drawIconBackwardWithLabels8(Graphics gr, int x, int y,
			ViewSettings attributes) {
		drawIconBackward(gr, x, y + 5, attributes);
		drawPointLabel(x + 8, y + 4, inputs[0], attributes,
				gr);
		drawPointLabel(x + 42, y + 4, inputs[1], attributes,
				gr);
		drawPointLabel(x + 8, y + 11, inputs[2], attributes,
				gr);
		drawPointLabel(x + 42, y + 11, inputs[3], attributes,
				gr);
		drawPointLabel(x + 8, y + 18, inputs[4], attributes,
				gr);
		drawPointLabel(x + 42, y + 18, inputs[5], attributes,
				gr);
		drawPointLabel(x + 8, y + 25, inputs[6], attributes,
				gr);
		drawPointLabel(x + 42, y + 25, inputs[7], attributes,
				gr);
	}

	/**
	 * Discs in the icon are capped at radius 5.
	 */
	private void drawPointCircle(int centerX, int centerY, ElementReference point,
			ViewSettings displaySettings, Graphics graphics) {
		drawPointCircleWithLabel(centerX, centerY, point, displaySettings,
				graphics, 5);
	}

	private void drawPointCircleWithLabel(int centerX, int centerY,
			ElementReference point, ViewSettings displaySettings, Graphics graphics,
			int maxSize) {
		drawSizedPointCircle(centerX, centerY, point, displaySettings, graphics, maxSize);
		drawPointLabel(centerX + 3, centerY + 12, point, displaySettings,
				graphics);
	}

	/**
	 * Fills a disc in the point's colour and outlines it in the foreground colour.
	 */
	public void drawSizedPointCircle(int centerX, int centerY,
			ElementReference point, ViewSettings displaySettings, Graphics graphics, int maxSize) {
		Font savedFont = graphics.getFont();
		int savedSize = point.appearance.size;
		// The radius is the point's size capped at maxSize: size 8 with cap 5 draws a 10-pixel
		// disc from centre-5.
		int actualSize = (savedSize > maxSize) ? maxSize
				: savedSize;
		int startX = centerX - actualSize;
		int startY = centerY - actualSize;
		int diameter = 2 * actualSize;
		int penStyle = 1;
		if (point.appearance.image == null)
			penStyle = 1;
		graphics.setColor(point.getColor());
		graphics.fillOval(startX, startY, diameter, diameter);
		// The outline alpha follows the point's alpha but never drops below 0.1: alpha 0 gives
		// 0.1, alpha 255 gives 1.0.
		graphics.setColor(displaySettings.foreground.withAlpha(
				Math.max(point.getColor().getAlpha() / 255.0, 0.1)));
		graphics.drawOval(startX, startY, diameter, diameter);
	}

	/**
	 * Draws a 17-pixel vertical stroke, widened one pixel to the right for line size over 1 and to
	 * the left for size over 2.
	 */
	public void drawPointLine(int centerX, int centerY, PGElement point,
			ViewSettings displaySettings, Graphics graphics) {
		Font savedFont = graphics.getFont();
		int savedSize = point.appearance.lineSize;
		int startX = centerX;
		int startY = centerY;
		int length = 17;
		int penStyle = 1;
		if (point.appearance.image == null)
			penStyle = 1;
		graphics.setColor(point.getColor());
		graphics.drawLine(startX, startY, startX, startY + length);
		if (savedSize > 1)
			graphics.drawLine(startX + 1, startY, startX + 1, startY
					+ length);
		if (savedSize > 2)
			graphics.drawLine(startX - 1, startY, startX - 1, startY
					+ length);
	}

	/**
	 * Draws the element's name in the label font six pixels left and four down from the centre,
	 * then restores the caller's font.
	 */
	public void drawPointLabel(int centerX, int centerY, PGElement point,
			ViewSettings displaySettings, Graphics graphics) {
		Font savedFont = graphics.getFont();
		int savedSize = point.appearance.size;
		graphics.setFont(ViewSettings.labelFont);
		graphics.setColor(displaySettings.foreground.toColor());
		graphics.drawString(point.name, centerX - 6, centerY + 4);
		graphics.setFont(savedFont);
	}

	/**
	 * The icon layout follows degree; a degree outside 1 to 4 draws nothing.
	 */
	public void drawIcon(Graphics gr, int x, int y, ViewSettings attributes) {
		if (degree == 1)
			drawIconForwardWithPoints(gr, x, y, attributes);
		if (degree == 2)
			drawIconForwardWithLabels(gr, x, y, attributes);
		if (degree == 3)
			drawIconForwardWithLabels6(gr, x, y, attributes);
		if (degree == 4)
			drawIconForwardWithLabels8(gr, x, y, attributes);
	}

	/**
	 * Same dispatch by degree, drawing the backward arrows.
	 */
	public void drawIconWithPoints(Graphics gr, int x, int y,
			ViewSettings attributes) {
		if (degree == 1)
			drawIconBackwardWithPoints(gr, x, y, attributes);
		if (degree == 2)
			drawIconBackwardWithLabels(gr, x, y, attributes);
		if (degree == 3)
			drawIconBackwardWithLabels6(gr, x, y, attributes);
		if (degree == 4)
			drawIconBackwardWithLabels8(gr, x, y, attributes);
	}
}
