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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The spherical view. A homogeneous point [x, y, z] of the construction is the direction of the
 * unit vector (scale·x, scale·y, z) / |…| (the elliptic plane: de.telnetec.geometry.Elliptic);
 * the sphere is turned by the rotation `projection` and drawn as the circle of `pixelSize` pixels
 * about `center`, y pointing down: a turned vector (u, v, w) is drawn at center + pixelSize·(u, v)
 * and lies in front where w ≥ 0 (toScreen draws one on the back at its antipode). Dragging where
 * no element or label is pressed turns the sphere, unless the port is fixed (setRotatable(false)).
 */
public class SphericalPort extends Kernel {

	/** A rotation of space: a real orthogonal 3x3 matrix, applied to both parts of a vector. */
	public static class Rotation {

		public final double[][] m = { { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };

		/** out = m·v, from the construction's frame into the view's. out may be v. */
		public void apply(Vec v, Vec out) {
			map(v, out, false);
		}

		/** out = mᵀ·v, from the view's frame forward into the construction's. out may be v. */
		public void applyInverseTo(Vec v, Vec out) {
			map(v, out, true);
		}

		private void map(Vec v, Vec out, boolean inverse) {
			double[] re = { v.re0, v.re1, v.re2 }, im = { v.im0, v.im1, v.im2 }, r = new double[3], i = new double[3];
			for (int a = 0; a < 3; a++) {
				for (int b = 0; b < 3; b++) {
					double f = inverse ? m[b][a] : m[a][b];
					r[a] += f * re[b];
					i[a] += f * im[b];
				}
			}
			out.setAll(r[0], i[0], r[1], i[1], r[2], i[2]);
		}

		/** Turns by the angle a (radians) about the view's y axis, then by b about its x axis. */
		public void turn(double a, double b) {
			double ca = Math.cos(a), sa = Math.sin(a), cb = Math.cos(b), sb = Math.sin(b);
			double[][] t = { { ca, 0, sa }, { -sb * sa, cb, sb * ca }, { -cb * sa, -sb, cb * ca } };
			double[][] n = new double[3][3];
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					for (int k = 0; k < 3; k++) {
						n[i][j] += t[i][k] * m[k][j];
					}
				}
			}
			for (int i = 0; i < 3; i++) {
				m[i] = n[i];
			}
		}
	}

	/**
	 * The sphere on screen: its radius in pixels (pixelSize), its centre, the factor the
	 * construction's x and y are scaled by before they are read as a direction, and the rotation
	 * (projection, also matrix).
	 */
	public static class Sphere {

		public int pixelSize = 200;

		public double scale = 1;

		public final Point center = new Point(300, 225);

		public final Rotation projection = new Rotation(), matrix = projection;

		/** Places the sphere in a view of the given size, margin pixels inside its shorter side. */
		public void fit(int width, int height, int margin) {
			pixelSize = Math.max(10, Math.min(width, height) / 2 - margin);
			center.setLocation(width / 2, height / 2);
		}

		/** The unit vector of the point v in the view's frame (out may be v); false for the zero vector. */
		public boolean turn(Vec v, Vec out) {
			// a real point computed up to a complex factor is taken as its real representative
			Vec r = v.hasRealOnly() ? v : new Vec(v).canonicalize();
			out.setReal3(scale * r.re0, scale * r.re1, r.re2);
			double n = Math.sqrt(out.re0 * out.re0 + out.re1 * out.re1 + out.re2 * out.re2);
			if (n == 0 || Double.isNaN(n)) {
				return false;
			}
			out.divide(n);
			projection.apply(out, out);
			return true;
		}

		/** Sets p to the screen point of v; false when v lies on the back of the sphere or has no direction. */
		public boolean project(Vec v, Point2D p) {
			Vec u = new Vec();
			if (!turn(v, u)) {
				p.set(Double.NaN, Double.NaN);
				return false;
			}
			p.set(center.x + pixelSize * u.re0, center.y + pixelSize * u.re1);
			return u.re2 >= 0;
		}

		/** The construction's point shown at a screen point on the front of the sphere (its rim, outside it). */
		public void toModel(double x, double y, Vec v) {
			double u = (x - center.x) / pixelSize, w = (y - center.y) / pixelSize, r2 = u * u + w * w;
			if (r2 > 1) {
				u /= Math.sqrt(r2);
				w /= Math.sqrt(r2);
				r2 = 1;
			}
			v.setReal3(u, w, Math.sqrt(1 - r2));
			projection.applyInverseTo(v, v);
			v.re0 /= scale;
			v.re1 /= scale;
		}
	}

	public final Sphere view = new Sphere(), sphere = view;

	/** Pixels between the sphere and the view's shorter side. */
	public int margin = 10;

	/** Whether dragging on the sphere away from the elements turns it. */
	public boolean rotatable = true;

	/** Conics are drawn as their polars: the conics of their tangents (ArcElement, SphericalConicArc). */
	public boolean flipped;

	private int lastX, lastY;

	private boolean turning;

	public SphericalPort(ElementFactory kernel) {
		super(kernel);
		viewFactory = new SphericalHandleFactory(this);
		MouseAdapter rotate = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				turning = rotatable && getViewAt(e.getX(), e.getY()) == null && getLabelAt(e.getX(), e.getY()) == null;
				lastX = e.getX();
				lastY = e.getY();
			}

			public void mouseDragged(MouseEvent e) {
				if (turning) {
					rotateBy(e.getX() - lastX, e.getY() - lastY);
					lastX = e.getX();
					lastY = e.getY();
				}
			}

			public void mouseReleased(MouseEvent e) {
				turning = false;
			}
		};
		addMouseListener(rotate);
		addMouseMotionListener(rotate);
	}

	/** A port a construction file names; the reader gives it its kernel. */
	public SphericalPort() {
		this(null);
	}

	/** Turns the sphere as a drag of dx, dy pixels over its front does, and redraws it. */
	public void rotateBy(int dx, int dy) {
		view.projection.turn(dx / (double) view.pixelSize, dy / (double) view.pixelSize);
		repaint();
	}

	public String getTypeName() {
		return "SphericalPort";
	}

	public boolean isFlipped() {
		return flipped;
	}

	public void setFlipped(boolean flipped) {
		this.flipped = flipped;
		repaint();
	}

	public void setRotatable(boolean rotatable) {
		this.rotatable = rotatable;
	}

	public void setMargin(int margin) {
		this.margin = margin;
		repaint();
	}

	public void toScreen(Vec v, ScreenPoint p) {
		Point2D q = new Point2D();
		boolean front = view.project(v, q);
		p.set(front ? q.x : 2 * view.center.x - q.x, front ? q.y : 2 * view.center.y - q.y);
	}

	public void screenToWorld(int x, int y, Vec v) {
		view.toModel(x, y, v);
	}

	public void write(SceneWriter writer) {
		writer.writeIntSetter("Margin", margin);
		if (!rotatable) {
			writer.writeBooleanSetter("Rotatable", false);
		}
		if (flipped) {
			writer.writeBooleanSetter("Flipped", true);
		}
	}

	/** Draws the sphere's outline, then the elements. */
	protected void paintView(Graphics g) {
		view.fit(getWidth(), getHeight(), margin);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		int r = view.pixelSize;
		g2.setColor(palette.shade(0.06));
		g2.fillOval(view.center.x - r, view.center.y - r, 2 * r, 2 * r);
		g2.setColor(kernel.palette.getBlack());
		g2.drawOval(view.center.x - r, view.center.y - r, 2 * r, 2 * r);
		paintViews(g2);
	}
}
