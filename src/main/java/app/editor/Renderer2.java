package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.util.Locale;

/**
 * Draws the commands of an ExternalContext into a port: world points (homogeneous Vecs, or x and y)
 * go through the port's toScreen, sizes are in pixels (times zoom). It keeps the settings the
 * commands make for the rest of the frame (begin resets them) and sets them on the graphics it is
 * given, so the caller hands it a copy of its own. Colours: pen for outlines and paths, fill for
 * interiors, line for segments, lines, arcs, curves and polylines, text for texts, highlight for
 * picks, background (none at first) for a box behind texts.
 */
public class Renderer2 {

	private final Kernel port;

	private final Graphics2D graphics;

	private final double zoom;

	private Color pen, fill, line, text, highlight, background;

	private double width, dash, opacity, textSize, offset;

	private boolean antialias, rounded;

	private final Vec normal = new Vec(Vec.unitZ);

	/** The shape ops' path, in screen coordinates; null before the first point. */
	private Path2D.Double path;

	private final ScreenPoint sp = new ScreenPoint();

	private final Vec world = new Vec();

	/** A renderer into the port's graphics g; zoom scales its pixel sizes. */
	public Renderer2(Kernel port, Graphics2D g, double zoom) {
		this.port = port;
		this.graphics = g;
		this.zoom = zoom;
		begin();
	}

	/** The side the view is seen from; a negative z turns the sense of arcs. */
	public void setNormal(Vec n) {
		normal.set(n);
	}

	/** Starts a frame: the settings take their first values and the path is dropped. */
	public void begin() {
		ColorScheme scheme = port.getColorScheme();
		pen = scheme.getBlack();
		line = scheme.getBlack();
		text = scheme.getBlack();
		fill = Color.white;
		highlight = scheme.highlightColor;
		background = null;
		width = 1;
		dash = 0;
		opacity = 1;
		textSize = 12;
		offset = 0;
		antialias = true;
		rounded = false;
		path = null;
	}

	/** Ends a frame: the path is dropped. */
	public void end() {
		path = null;
	}

	// ---- settings

	public void setPenColor(double r, double g, double b) {
		pen = color(r, g, b);
	}

	public void setFillColor(double r, double g, double b) {
		fill = color(r, g, b);
	}

	public void setLineColor(double r, double g, double b) {
		line = color(r, g, b);
	}

	public void setTextColor(double r, double g, double b) {
		text = color(r, g, b);
	}

	public void setHighlightColor(double r, double g, double b) {
		highlight = color(r, g, b);
	}

	public void setBackgroundColor(double r, double g, double b) {
		background = color(r, g, b);
	}

	/** The width of lines and outlines in pixels. */
	public void setWidth(double w) {
		width = w;
	}

	public void setAntialias(boolean on) {
		antialias = on;
	}

	/** The length of the dashes of lines and outlines in pixels; 0 draws them solid. */
	public void setDash(double d) {
		dash = d;
	}

	/** How opaque everything drawn after is, from 0 (not seen) to 1. */
	public void setOpacity(double o) {
		opacity = Math.max(0, Math.min(1, o));
	}

	/** The size of texts in points. */
	public void setScale(double size) {
		textSize = size;
	}

	/** How many pixels labels keep to the right of and above their point. */
	public void setOffset(double pixels) {
		offset = pixels;
	}

	/** Round line ends and corners instead of square ones. */
	public void setRounded(boolean on) {
		rounded = on;
	}

	private static Color color(double r, double g, double b) {
		return new Color(channel(r), channel(g), channel(b));
	}

	private static float channel(double c) {
		return (float) Math.max(0, Math.min(1, c));
	}

	// ---- the path of the shape ops

	public void beginShape() {
		path = null;
	}

	/** Fills the path with the fill colour. */
	public void endShape() {
		if (path != null) {
			prepare(graphics, fill, 0, 0).fill(path);
		}
	}

