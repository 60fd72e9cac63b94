/*
 * Builds a complex Moebius transformation from three start points and their three end points, and
 * publishes it to one output element as two coefficient matrices. The call order is fixed:
 * createElements makes the output and binds firstLocus and secondLocus to its matrices, setParents
 * binds the six point references, and updateGeometry recomputes both matrices from the current
 * coordinates and refreshes the output. Inputs alternate start and end, so indices 0, 2, 4 are
 * starts and 1, 3, 5 are their ends. The remaining methods validate the six-point selection and
 * paint the tool icon with the point names.
 */
package de.telnetec.algorithms;

import app.editor.ElementReference;
import app.editor.PointNode;
import app.editor.ElementFactory;
import app.editor.Vector2Cache;
import app.editor.IconPainter;
import app.editor.Vector2Cache;
import app.editor.ViewSettings;
import app.editor.Selection;
import app.editor.ConstraintBase;
import app.editor.ComplexTransformElement;
import app.editor.TransformAlgorithm;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Font;
import java.awt.Graphics;

public class TrMoebius extends ConstraintBase implements Definable, IconPainter, TransformAlgorithm {
	/**
	 * These six fields hold the coordinate objects of the input references themselves, assigned in
	 * setParents, so updateGeometry always sees the current positions and never writes to them.
	 */
	public Vec startPointA;
	public Vec startPointB;
	public Vec startPointC;
	public Vec endPointA;
	public Vec endPointB;
	public Vec endPointC;
	/**
	 * Scratch copies of the six points; dehomogenizing and pre-transforming happen here so the
	 * inputs stay unchanged.
	 */
	public Vec edgeA = new Vec();
	public Vec edgeB = new Vec();
	public Vec edgeC = new Vec();
	public Vec edgeD = new Vec();
	public Vec edgeE = new Vec();
	public Vec edgeF = new Vec();
	/**
	 * Complex scratch values, each used in (A, B) pairs: crossA..F are the three starts,
	 * productA/B is the first end, ratioA/B the second end and ratioC/D the third end.
	 */
	public Complex productA = new Complex();
	public Complex productB = new Complex();
	public Complex ratioA = new Complex();
	public Complex ratioB = new Complex();
	public Complex ratioC = new Complex();
	public Complex ratioD = new Complex();
	public Complex crossA = new Complex();
	public Complex crossB = new Complex();
	public Complex crossC = new Complex();
	public Complex crossD = new Complex();
	public Complex crossE = new Complex();
	public Complex crossF = new Complex();
	public Complex tempA = new Complex();
	public Complex tempB = new Complex();
	public Complex tempC = new Complex();
	public Complex tempD = new Complex();
	public Complex tempE = new Complex();
	public Complex tempF = new Complex();
	public Complex midA = new Complex();
	public Complex midB = new Complex();
	public Complex midC = new Complex();
	public Complex midD = new Complex();
	public Complex outA = new Complex();
	public Complex outB = new Complex();
	public Complex outC = new Complex();
	public Complex outD = new Complex();
	public Complex finalA = new Complex();
	public Complex finalB = new Complex();
	public Complex resultA = new Complex();
	public Complex resultB = new Complex();
	/**
	 * The output element's two matrices, null until createElements runs, so updateGeometry must
	 * not be called before it.
	 */
	public Vector2Cache firstLocus;
	public Vector2Cache secondLocus;
	public Font labelFont = new Font("sansserif", 0, 8);

