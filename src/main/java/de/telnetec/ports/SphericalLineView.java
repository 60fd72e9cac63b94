package de.telnetec.ports;

import app.editor.BaseElement;
import app.editor.CanvasPainter;
import app.editor.Edge;
import app.editor.Line;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * A line or segment in a spherical port. A line is the great circle whose plane through the
 * sphere's centre has the line's vector as its normal; its back half, mirrored through the centre
 * as the back parts of polygons and angle marks are (SphereShadow, SphericalLocus), falls on its
 * front half, so that half is drawn, from rim to rim. A segment is the arc between its end points,
 * as a polygon's edge is: its front part is drawn as it lies, its back part mirrored.
 */
public class SphericalLineView extends BaseElement {

	/** Samples of each piece of arc. */
	private static final int STEPS = 50;

	/** The front path (0) and the mirrored back path (1), each at most two pieces. */
	private final int[][] xs = new int[2][2 * STEPS + 2], ys = new int[2][2 * STEPS + 2];

	private final int[] counts = new int[2];

	private final Vec a = new Vec(), b = new Vec(), rim = new Vec();

	public SphericalLineView(Line line, SphericalPort port) {
		super(line, port);
	}

	@Override
	public void updateElement() {
		super.updateElement();
		SphericalPort.Sphere view = ((SphericalPort) kernel).view;
		counts[0] = counts[1] = 0;
		if (element instanceof Edge) {
			if (view.turn(((Edge) element).startVertex, a) && view.turn(((Edge) element).endVertex, b)) {
				// the point where the arc passes the rim, when it does
				rim.setReal3(Math.abs(a.re2) * b.re0 + Math.abs(b.re2) * a.re0, Math.abs(a.re2) * b.re1 + Math.abs(b.re2) * a.re1, 0);
				boolean crosses = a.re2 * b.re2 < 0;
				addArc(a, crosses ? rim : b, a.re2 >= 0 ? 0 : 1);
				addArc(crosses ? rim : b, b, b.re2 >= 0 ? 0 : 1);
			}
			return;
		}
		// the normal in the view's frame: (x / scale, y / scale, z) of a real representative, turned
		Vec v = ((Line) element).vector, r = v.hasRealOnly() ? v : new Vec(v).canonicalize();
		Vec n = new Vec(r.re0 / view.scale, r.re1 / view.scale, r.re2).normalize();
		view.projection.apply(n, n);
		// from a rim point (1, 0, 0 for the rim itself) over the front-most point to the opposite one
		double s = Math.hypot(n.re0, n.re1), x = s == 0 ? 0 : n.re0 / s, y = s == 0 ? -1 : n.re1 / s;
		a.setReal3(y, -x, 0);
		b.setReal3(-x * n.re2, -y * n.re2, s);
		addArc(a, b, 0);
		addArc(b, new Vec(a).scale(-1), 0);
	}

	/** Adds the arc from p to q (less than half a turn) to the front path (side 0) or, mirrored, to the back path. */
	private void addArc(Vec p, Vec q, int side) {
		SphericalPort.Sphere view = ((SphericalPort) kernel).view;
		for (int i = 0; i <= STEPS; i++) {
			double t = i / (double) STEPS, x = p.re0 + t * (q.re0 - p.re0), y = p.re1 + t * (q.re1 - p.re1), z = p.re2 + t * (q.re2 - p.re2);
			double f = (side == 0 ? 1 : -1) * view.pixelSize / Math.sqrt(x * x + y * y + z * z);
			xs[side][counts[side]] = (int) Math.round(view.center.x + f * x);
			ys[side][counts[side]++] = (int) Math.round(view.center.y + f * y);
		}
	}

	@Override
	public void paint(Graphics2D g) {
		for (int k = 0; k < 2; k++) {
			CanvasPainter.drawShadowedPolyline(g, palette.getSelectionColor(), getStrokeColor(), xs[k], ys[k], counts[k], getAppearance().lineSize, isShadowed());
		}
	}

	@Override
	public boolean hitTest(int x, int y) {
		for (int k = 0; k < 2; k++) {
			for (int i = 1; i < counts[k]; i++) {
				if (isPickable() && Line2D.ptSegDist(xs[k][i - 1], ys[k][i - 1], xs[k][i], ys[k][i], x, y) < 6) {
					return true;
				}
			}
		}
		return false;
	}
}