	public void closeShape() {
		if (path != null) {
			path.closePath();
		}
	}

	/** Draws the path's outline with the pen colour. */
	public void flushShape() {
		if (path != null) {
			prepare(graphics, pen, width, dash).draw(path);
		}
	}

	/** The next corner of the path (the first one starts it). */
	public void moveTo(Vec v) {
		if (!screen(v)) {
			return;
		}
		if (path == null) {
			path = new Path2D.Double();
			path.moveTo(sp.x, sp.y);
		} else {
			path.lineTo(sp.x, sp.y);
		}
	}

	/**
	 * Continues the path along the circle around the world point (cx, cy) through its last point,
	 * by degrees counter-clockwise (clockwise when reversed).
	 */
	public void arcTo(double cx, double cy, double degrees, boolean reversed) {
		if (path == null || !screen(cx, cy)) {
			return;
		}
		java.awt.geom.Point2D p = path.getCurrentPoint();
		double r = p.distance(sp.x, sp.y);
		double start = Math.toDegrees(Math.atan2(sp.y - p.getY(), p.getX() - sp.x));
		double extent = (reversed ? -degrees : degrees) * (normal.re2 < 0 ? -1 : 1);
		path.append(new Arc2D.Double(sp.x - r, sp.y - r, 2 * r, 2 * r, start, extent, Arc2D.OPEN), true);
	}

	// ---- points, segments, lines

	/** A point: a dot filled with the fill colour, outlined with the pen; it grows with the width. */
	public void drawPoint(Graphics2D g, double x, double y) {
		if (!screen(x, y)) {
			return;
		}
		double d = (3 + 2 * width) * zoom;
		Shape dot = new Ellipse2D.Double(sp.x - d / 2, sp.y - d / 2, d, d);
		prepare(g, fill, 0, 0).fill(dot);
		prepare(g, pen, 1, 0).draw(dot);
	}

	/** The segment between two points, solid or dashed. */
	public void drawSegment(Graphics2D g, Vec s, Vec e, boolean dashed) {
		Point2D a = toScreen(s), b = toScreen(e);
		if (a != null && b != null) {
			prepare(g, line, width, dashed ? Math.max(dash, 4) : dash).draw(new Line2D.Double(a, b));
		}
	}

	/** The line whose homogeneous coordinates are v, across the view; style replaces the line settings. */
	public void drawVector(Graphics2D g, Vec v, Style2 style) {
		// the foot of the perpendicular from the origin, and a second point along the line
		double n = v.re0 * v.re0 + v.re1 * v.re1;
		if (n == 0) {
			return;
		}
		Point2D a = toScreen(new Vec(-v.re0 * v.re2, -v.re1 * v.re2, n));
		Point2D b = toScreen(new Vec(-v.re0 * v.re2 - v.re1 * n, -v.re1 * v.re2 + v.re0 * n, n));
		drawThrough(g, a, b, false, style);
	}

	/** The line through two points; with ray only the half from start on through end. */
	public void drawVectorPair(Graphics2D g, Vec start, Vec end, boolean ray, Style2 style) {
		drawThrough(g, toScreen(start), toScreen(end), ray, style);
	}

	private void drawThrough(Graphics2D g, Point2D a, Point2D b, boolean ray, Style2 style) {
		if (a == null || b == null || a.distance(b) == 0) {
			return;
		}
		// long enough to leave the view from wherever a is
		double reach = a.distance(port.getWidth() / 2.0, port.getHeight() / 2.0) + port.getWidth() + port.getHeight();
		double ux = (b.x - a.x) / a.distance(b), uy = (b.y - a.y) / a.distance(b);
		Point2D from = ray ? a : new Point2D(a.x - reach * ux, a.y - reach * uy);
		stroke(g, style).draw(new Line2D.Double(from, new Point2D(a.x + reach * ux, a.y + reach * uy)));
	}