	// Builds the Moebius transformation taking each start point to its end point.
	// Every entry is a homogeneous complex pair: first parts go to firstLocus,
	// second parts to secondLocus.
	public void updateGeometry() {
		firstLocus.set(Vector2Cache.IDENTITY);
		secondLocus.set(Vector2Cache.IDENTITY);

		edgeA.set(startPointA).dehomogenize();
		edgeB.set(startPointB).dehomogenize();
		edgeC.set(startPointC).dehomogenize();
		edgeD.set(endPointA).dehomogenize();
		edgeE.set(endPointB).dehomogenize();
		edgeF.set(endPointC).dehomogenize();
		// Starts and ends pass through the same preTransform, so the formula works in the
		// transformed coordinates for both sides.
		if (preTransform != null) {
			preTransform.apply(edgeA).dehomogenize();
			preTransform.apply(edgeD).dehomogenize();
			preTransform.apply(edgeB).dehomogenize();
			preTransform.apply(edgeE).dehomogenize();
			preTransform.apply(edgeC).dehomogenize();
			preTransform.apply(edgeF).dehomogenize();
		}
		// Each point gives two complex values, (re0, im0) and (re1, im1), which are carried as one
		// (A, B) pair through every operation below.
		crossA.setRect(edgeA.re0, edgeA.im0);
		crossB.setRect(edgeA.re1, edgeA.im1);
		crossC.setRect(edgeB.re0, edgeB.im0);
		crossD.setRect(edgeB.re1, edgeB.im1);
		crossE.setRect(edgeC.re0, edgeC.im0);
		crossF.setRect(edgeC.re1, edgeC.im1);
		productA.setRect(edgeD.re0, edgeD.im0);
		productB.setRect(edgeD.re1, edgeD.im1);
		ratioA.setRect(edgeE.re0, edgeE.im0);
		ratioB.setRect(edgeE.re1, edgeE.im1);
		ratioC.setRect(edgeF.re0, edgeF.im0);
		ratioD.setRect(edgeF.re1, edgeF.im1);
		// With starts z1, z2, z3 and ends w1, w2, w3, mid1 = (w2 - w3)(z1 - z3) goes to midA/midB.
		Complex.subtract(ratioA, ratioB, ratioC, ratioD, tempA, tempB);
		Complex.subtract(crossA, crossB, crossE, crossF, tempC, tempD);
		Complex.multiply(tempA, tempB, tempC, tempD, midA, midB);
		// mid2 = (w1 - w3)(z2 - z3) goes to midC/midD; if two starts or two ends coincide these
		// factors vanish.
		Complex.subtract(productA, productB, ratioC, ratioD, tempA, tempB);
		Complex.subtract(crossC, crossD, crossE, crossF, tempC, tempD);
		Complex.multiply(tempA, tempB, tempC, tempD, midC, midD);
		// Coefficient a = w2·mid2 - w1·mid1, stored in outA/outB.
		Complex.multiply(productA, productB, midA, midB, tempA, tempB);
		Complex.multiply(ratioA, ratioB, midC, midD, tempC, tempD);
		Complex.subtract(tempC, tempD, tempA, tempB, outA, outB);
		// Coefficient b = w1·z2·mid1 - w2·z1·mid2, stored in outC/outD.
		Complex.multiply(productA, productB, crossC, crossD, tempA, tempB);
		Complex.multiply(tempA, tempB, midA, midB, tempC, tempD);
		Complex.multiply(ratioA, ratioB, crossA, crossB, tempA, tempB);
		Complex.multiply(tempA, tempB, midC, midD, tempE, tempF);
		Complex.subtract(tempC, tempD, tempE, tempF, outC, outD);
		// Coefficient c = mid2 - mid1 goes to finalA/finalB, and the next three steps give d =
		// z2·mid1 - z1·mid2 in resultA/resultB.
		Complex.subtract(midC, midD, midA, midB, finalA, finalB);
		Complex.multiply(crossC, crossD, midA, midB, tempA, tempB);
		Complex.multiply(crossA, crossB, midC, midD, tempC, tempD);
		Complex.subtract(tempA, tempB, tempC, tempD, resultA, resultB);
		// The map z -> (a·z + b)/(c·z + d) sends each zi to wi; in plain complex numbers, z = 0,
		// 1, 2 to w = 0, 2, 4 gives mid1 = mid2 = 4, a = 8, b = 0, c = 0, d = 4, so z -> 2z.
		firstLocus.setEntries(outA, outC, Complex.ZERO, finalA, resultA, Complex.ZERO, Complex.ZERO, Complex.ZERO, Complex.ZERO);
		secondLocus.setEntries(outB, outD, Complex.ZERO, finalB, resultB, Complex.ZERO, Complex.ZERO, Complex.ZERO, Complex.ZERO);
		((ComplexTransformElement) outputs[0]).refresh();
	}

