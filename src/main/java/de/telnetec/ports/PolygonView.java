/*
 * Turns a polygon's vertices into an integer screen polygon on each update; paint fills and
 * outlines that shape, and hitTest checks whether a point lies inside it. updateElement must run
 * before paint or hitTest can see the current vertices.
 */
package de.telnetec.ports;

import app.editor.BaseElement;
import app.editor.BoundedPolygon;
import app.editor.ColorUtil;
import app.editor.Kernel;
import app.editor.Point2D;
import app.editor.PointNode;
import app.editor.Polygon;
import de.telnetec.geometry.PGElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * A polygon (also Poly's PolygonElement) in a Euclidean port: its vertices' screen points (a BoundedPolygon) filled
 * translucently in the element's colour and outlined; it is hit inside.
 */
public class PolygonView extends BaseElement {

	/** The opacity of the fill. */
	public static final double FILL_OPACITY = 0.3;

	/**
	 * Rebuilt on every update and emptied even when the view is disabled, so a hidden polygon
	 * paints nothing and is never hit.
	 */
	private final BoundedPolygon shape = new BoundedPolygon();

	/**
	 * A scratch point, reused for each vertex.
	 */
	private final Point2D screen = new Point2D();

	public PolygonView(PGElement element, Kernel kernel) {
		super(element, kernel);
	}

	/** Polygons lie under everything else. */
	@Override
	public int getLayer() {
		return 0;
	}

	@Override
	public void updateElement() {
		super.updateElement();
		shape.reset();
		if (!enabled) {
			return;
		}
		// Each vertex must be a PointNode, or the cast throws.
		for (Object o : ((Polygon) element).vertices) {
			kernel.toScreen(((PointNode) o).vector, screen);
			shape.addPoint((int) Math.round(clamp(screen.x)), (int) Math.round(clamp(screen.y)));
		}
	}

	/**
	 * Keeps far-off or infinite coordinates within ±100000 before they are rounded to int
	 * (250000.7 becomes 100000), and turns NaN into 0.
	 */
	private static double clamp(double v) {
		return Double.isNaN(v) ? 0 : Math.max(-100000, Math.min(100000, v));
	}

	@Override
	public void paint(Graphics2D g) {
		// A two-point polygon is still drawn, as a line.
		if (shape.npoints < 2) {
			return;
		}
		Color c = getColor();
		// With a depth of 0.5, the fill is blended by 0.15 and the outline by 0.5.
		double opacity = palette.getDepth(element.getDisplaySize(getAppearance()));
		g.setColor(ColorUtil.blend(c, FILL_OPACITY * opacity, 0));
		g.fillPolygon(shape);
		Stroke s = g.getStroke();
		// The wide selection band is drawn first, so the outline lies on top of it.
		if (selected) {
			g.setStroke(new BasicStroke(getCoords().getWidth() + 4, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			g.setColor(palette.getSelectionColor());
			g.drawPolygon(shape);
		}
		g.setStroke(new BasicStroke(Math.max(1, getCoords().getWidth()), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g.setColor(ColorUtil.blend(c, opacity, 0));
		g.drawPolygon(shape);
		// The old stroke is restored so that later views do not inherit this one.
		g.setStroke(s);
	}

	@Override
	public boolean hitTest(int x, int y) {
		return isPickable() && shape.npoints > 2 && shape.contains(x, y);
	}
}