	/** The circular arc from start through control to end; thickness in pixels (0: the width). */
	public void drawCurve(Vec start, Vec control, Vec end, double thickness) {
		Point2D a = toScreen(start), m = toScreen(control), b = toScreen(end);
		if (a == null || m == null || b == null) {
			return;
		}
		Graphics2D g = prepare(graphics, line, thickness > 0 ? thickness : width, dash);
		double d = 2 * (a.x * (m.y - b.y) + m.x * (b.y - a.y) + b.x * (a.y - m.y));
		if (Math.abs(d) < 1e-9) {
			g.draw(new Line2D.Double(a, b));
			return;
		}
		double sa = a.x * a.x + a.y * a.y, sm = m.x * m.x + m.y * m.y, sb = b.x * b.x + b.y * b.y;
		double cx = (sa * (m.y - b.y) + sm * (b.y - a.y) + sb * (a.y - m.y)) / d;
		double cy = (sa * (b.x - m.x) + sm * (a.x - b.x) + sb * (m.x - a.x)) / d;
		double r = a.distance(cx, cy);
		double angleA = angle(cx, cy, a), sweepM = sweep(angle(cx, cy, m) - angleA), sweepB = sweep(angle(cx, cy, b) - angleA);
		// counter-clockwise from start to end if that way passes control, else the other way
		double extent = sweepM <= sweepB ? sweepB : sweepB - 360;
		g.draw(new Arc2D.Double(cx - r, cy - r, 2 * r, 2 * r, angleA, extent, Arc2D.OPEN));
	}

	private static double angle(double cx, double cy, Point2D p) {
		return Math.toDegrees(Math.atan2(cy - p.y, p.x - cx));
	}

	private static double sweep(double degrees) {
		return ((degrees % 360) + 360) % 360;
	}

	/** The polyline through the first count points. */
	public void drawPolyline(Graphics2D g, Vec[] points, int count) {
		Path2D.Double p = new Path2D.Double();
		boolean started = false;
		for (int i = 0; i < count; i++) {
			Point2D s = toScreen(points[i]);
			if (s == null) {
				started = false;
			} else if (started) {
				p.lineTo(s.x, s.y);
			} else {
				p.moveTo(s.x, s.y);
				started = true;
			}
		}
		prepare(g, line, width, dash).draw(p);
	}

	/** A triangle filled with the fill colour and outlined with the pen. */
	public void drawTriangle(Graphics2D g, Vec a, Vec b, Vec c) {
		Point2D p = toScreen(a), q = toScreen(b), r = toScreen(c);
		if (p == null || q == null || r == null) {
			return;
		}
		Path2D.Double t = new Path2D.Double();
		t.moveTo(p.x, p.y);
		t.lineTo(q.x, q.y);
		t.lineTo(r.x, r.y);
		t.closePath();
		prepare(g, fill, 0, 0).fill(t);
		prepare(g, pen, width, dash).draw(t);
	}

	/** A rectangle (kind 25), ellipse (27) or rounded rectangle (110) of corner (x, y) and size w by h in the world, filled and outlined. */
	public void drawBox(Graphics2D g, int kind, double x, double y, double w, double h) {
		Point2D a = toScreen(new Vec(x, y, 1)), b = toScreen(new Vec(x + w, y + h, 1));
		if (a == null || b == null) {
			return;
		}
		double left = Math.min(a.x, b.x), top = Math.min(a.y, b.y), bw = Math.abs(b.x - a.x), bh = Math.abs(b.y - a.y);
		Shape s = kind == 27 ? new Ellipse2D.Double(left, top, bw, bh)
				: kind == 110 ? new RoundRectangle2D.Double(left, top, bw, bh, 12 * zoom, 12 * zoom)
				: new Rectangle2D.Double(left, top, bw, bh);
		prepare(g, fill, 0, 0).fill(s);
		prepare(g, pen, width, dash).draw(s);
	}

