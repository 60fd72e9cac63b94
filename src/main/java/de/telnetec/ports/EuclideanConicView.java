package de.telnetec.ports;

import app.editor.CanvasPainter;
import app.editor.Circle;
import app.editor.Kernel;
import app.editor.PlotElement;
import app.editor.Point2D;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * A conic in a Euclidean port. A circle is drawn as one (CanvasPainter.drawShadowedCircle); any
 * other conic is sampled along its principal axes into up to two screen polylines, one a branch
 * (the PlotElement buffers: columnBuffer/rowBuffer and xCache/yCache): an ellipse by angle, a
 * hyperbola's branches by the hyperbolic functions, a parabola along its axis, and a degenerate
 * conic as its two lines. transform holds the conic's matrix, which PlotElement picks by.
 */
public class EuclideanConicView extends PlotElement {

	/** Relative size below which a coefficient counts as zero. */
	private static final double EPS = 1e-9;

	/** Screen coordinates are kept within this, so the int buffers do not overflow. */
	private static final double FAR = 100000;

	private boolean circle;

	private final Point2D center = new Point2D();

	private double screenRadius;

	/** Points in the first (columnBuffer/rowBuffer) and second (xCache/yCache) polyline. */
	private int firstCount, secondCount;

	private final Vec world = new Vec();

	private final Point2D screen = new Point2D();

	public EuclideanConicView(PGElement element, Kernel kernel) {
		super(element, kernel);
	}

	@Override
	public void updateElement() {
		super.updateElement();
		firstCount = secondCount = 0;
		circle = false;
		if (!enabled) {
			return;
		}
		transform.assign(((Circle) element).matrix);
		double a = transform.re00, b = transform.re01, c = transform.re11;
		double d = transform.re02, e = transform.re12, f = transform.re22;
		double size = Math.max(Math.max(Math.abs(a), Math.abs(b)), Math.abs(c));
		if (size == 0 || Double.isNaN(size)) {
			return;
		}
		if (Circle.circleMatrix(transform)) {
			updateCircle(a, d, e, f);
			return;
		}
		double phi = 0.5 * Math.atan2(2 * b, a - c);
		double cos = Math.cos(phi), sin = Math.sin(phi);
		double l1 = a * cos * cos + 2 * b * cos * sin + c * sin * sin;
		double l2 = a * sin * sin - 2 * b * sin * cos + c * cos * cos;
		if (Math.abs(l1) <= EPS * size) {
			// turn the axes a quarter, so that the non-zero eigenvalue comes first
			double t = cos;
			cos = -sin;
			sin = t;
			t = l1;
			l1 = l2;
			l2 = t;
		}
		double du = d * cos + e * sin, dv = -d * sin + e * cos;
		double reach = viewReach();
		int n = Math.max(2, pixelHeight - 1);
		if (Math.abs(l2) > EPS * size) {
			double u0 = -du / l1, v0 = -dv / l2;
			double k = f - du * du / l1 - dv * dv / l2;
			double r1 = -k / l1, r2 = -k / l2;
			double far = reach + Math.hypot(u0, v0);
			if (l1 * l2 > 0) {
				if (r1 <= 0) {
					return;
				}
				double ra = Math.sqrt(r1), rb = Math.sqrt(r2);
				for (int i = 0; i < n; i++) {
					double t = 2 * Math.PI * i / (n - 1);
					add(1, u0 + ra * Math.cos(t), v0 + rb * Math.sin(t), cos, sin);
				}
			} else if (Math.abs(k) <= EPS * (Math.abs(f) + Math.abs(du * du / l1) + Math.abs(dv * dv / l2))) {
				double slope = Math.sqrt(-l1 / l2);
				double len = far / Math.sqrt(1 + slope * slope);
				add(1, u0 - len, v0 - slope * len, cos, sin);
				add(1, u0 + len, v0 + slope * len, cos, sin);
				add(2, u0 - len, v0 + slope * len, cos, sin);
				add(2, u0 + len, v0 - slope * len, cos, sin);
			} else {
				boolean alongU = r1 > 0;
				double ra = Math.sqrt(Math.abs(r1)), rb = Math.sqrt(Math.abs(r2));
				double smax = asinh(far / Math.min(ra, rb)) + 1e-3;
				for (int i = 0; i < n; i++) {
					double s = -smax + 2 * smax * i / (n - 1);
					if (alongU) {
						add(1, u0 + ra * Math.cosh(s), v0 + rb * Math.sinh(s), cos, sin);
						add(2, u0 - ra * Math.cosh(s), v0 + rb * Math.sinh(s), cos, sin);
					} else {
						add(1, u0 + ra * Math.sinh(s), v0 + rb * Math.cosh(s), cos, sin);
						add(2, u0 + ra * Math.sinh(s), v0 - rb * Math.cosh(s), cos, sin);
					}
				}
			}
			return;
		}
		double u0 = -du / l1;
		if (Math.abs(dv) > EPS * size) {
			// a parabola: v as a function of u
			double v0 = -(l1 * u0 * u0 + 2 * du * u0 + f) / (2 * dv);
			double far = reach + Math.hypot(u0, v0);
			for (int i = 0; i < n; i++) {
				double u = u0 - far + 2 * far * i / (n - 1);
				add(1, u, -(l1 * u * u + 2 * du * u + f) / (2 * dv), cos, sin);
			}
			return;
		}
		// two parallel lines u = const, or none
		double q = du * du - l1 * f;
		if (q < 0) {
			return;
		}
		double far = reach + Math.abs(u0);
		double ua = (-du + Math.sqrt(q)) / l1, ub = (-du - Math.sqrt(q)) / l1;
		add(1, ua, -far, cos, sin);
		add(1, ua, far, cos, sin);
		add(2, ub, -far, cos, sin);
		add(2, ub, far, cos, sin);
	}

