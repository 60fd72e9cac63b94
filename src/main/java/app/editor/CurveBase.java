package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * The view of a curve that carries its label along it (ConicCurve, a line or segment of the
 * hyperbolic port). update() works out the curve; a curve cut to the part between two of its
 * points (updateVectors) is sampled. The label is placed at labelPoint (the left end of its
 * baseline), labelOffset pixels off the curve, where the element's label frame tangentFrame (its
 * LabelInfo) says. The view draws while drawable, and draws itself once more, finely sampled
 * (sample, paintHover), while the pointer is over it.
 */
public abstract class CurveBase extends BaseElement {

	/** The element is drawn and can be hit: it is defined and shown. */
	public boolean drawable;

	/** The curve is cut to the part between two of its points. */
	public boolean sampled;

	/** Where the label is drawn, and the point of the curve it belongs to. */
	public Point2D labelPoint = new Point2D(), screenPoint = new Point2D();

	/** How far the label keeps from the curve, in pixels. */
	public double labelOffset;

	/** The element's label placement along the curve. */
	public LabelInfo tangentFrame;

	public CurveBase(PGElement element, Kernel kernel) {
		super(element, kernel);
	}

	/** The element's style. */
	public Coords coords() {
		return getAppearance();
	}

	/**
	 * The curve is the part between the points l1 and l2 (a segment): it is sampled. The
	 * subclass reads the two ends itself; scaleLine (the line their parameters are measured
	 * against, null for the curve's own) and top (whether the label goes above) are the
	 * subclass's to use.
	 */
	public void updateVectors(Vec l1, Vec l2, Vec scaleLine, boolean top) {
		sampled = l1 != null && l2 != null;
	}

	/** The curve is the part between the two of its element's parents that lie farthest apart. */
	public void updateMultiple() {
		PGElement[] p = element.getParents();
		Vec first = null, last = null;
		double farthest = -1;
		for (int i = 0; i < p.length; i++) {
			for (int j = i + 1; j < p.length; j++) {
				if (p[i] instanceof ElementReference && p[j] instanceof ElementReference) {
					Vec a = new Vec(((PointNode) p[i]).vector).normalizeThird();
					Vec b = new Vec(((PointNode) p[j]).vector).normalizeThird();
					if (a.distance(b) > farthest) {
						farthest = a.distance(b);
						first = ((PointNode) p[i]).vector;
						last = ((PointNode) p[j]).vector;
					}
				}
			}
		}
		if (first != null) {
			updateVectors(first, last, null, false);
		}
	}

	/** Recomputes the curve finely, for the redraw while the pointer is over it. */
	public abstract void sample();

	/** Draws the finely sampled curve (sample) over the others. */
	public abstract void paintHover(Graphics2D g);

	/** Whether the curve passes the screen point. */
	public abstract boolean hit(int x, int y);

	/** The curve can be picked: it is drawn, hittable and in a pickable layer. */
	public boolean isHittable() {
		return hittable && drawable && getAppearance().layer > kernel.minLayer;
	}

	@Override
	public boolean hitTest(int x, int y) {
		return hit(x, y);
	}

	@Override
	public boolean isVisible() {
		return drawable;
	}

	/** Lines lie over conics and under points. */
	@Override
	public int getLayer() {
		return 2;
	}

	@Override
	public void draw(Graphics2D g) {
		if (drawable) {
			paint(g);
		}
	}

	/** The label, then, while the pointer is over the curve, the curve finely sampled. */
	@Override
	public void drawOverlay(Graphics2D g) {
		if (drawable && coords().showLabel) {
			paintLabel(g, getLabelColor());
		}
		if (drawable && isHovered()) {
			sample();
			paintHover(g);
		}
	}

	/** Draws the label at labelPoint in the colour c. */
	public void paintLabel(Graphics2D g, Color c) {
		String s = element.label();
		if (s != null && !Double.isNaN(labelPoint.x) && !Double.isNaN(labelPoint.y)) {
			g.setColor(c);
			g.setFont(LabelFont.font);
			g.drawString(s, (float) labelPoint.x, (float) labelPoint.y);
		}
	}
}