	/**
	 * The part of element src from one of its points to another, in its colour: of a conic the arc
	 * counter-clockwise around its centre (negative: clockwise), of a line the segment (negative: the
	 * two rays outside it), of another element the segment.
	 */
	public void drawElementPart(Graphics2D g, PGElement src, Vec from, Vec to, boolean negative) {
		Point2D a = toScreen(from), b = toScreen(to);
		if (a == null || b == null) {
			return;
		}
		Graphics2D gg = prepare(g, src.getColor(), width, dash);
		if (src instanceof Circle) {
			Point2D c = toScreen(((Circle) src).getCenter(new Vec()));
			if (c == null) {
				return;
			}
			double r = a.distance(c), start = angle(c.x, c.y, a), sweep = sweep(angle(c.x, c.y, b) - start);
			gg.draw(new Arc2D.Double(c.x - r, c.y - r, 2 * r, 2 * r, start, negative ? sweep - 360 : sweep, Arc2D.OPEN));
		} else if (src instanceof Line && negative) {
			Style2 style = new Style2(src.getColor(), width, dash);
			drawThrough(g, a, new Point2D(2 * a.x - b.x, 2 * a.y - b.y), true, style);
			drawThrough(g, b, new Point2D(2 * b.x - a.x, 2 * b.y - a.y), true, style);
		} else {
			gg.draw(new Line2D.Double(a, b));
		}
	}

	/** A place where element can be taken, in the highlight colour: 500 a dot, 501 a ring, 502 a square; larger while it is selected. */
	public void drawPick(Graphics2D g, int kind, Vec position, PGElement element) {
		if (!screen(position)) {
			return;
		}
		double d = (element != null && element.selected ? 14 : 9) * zoom;
		Graphics2D gg = prepare(g, highlight, 2, 0);
		if (kind == 500) {
			gg.fill(new Ellipse2D.Double(sp.x - d / 2, sp.y - d / 2, d, d));
		} else if (kind == 502) {
			gg.draw(new Rectangle2D.Double(sp.x - d / 2, sp.y - d / 2, d, d));
		} else {
			gg.draw(new Ellipse2D.Double(sp.x - d / 2, sp.y - d / 2, d, d));
		}
	}

	/**
	 * A grid on the rectangle with the world corners c1 and c2: cells lines along each side, each
	 * cut into minor parts by thinner lines. The style's major and minor strokes draw them (none:
	 * the line settings, the minor lines at half width).
	 */
	public void drawGrid(Graphics2D g, Vec c1, Vec c2, GridStyle style, int cells, int minor) {
		Point2D a = toScreen(c1), b = toScreen(c2);
		if (a == null || b == null || cells < 1) {
			return;
		}
		int parts = cells * Math.max(minor, 1);
		for (int pass = 0; pass < 2; pass++) {
			boolean major = pass == 1;
			Graphics2D gg = style == null ? prepare(g, line, major ? width : width / 2, dash) : stroke(g, major ? style.major : style.minor);
			for (int i = 0; i <= parts; i++) {
				if ((i % Math.max(minor, 1) == 0) != major) {
					continue;
				}
				double t = (double) i / parts;
				double x = a.x + t * (b.x - a.x), y = a.y + t * (b.y - a.y);
				gg.draw(new Line2D.Double(x, a.y, x, b.y));
				gg.draw(new Line2D.Double(a.x, y, b.x, y));
			}
		}
	}

	// ---- images

