package de.telnetec.ports;

import app.editor.ElementFactory;
import app.editor.Kernel;
import app.editor.Point2D;
import app.editor.SceneWriter;
import app.editor.ScreenPoint;
import de.telnetec.math.Vec;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;

/**
 * The hyperbolic view: the Poincaré disk. The construction's points are those of the Klein model
 * (de.telnetec.geometry.Hyperbolic: the points inside the unit circle x² + y² = z²); a point k
 * is drawn at k / (1 + √(1 − |k|²)) in the unit disk, shown as the circle of `radius` pixels about
 * `center` with the y axis pointing down; the elements are drawn clipped to the disk. Lines and
 * segments are drawn as arcs orthogonal to the rim (ConicCurve), circles and conics by
 * ConicArcElement, points as in the Euclidean view.
 */
public class HyperbolicPort extends Kernel {

	/** The projection of the disk: its radius in pixels (also scale) and its centre (also origin). */
	public static class Disk {

		public double radius = 200, scale = 200;

		public final Point center = new Point(300, 225), origin = center;

		/** Places the disk in a view of the given size, margin pixels inside its shorter side. */
		public void fit(int width, int height, int margin) {
			radius = scale = Math.max(10, Math.min(width, height) / 2 - margin);
			center.setLocation(width / 2, height / 2);
		}

		/**
		 * Sets p to the screen point of the Klein point v; false when v is no point of the
		 * hyperbolic plane (outside the disk, at infinity or complex). A point outside the disk is
		 * put where its direction meets the rim.
		 */
		public boolean toScreen(Vec v, Point2D p) {
			Vec n = new Vec(v).normalizeThird();
			double x = n.re0, y = n.re1, r2 = x * x + y * y;
			boolean inside = n.re2 == 1 && !Double.isNaN(r2) && !Double.isInfinite(r2) && r2 <= 1 + 1e-9 && n.hasRealOnly();
			double f = r2 <= 1 ? 1 / (1 + Math.sqrt(1 - r2)) : 1 / Math.sqrt(r2);
			p.set(center.x + radius * f * x, center.y + radius * f * y);
			return inside;
		}

		public boolean project(Vec v, Point2D p) {
			return toScreen(v, p);
		}

		/** The Klein point shown at a screen point: 2q / (1 + |q|²) for the disk point q. */
		public void toModel(double x, double y, Vec v) {
			double qx = (x - center.x) / radius, qy = (y - center.y) / radius;
			double d = 1 + qx * qx + qy * qy;
			v.setReal3(2 * qx / d, 2 * qy / d, 1);
		}
	}

	public final Disk view = new Disk(), projection = view;

	/** Pixels between the disk and the view's shorter side. */
	public int margin = 10;

	public HyperbolicPort(ElementFactory kernel) {
		super(kernel);
		viewFactory = new HyperbolicHandleFactory(this);
	}

	/** A port a construction file names; the reader gives it its kernel. */
	public HyperbolicPort() {
		this(null);
	}

	public String getTypeName() {
		return "HyperbolicPort";
	}

	public void toScreen(Vec v, ScreenPoint p) {
		Point2D q = new Point2D();
		view.toScreen(v, q);
		p.set(q.x, q.y);
	}

	public void screenToWorld(int x, int y, Vec v) {
		view.toModel(x, y, v);
	}

	public void setMargin(int margin) {
		this.margin = margin;
		repaint();
	}

	public void write(SceneWriter writer) {
		writer.writeIntSetter("Margin", margin);
	}

	/** Draws the rim of the disk, then the elements. */
	protected void paintView(Graphics g) {
		view.fit(getWidth(), getHeight(), margin);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int r = (int) Math.round(view.radius);
		g2.setColor(palette.shade(0.06));
		g2.fillOval(view.center.x - r, view.center.y - r, 2 * r, 2 * r);
		g2.setColor(kernel.palette.getBlack());
		g2.drawOval(view.center.x - r, view.center.y - r, 2 * r, 2 * r);
		// The elements are drawn clipped to the disk: a line's circle runs on outside it.
		java.awt.Shape clip = g2.getClip();
		g2.clip(new java.awt.geom.Ellipse2D.Double(view.center.x - r - 2, view.center.y - r - 2, 2 * r + 4, 2 * r + 4));
		paintViews(g2);
		g2.setClip(clip);
	}
}