	private void updateCircle(double a, double d, double e, double f) {
		double cx = -d / a, cy = -e / a;
		double r2 = cx * cx + cy * cy - f / a;
		if (r2 < 0) {
			return;
		}
		world.setReal3(cx, cy, 1);
		kernel.toScreen(world, center);
		world.setReal3(cx + Math.sqrt(r2), cy, 1);
		kernel.toScreen(world, screen);
		screenRadius = Math.hypot(screen.x - center.x, screen.y - center.y);
		circle = true;
	}

	/** The largest distance of a view corner from the plane's origin. */
	private double viewReach() {
		double reach = 0;
		int[][] corners = { { 0, 0 }, { kernel.getWidth(), 0 }, { 0, kernel.getHeight() }, { kernel.getWidth(), kernel.getHeight() } };
		for (int[] p : corners) {
			kernel.screenToWorld(p[0], p[1], world);
			world.normalizeThird();
			reach = Math.max(reach, Math.hypot(world.re0, world.re1));
		}
		return reach;
	}

	private static double asinh(double x) {
		return Math.log(x + Math.sqrt(x * x + 1));
	}

	/** Adds the point (u, v) of the principal axes to a polyline. */
	private void add(int branch, double u, double v, double cos, double sin) {
		world.setReal3(u * cos - v * sin, u * sin + v * cos, 1);
		kernel.toScreen(world, screen);
		int x = (int) Math.round(Math.max(-FAR, Math.min(FAR, screen.x)));
		int y = (int) Math.round(Math.max(-FAR, Math.min(FAR, screen.y)));
		if (branch == 1 && firstCount < getColumnBuffer().length) {
			getColumnBuffer()[firstCount] = x;
			getRowBuffer()[firstCount++] = y;
		} else if (branch == 2 && secondCount < getXCache().length) {
			getXCache()[secondCount] = x;
			getYCache()[secondCount++] = y;
		}
	}

	@Override
	public void paint(Graphics2D g) {
		Color color = getColor();
		Color shadow = palette.getSelectionColor();
		int width = Math.max(1, getCoords().getWidth());
		Stroke saved = g.getStroke();
		g.setStroke(new BasicStroke(1));
		if (circle) {
			CanvasPainter.drawShadowedCircle(g, shadow, color, screenRadius, center.x, center.y, width, selected);
		} else {
			if (firstCount > 1) {
				CanvasPainter.drawShadowedPolyline(g, shadow, color, getColumnBuffer(), getRowBuffer(), firstCount, width, selected);
			}
			if (secondCount > 1) {
				CanvasPainter.drawShadowedPolyline(g, shadow, color, getXCache(), getYCache(), secondCount, width, selected);
			}
		}
		g.setStroke(saved);
	}
}