	/**
	 * An image in the box with the world corners origin (lower left) and corner (upper right):
	 * stretched over it when fill is set, else as large as fits with its own proportions. alpha
	 * makes it see-through; pixelSize above 1 draws it in blocks of that many pixels. A style
	 * frames the box.
	 */
	public void drawImage(Graphics2D g, Vec origin, Vec corner, boolean fill, Style2 style, BufferedImage image, float alpha, int pixelSize) {
		Point2D a = toScreen(origin), b = toScreen(corner);
		if (a == null || b == null || image == null) {
			return;
		}
		double left = Math.min(a.x, b.x), top = Math.min(a.y, b.y), w = Math.abs(b.x - a.x), h = Math.abs(b.y - a.y);
		if (!fill) {
			double s = Math.min(w / image.getWidth(), h / image.getHeight());
			top += h - s * image.getHeight();
			w = s * image.getWidth();
			h = s * image.getHeight();
		}
		BufferedImage shown = image;
		if (pixelSize > 1 && w >= pixelSize && h >= pixelSize) {
			shown = new BufferedImage((int) (w / pixelSize), (int) (h / pixelSize), BufferedImage.TYPE_INT_ARGB);
			Graphics2D sg = shown.createGraphics();
			sg.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			sg.drawImage(image, 0, 0, shown.getWidth(), shown.getHeight(), null);
			sg.dispose();
		}
		Graphics2D gg = prepare(g, Color.black, 0, 0);
		gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) opacity * Math.max(0, Math.min(1, alpha))));
		gg.setRenderingHint(RenderingHints.KEY_INTERPOLATION, pixelSize > 1 ? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR
				: RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		gg.drawImage(shown, (int) Math.round(left), (int) Math.round(top), (int) Math.round(w), (int) Math.round(h), null);
		if (style != null) {
			stroke(g, style).draw(new Rectangle2D.Double(left, top, w, h));
		}
	}

	/** An image centred on a world point, each of its pixels a square of pixelSize pixels. */
	public void drawBitmap(Graphics2D g, Vec position, BufferedImage image, int pixelSize) {
		if (image == null || !screen(position)) {
			return;
		}
		double w = image.getWidth() * pixelSize * zoom, h = image.getHeight() * pixelSize * zoom;
		Graphics2D gg = prepare(g, Color.black, 0, 0);
		gg.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		gg.drawImage(image, (int) Math.round(sp.x - w / 2), (int) Math.round(sp.y - h / 2), (int) Math.round(w), (int) Math.round(h), null);
	}

	// ---- texts

	/** A text at a world point: align 0 starts it there, 1 centres it, 2 ends it there. */
	public void drawText(Graphics2D g, String s, double x, double y, int align) {
		drawText(g, s, x, y, align, new Font(Font.SANS_SERIF, Font.PLAIN, 1), textSize);
	}

	/** A text in a font of the family, height in points, bold and italic as asked. */
	public void drawText(Graphics2D g, String s, double x, double y, int align, double height, boolean bold, boolean italic, String family) {
		Font font = new Font(family, (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0), 1);
		drawText(g, s, x, y, align, font, height);
	}

	/** A label: the text offset pixels to the right of and above its world point. */
	public void drawLabel(Graphics2D g, double x, double y, String s) {
		if (screen(x, y)) {
			text(g, s, sp.x + offset * zoom, sp.y - offset * zoom, 0, new Font(Font.SANS_SERIF, Font.PLAIN, 1), textSize);
		}
	}

	/** A number with that many decimals, at the path's last point. */
	public void drawNumber(Graphics2D g, int decimals, double value) {
		if (path != null) {
			java.awt.geom.Point2D p = path.getCurrentPoint();
			String s = String.format(Locale.ROOT, "%." + Math.max(0, decimals) + "f", value);
			text(g, s, p.getX() + offset * zoom, p.getY() - offset * zoom, 0, new Font(Font.SANS_SERIF, Font.PLAIN, 1), textSize);
		}
	}

	private void drawText(Graphics2D g, String s, double x, double y, int align, Font font, double size) {
		if (screen(x, y)) {
			text(g, s, sp.x, sp.y, align, font, size);
		}
	}

	private void text(Graphics2D g, String s, double x, double y, int align, Font font, double size) {
		if (s == null || size <= 0) {
			return;
		}
		Graphics2D gg = prepare(g, text, 0, 0);
		gg.setFont(font.deriveFont((float) (size * zoom)));
		FontMetrics fm = gg.getFontMetrics();
		double left = x - (align == 1 ? fm.stringWidth(s) / 2.0 : align == 2 ? fm.stringWidth(s) : 0);
		if (background != null) {
			gg.setColor(background);
			gg.fill(new Rectangle2D.Double(left - 2, y - fm.getAscent(), fm.stringWidth(s) + 4, fm.getAscent() + fm.getDescent()));
			gg.setColor(text);
		}
		gg.drawString(s, (float) left, (float) y);
	}

	// ---- curves of a GeometryBuilder

	/**
	 * Draws the curve of the anchor through the builder. The anchor's curve is t -> (a + b t + c t²,
	 * d + e t + f t²) for mode 0, t -> (a + b cos t + c sin t, d + e cos t + f sin t) for another
	 * mode, t from start to end. The builder turns each of its world points into the point drawn
	 * (createPoint) and collects them (addPoint) between begin and end. A closed curve is filled and
	 * outlined; with clip the curve breaks where it jumps across the view (through infinity).
	 */
	public void render(GeometryBuilder builder, Graphics2D g, Anchor anchor) {
		Path2D.Double p = new Path2D.Double();
		boolean started = false;
		Point2D last = null;
		int steps = 200;
		builder.begin();
		for (int i = 0; i <= steps; i++) {
			double t = anchor.start + (anchor.end - anchor.start) * i / steps;
			double u = anchor.mode == 0 ? t : Math.cos(t), v = anchor.mode == 0 ? t * t : Math.sin(t);
			Vec w = new Vec(anchor.a + anchor.b * u + anchor.c * v, anchor.d + anchor.e * u + anchor.f * v, 1);
			Point2D q = builder.createPoint(w);
			builder.addPoint(w, q);
			Point2D s = q == null ? null : toScreen(new Vec(q.x, q.y, 1));
			boolean jump = anchor.clip && s != null && last != null && s.distance(last) > (port.getWidth() + port.getHeight()) / 2.0;
			if (s == null) {
				started = false;
			} else if (started && !jump) {
				p.lineTo(s.x, s.y);
			} else {
				p.moveTo(s.x, s.y);
				started = true;
			}
			last = s;
		}
		builder.end();
		if (anchor.closed) {
			p.closePath();
			prepare(g, fill, 0, 0).fill(p);
		}
		prepare(g, line, width, dash).draw(p);
	}

	// ---- helpers

	/** Sets g up to draw in the colour with a stroke of that width and dash (pixels) and the opacity. */
	private Graphics2D prepare(Graphics2D g, Color c, double w, double d) {
		g.setColor(c);
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) opacity));
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, antialias ? RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
		float pw = (float) Math.max(w * zoom, 0.1);
		int cap = rounded ? BasicStroke.CAP_ROUND : BasicStroke.CAP_BUTT;
		int join = rounded ? BasicStroke.JOIN_ROUND : BasicStroke.JOIN_MITER;
		g.setStroke(d > 0 ? new BasicStroke(pw, cap, join, 10, new float[] { (float) (d * zoom) }, 0) : new BasicStroke(pw, cap, join));
		return g;
	}

	/** Sets g up for a style's colour, width and dash; no style: the line settings. */
	private Graphics2D stroke(Graphics2D g, Style2 style) {
		return style == null ? prepare(g, line, width, dash) : prepare(g, style.color, style.width, style.dash);
	}

	/** The screen point of a world point, or null when it has none (at infinity). */
	private Point2D toScreen(Vec v) {
		return screen(v) ? new Point2D(sp.x, sp.y) : null;
	}

	private boolean screen(double x, double y) {
		world.setReal3(x, y, 1);
		return screen(world);
	}

	private boolean screen(Vec v) {
		if (v == null || v.re2 == 0 && v.im2 == 0) {
			return false;
		}
		port.toScreen(v, sp);
		return !Double.isNaN(sp.x) && !Double.isNaN(sp.y) && !Double.isInfinite(sp.x) && !Double.isInfinite(sp.y);
	}
}