	@Override
	public void setParents(PGElement[] elements) {
		// The parent array must hold six point references in start/end alternation; a failed cast
		// or a short array is only printed, leaving earlier bindings in place.
		super.setParents(elements);
		try {
			startPointA = ((ElementReference) inputs[0]).coordinates;
			startPointB = ((ElementReference) inputs[2]).coordinates;
			startPointC = ((ElementReference) inputs[4]).coordinates;
			endPointA = ((ElementReference) inputs[1]).coordinates;
			endPointB = ((ElementReference) inputs[3]).coordinates;
			endPointC = ((ElementReference) inputs[5]).coordinates;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds firstLocus and secondLocus to the new element's matrices, which updateGeometry later
	 * fills.
	 */
	public PGElement[] createElements(ElementFactory element) {
		outputs = new PGElement[] { new ComplexTransformElement(element)};
		firstLocus = ((ComplexTransformElement) outputs[0]).getFirstMatrix();
		secondLocus = ((ComplexTransformElement) outputs[0]).getSecondMatrix();
		((ComplexTransformElement) outputs[0]).complexMode = true;
		outputs[0].operation = this;
		return outputs;
	}

	public void setupFromTemplate(Selection selection) {
		// The selection order becomes the input order, so the user picks start A, end A, start B,
		// end B, start C, end C.
		setElements(new PGElement[] { selection.get(0), selection.get(1), selection.get(2), selection.get(3), selection.get(4), selection.get(5)});
	}

	/**
	 * Only a selection of exactly six point references is accepted, one start/end pair per point.
	 */
	public boolean isValidFor(Selection selection) {
		if (selection.size() == 6 && selection.countPoints() == 6) {
			return true;
		}
		return false;
	}

	/**
	 * Asks for the next element while fewer than six are chosen; from six on it answers 0.
	 */
	public int classify(Selection selection) {
		// Returns the one-based position of the next element to pick: with 3 chosen it returns 4,
		// and from 6 on 0.
		if (selection.size() < 6) {
			return selection.size() + 1;
		}
		return 0;
	}

	/**
	 * A three-pixel-thick shaft from x+17 to x+33 at rows 9 to 11, with head lines from x+27
	 * converging on x+33, y+10, draws a right-pointing arrow.
	 */
	public void drawIconForward(Graphics graphics, int offsetX, int offsetY, ViewSettings displaySettings) {
		graphics.setColor(displaySettings.foreground.withBrightness(0.8));
		graphics.drawLine(offsetX + 17, offsetY + 10, offsetX + 33, offsetY + 10);
		graphics.drawLine(offsetX + 17, offsetY + 11, offsetX + 32, offsetY + 11);
		graphics.drawLine(offsetX + 17, offsetY + 9, offsetX + 32, offsetY + 9);
		graphics.drawLine(offsetX + 27, offsetY + 6, offsetX + 33, offsetY + 10);
		graphics.drawLine(offsetX + 27, offsetY + 14, offsetX + 33, offsetY + 10);
		graphics.drawLine(offsetX + 27, offsetY + 7, offsetX + 33, offsetY + 10);
		graphics.drawLine(offsetX + 27, offsetY + 13, offsetX + 33, offsetY + 10);
		graphics.drawLine(offsetX + 27, offsetY + 8, offsetX + 33, offsetY + 10);
		graphics.drawLine(offsetX + 27, offsetY + 12, offsetX + 33, offsetY + 10);
	}

	/**
	 * Same shaft, but the head lines from x+23 converge on x+17, y+10, so the arrow points left.
	 */
	public void drawIconBackward(Graphics graphics, int offsetX, int offsetY, ViewSettings displaySettings) {
		graphics.setColor(displaySettings.foreground.withBrightness(0.8));
		graphics.drawLine(offsetX + 17, offsetY + 10, offsetX + 33, offsetY + 10);
		graphics.drawLine(offsetX + 18, offsetY + 11, offsetX + 33, offsetY + 11);
		graphics.drawLine(offsetX + 18, offsetY + 9, offsetX + 33, offsetY + 9);
		graphics.drawLine(offsetX + 23, offsetY + 6, offsetX + 17, offsetY + 10);
		graphics.drawLine(offsetX + 23, offsetY + 14, offsetX + 17, offsetY + 10);
		graphics.drawLine(offsetX + 23, offsetY + 7, offsetX + 17, offsetY + 10);
		graphics.drawLine(offsetX + 23, offsetY + 13, offsetX + 17, offsetY + 10);
		graphics.drawLine(offsetX + 23, offsetY + 8, offsetX + 17, offsetY + 10);
		graphics.drawLine(offsetX + 23, offsetY + 12, offsetX + 17, offsetY + 10);
	}

	/**
	 * The arrow moves down five pixels, start names go at x+8 and end names at x+42, one row per
	 * pair at y+5, y+14 and y+23.
	 */
	public void drawIconForwardWithPoints(Graphics graphics, int offsetX, int offsetY, ViewSettings displaySettings) {
		drawIconForward(graphics, offsetX, offsetY + 5, displaySettings);
		drawLabel(offsetX + 8, offsetY + 5, (ElementReference) inputs[0], displaySettings, graphics);
		drawLabel(offsetX + 42, offsetY + 5, (ElementReference) inputs[1], displaySettings, graphics);
		drawLabel(offsetX + 8, offsetY + 14, (ElementReference) inputs[2], displaySettings, graphics);
		drawLabel(offsetX + 42, offsetY + 14, (ElementReference) inputs[3], displaySettings, graphics);
		drawLabel(offsetX + 8, offsetY + 23, (ElementReference) inputs[4], displaySettings, graphics);
		drawLabel(offsetX + 42, offsetY + 23, (ElementReference) inputs[5], displaySettings, graphics);
	}

	public void drawIconBackwardWithPoints(Graphics graphics, int offsetX, int offsetY, ViewSettings displaySettings) {
		drawIconBackward(graphics, offsetX, offsetY + 5, displaySettings);
		drawLabel(offsetX + 8, offsetY + 5, (ElementReference) inputs[0], displaySettings, graphics);
		drawLabel(offsetX + 42, offsetY + 5, (ElementReference) inputs[1], displaySettings, graphics);
		drawLabel(offsetX + 8, offsetY + 14, (ElementReference) inputs[2], displaySettings, graphics);
		drawLabel(offsetX + 42, offsetY + 14, (ElementReference) inputs[3], displaySettings, graphics);
		drawLabel(offsetX + 8, offsetY + 23, (ElementReference) inputs[4], displaySettings, graphics);
		drawLabel(offsetX + 42, offsetY + 23, (ElementReference) inputs[5], displaySettings, graphics);
	}

	public void drawLabel(int centerX, int centerY, PointNode point, ViewSettings displaySettings, Graphics graphics) {
		// The caller's font is put back after drawing the name at the label font, offset six left
		// and four down from the given centre.
		Font savedFont = graphics.getFont();
		int savedSize = point.appearance.size;
		graphics.setFont(ViewSettings.labelFont);
		graphics.setColor(displaySettings.foreground.toColor());
		graphics.drawString(point.name, centerX - 6, centerY + 4);
		graphics.setFont(savedFont);
	}

	/**
	 * The plain icon is the forward arrow with labels.
	 */
	public void drawIcon(Graphics graphics, int offsetX, int offsetY, ViewSettings displaySettings) {
		drawIconForwardWithPoints(graphics, offsetX, offsetY, displaySettings);
	}

	/**
	 * This variant draws the backward arrow with labels.
	 */
	public void drawIconWithPoints(Graphics graphics, int offsetX, int offsetY, ViewSettings displaySettings) {
		drawIconBackwardWithPoints(graphics, offsetX, offsetY, displaySettings);
	}
}
