package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Stack;
import java.util.Vector;

/**
 * The drawing surface of the scripts (OperatorNode2.getCanvas, also getRenderer, getDrawBuffer,
 * getStyle, getPlotter, getCollector and the field styles). While a port paints, paintScripts
 * binds it to the port's Graphics2D and runs the kernel's "Draw" scripts with the drawing flags
 * set, so what they draw appears on every repaint; outside that pass it only keeps its style.
 * <p>
 * Points arrive in the drawing orientation, the plane's y negated (Vec.conjugate), as the script
 * functions hand them over; addPoint and the lists drawn by apply take the plane's own
 * orientation, as a script writes them. The style (colours, alpha, sizes, the transform with its
 * inverse) is saved and restored on a stack and starts from the default at each pass. The surface
 * also draws the maps of the plane added with addFunction, records the lists passed to addList,
 * and picks among both where the mouse is pressed in the port (pickAt); the picked list is drawn
 * highlighted until the next press.
 */
public class ScriptCanvas {

	/** Pixels within which a press picks a recorded list. */
	private static final double PICK_DISTANCE = 6;

	/** Grid cells across the view that a map of the plane is drawn with. */
	private static final int GRID_CELLS = 16;

	/** Samples along each grid line of a map of the plane. */
	private static final int GRID_SAMPLES = 200;

	/**
	 * The style things are drawn with: the colour of lines and texts and that of points (red, green,
	 * blue from 0 to 1), alpha, the point radius and line width in pixels, the font style of texts,
	 * and the transform from the script's coordinates to the plane (drawing orientation) with its
	 * inverse.
	 */
	public static class Style {

		public double red, green, blue;

		public double pointRed, pointGreen, pointBlue;

		public double alpha = 1;

		public double pointSize = 3;

		public double lineSize = 1;

		public int fontStyle = Font.PLAIN;

		public final Vector2Cache transform = new Vector2Cache(Vector2Cache.IDENTITY);

		public final Vector2Cache inverse = new Vector2Cache(Vector2Cache.IDENTITY);

		public Style copy() {
			Style s = new Style();
			s.red = red;
			s.green = green;
			s.blue = blue;
			s.pointRed = pointRed;
			s.pointGreen = pointGreen;
			s.pointBlue = pointBlue;
			s.alpha = alpha;
			s.pointSize = pointSize;
			s.lineSize = lineSize;
			s.fontStyle = fontStyle;
			s.transform.assign(transform);
			s.inverse.assign(inverse);
			return s;
		}
	}

	private Kernel port;

	private Graphics2D graphics;

	private Style style = new Style();

	private final Stack<Style> saved = new Stack<Style>();

	/** The screen point drawLine, drawText and the boxes measure from (setOrigin). */
	private final ScreenPoint origin = new ScreenPoint();

	private final Vector<PlotFunction> functions = new Vector<PlotFunction>();

	private final Vector<Style> functionStyles = new Vector<Style>();

	private final Vector<ExpressionList> collected = new Vector<ExpressionList>();

	private final Vector<Style> collectedStyles = new Vector<Style>();

	/** The list the last press in the port picked, drawn highlighted; null for none. */
	public ExpressionList picked;

	private Style pickedStyle;

	private final Vec scratch = new Vec();

	/**
	 * Runs the kernel's "Draw" scripts onto a port's graphics (EuclideanPort.paintView calls it):
	 * the canvas of the kernel's script context is bound to the port and the drawing flags are set
	 * while the scripts run. A kernel without scripts draws nothing.
	 */
	public static void paintScripts(ElementFactory kernel, Kernel port, Graphics g) {
		OperatorNode2 context = contextOf(kernel);
		if (context == null) {
			return;
		}
		ScriptCanvas canvas = context.getCanvas();
		canvas.begin(port, g);
		context.drawing = context.drawingEnabled = context.collecting = true;
		try {
			kernel.assignments.execute(4);
		} finally {
			context.drawing = context.drawingEnabled = context.collecting = false;
			canvas.finish();
		}
	}

	/**
	 * Picks what the last pass drew at a screen point of the port (a mouse press there): the port
	 * is repainted when the pick changes what is highlighted.
	 */
	public static void pickAt(ElementFactory kernel, Kernel port, int x, int y) {
		OperatorNode2 context = contextOf(kernel);
		if (context == null) {
			return;
		}
		ExpressionList before = context.getCanvas().picked;
		if (context.getCanvas().pick(port, x, y) != null || before != null) {
			port.repaint();
		}
	}

	private static OperatorNode2 contextOf(ElementFactory kernel) {
		if (kernel == null || kernel.assignments == null) {
			return null;
		}
		Plugin plugin = kernel.getPlugin(OperatorNode2.NAME);
		return plugin instanceof OperatorNode2 ? (OperatorNode2) plugin : null;
	}

	/** Starts a pass on a port's graphics, from the default style; the last pass's records go. */
	public void begin(Kernel port, Graphics g) {
		this.port = port;
		graphics = (Graphics2D) g.create();
		graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		style = new Style();
		saved.clear();
		origin.set(0, 0);
		functions.clear();
		functionStyles.clear();
		collected.clear();
		collectedStyles.clear();
	}

	/** Ends the pass: the picked list is drawn over what the scripts drew. */
	public void finish() {
		if (picked != null && graphics != null) {
			style = pickedStyle.copy();
			style.red = style.pointRed = 1;
			style.green = style.pointGreen = 0.5;
			style.blue = style.pointBlue = 0;
			style.alpha = 1;
			style.lineSize += 2;
			style.pointSize += 2;
			drawList(picked);
		}
		if (graphics != null) {
			graphics.dispose();
		}
		graphics = null;
		port = null;
	}

	/** A copy of the current style. */
	public Style currentStyle() {
		return style.copy();
	}

	public void pushStyle() {
		saved.push(style.copy());
	}

	/** Restores the style pushed last; with none pushed the style stays. */
	public void popStyle() {
		if (!saved.isEmpty()) {
			style = saved.pop();
		}
	}

	/** The same as pushStyle. */
	public void saveStyle() {
		pushStyle();
	}

	/** The same as popStyle. */
	public void restoreStyle() {
		popStyle();
	}

	/** The same as pushStyle. */
	public void saveState() {
		pushStyle();
	}

	/** The same as popStyle. */
	public void restoreState() {
		popStyle();
	}

	/** Starts a style of its own for what follows: the current one is saved, end restores it. */
	public void reset() {
		pushStyle();
	}

	/** Restores the style reset saved. */
	public void end() {
		popStyle();
	}

	/** The colour of lines, texts and points: the real parts of c as red, green and blue (0 to 1). */
	public void setColor(Vec c) {
		style.red = style.pointRed = c.re0;
		style.green = style.pointGreen = c.re1;
		style.blue = style.pointBlue = c.re2;
	}

	/** A colour given as a list of three numbers; another list leaves the colour as it is. */
	public void setColor(ExpressionList list) {
		if (list.isFirstVector()) {
			setColor(list.firstVector());
		}
	}

	/** The same as setColor(list). */
	public void setColorList(ExpressionList list) {
		setColor(list);
	}

	/** The colour of points only. */
	public void setPointColor(Vec c) {
		style.pointRed = c.re0;
		style.pointGreen = c.re1;
		style.pointBlue = c.re2;
	}

	/** Opacity from 0 (invisible) to 1. */
	public void setAlpha(double alpha) {
		style.alpha = alpha;
	}

	/** The point radius and the line width, in pixels. */
	public void setSize(double size) {
		style.pointSize = size;
		style.lineSize = size;
	}

	public void setLineSize(double size) {
		style.lineSize = size;
	}

	public void setPointSize(double size) {
		style.pointSize = size;
	}

	/** Lines and texts in the width and font style of an appearance; the colour stays. */
	public void setStyle(Coords appearance) {
		style.lineSize = appearance.lineSize;
		style.fontStyle = appearance.labelStyle;
	}

	/**
	 * Applies a transform (drawing orientation) to what is drawn next, after the transform already
	 * set: points are mapped by the current transform times m; inverse is m's inverse.
	 */
	public void setTransform(Vector2Cache m, Vector2Cache inverse) {
		style.transform.leftMultiply(m);
		style.inverse.rightMultiply(inverse);
	}

	/**
	 * Draws the segment from a to b (drawing orientation); dashed draws it in dashes. mid, a point
	 * of the segment between its ends, is not needed for ends in the finite plane; a segment with an
	 * end at infinity or with complex coordinates is not drawn.
	 */
	public void drawSegment(Vec a, Vec b, boolean dashed, Vec mid) {
		ScreenPoint p = new ScreenPoint(), q = new ScreenPoint();
		if (graphics != null && project(a, style.transform, p) && project(b, style.transform, q)) {
			graphics.setColor(color(style.red, style.green, style.blue));
			graphics.setStroke(stroke(dashed));
			graphics.draw(new Line2D.Double(p.x, p.y, q.x, q.y));
		}
	}

	/** The same as drawSegment(a, b, false, mid). */
	public void drawSegment(Vec a, Vec b, Vec mid) {
		drawSegment(a, b, false, mid);
	}

	/** Draws a point (drawing orientation) as a disc of the point radius in the point colour. */
	public void drawPoint(Vec p) {
		ScreenPoint s = new ScreenPoint();
		if (graphics != null && project(p, style.transform, s)) {
			double r = style.pointSize;
			Ellipse2D disc = new Ellipse2D.Double(s.x - r, s.y - r, 2 * r, 2 * r);
			graphics.setColor(color(style.pointRed, style.pointGreen, style.pointBlue));
			graphics.fill(disc);
			graphics.setColor(color(0, 0, 0));
			graphics.setStroke(new BasicStroke(1f));
			graphics.draw(disc);
		}
	}

	/** Draws a point given in the plane's orientation with its weight as radius. */
	public void addPoint(Vec p, double weight) {
		double size = style.pointSize;
		style.pointSize = weight;
		drawPoint(new Vec(p).conjugate());
		style.pointSize = size;
	}

	/**
	 * Draws a list in a colour and alpha (either may be null: the current one stays): a point [x, y]
	 * or [x, y, z] as a point, a list of points as the path through them, lists in it the same way.
	 */
	public void apply(ExpressionList list, Vec color, Complex alpha) {
		pushStyle();
		if (color != null) {
			setColor(color);
		}
		if (alpha != null) {
			setAlpha(alpha.re);
		}
		drawList(list);
		popStyle();
	}

	private void drawList(ExpressionList list) {
		if (list.isVectorOnly()) {
			drawPoint(list.getVec().conjugate());
			return;
		}
		Vec last = null;
		for (int i = 0; i < list.size(); i++) {
			Expression e = list.get(i);
			if (e.getType() == 14 && ((ExpressionList) e).isVectorOnly()) {
				Vec v = ((ExpressionList) e).getVec().conjugate();
				if (last != null) {
					drawSegment(last, v, false, null);
				}
				last = v;
			} else {
				last = null;
				if (e.getType() == 14) {
					drawList((ExpressionList) e);
				}
			}
		}
	}

	/**
	 * Draws in dashes the image under map (drawing orientation) of the unit square of the map's
	 * domain, [0, 1] x [0, 1], with its two middle lines: for the map Geometry.fromVecs gives, the
	 * quadrilateral through its four points with its lines of perspective halves. inverse is map's
	 * inverse; a singular map (map times inverse is zero) has no such figure. A side whose image runs
	 * through infinity is left out.
	 */
	public void addDashedSegment(Vector2Cache map, Vector2Cache inverse) {
		if (graphics == null
				|| new Vector2Cache(map).leftMultiply(inverse).norm() <= 1e-12 * map.norm() * inverse.norm()) {
			return;
		}
		double[][] figure = { { 0, 0, 1, 0 }, { 1, 0, 1, 1 }, { 1, 1, 0, 1 }, { 0, 1, 0, 0 },
				{ 0.5, 0, 0.5, 1 }, { 0, 0.5, 1, 0.5 } };
		for (double[] side : figure) {
			Vec a = new Vec().mulMatrixVec(map, new Vec(side[0], -side[1], 1));
			Vec b = new Vec().mulMatrixVec(map, new Vec(side[2], -side[3], 1));
			if (a.re2 * b.re2 > 0) {
				drawSegment(a, b, true, null);
			}
		}
	}

	/**
	 * Puts the origin that drawLine, drawText and the boxes measure from at a plane point (drawing
	 * orientation), moved by (dx, dy) pixels; false, and no origin, for a point that is not shown.
	 */
	public boolean setOrigin(Vec where, double dx, double dy) {
		if (port == null || !project(where, style.transform, origin)) {
			return false;
		}
		origin.translate(dx, -dy);
		return true;
	}

	/** A line between two points given in pixels from the origin, y upwards. */
	public void drawLine(double x1, double y1, double x2, double y2) {
		if (graphics != null) {
			graphics.setColor(color(style.red, style.green, style.blue));
			graphics.setStroke(stroke(false));
			graphics.draw(new Line2D.Double(origin.x + x1, origin.y - y1, origin.x + x2, origin.y - y2));
		}
	}

	/**
	 * A text with its baseline at a point in pixels from the origin, y upwards: align 0 starts it
	 * there, 1 centres it, 2 ends it there.
	 */
	public void drawText(String text, double x, double y, int align) {
		if (graphics != null) {
			graphics.setFont(font());
			graphics.setColor(color(style.red, style.green, style.blue));
			double w = graphics.getFontMetrics().stringWidth(text);
			graphics.drawString(text, (float) (origin.x + x - w * align / 2), (float) (origin.y - y));
		}
	}

	/** The height of a line of text in pixels. */
	public double getTextHeight() {
		return graphics != null ? graphics.getFontMetrics(font()).getHeight() : font().getSize();
	}

	/** Fills a box given in pixels from the origin (lower left corner, width, height) in a colour and alpha. */
	public void fillBox(double x, double y, double w, double h, Vec color, double alpha) {
		if (graphics != null) {
			graphics.setColor(color(color.re0, color.re1, color.re2, alpha));
			graphics.fill(new Rectangle2D.Double(origin.x + x, origin.y - y - h, w, h));
		}
	}

	/** Draws the outline of a box given in pixels from the origin. */
	public void drawBox(double x, double y, double w, double h) {
		if (graphics != null) {
			graphics.setColor(color(style.red, style.green, style.blue));
			graphics.setStroke(stroke(false));
			graphics.draw(new Rectangle2D.Double(origin.x + x, origin.y - y - h, w, h));
		}
	}

	/**
	 * Draws a map of the plane in a style: the images under it of a grid over the part of the plane
	 * the view shows (in the coordinates the style's transform draws from). The map is kept until
	 * the next pass, for picking.
	 */
	public void addFunction(PlotFunction function, Style plotStyle) {
		functions.add(function);
		functionStyles.add(plotStyle);
		if (graphics == null) {
			return;
		}
		Style before = style;
		style = plotStyle.copy();
		double[] box = visibleBox(style.inverse);
		double step = gridStep(Math.max(box[1] - box[0], box[3] - box[2]) / GRID_CELLS);
		function.begin();
		for (double x = Math.ceil(box[0] / step) * step; x <= box[1]; x += step) {
			drawImage(function, x, box[2], x, box[3]);
		}
		for (double y = Math.ceil(box[2] / step) * step; y <= box[3]; y += step) {
			drawImage(function, box[0], y, box[1], y);
		}
		function.end();
		style = before;
	}

	/** The image of the segment from (x0, y0) to (x1, y1); jumps of more than a quarter view are not joined. */
	private void drawImage(PlotFunction function, double x0, double y0, double x1, double y1) {
		double jump = Math.max(port.getWidth(), port.getHeight()) / 4.0;
		graphics.setColor(color(style.red, style.green, style.blue));
		graphics.setStroke(stroke(false));
		ScreenPoint last = null;
		for (int i = 0; i <= GRID_SAMPLES; i++) {
			double t = (double) i / GRID_SAMPLES;
			ScreenPoint image = function.evaluate(new Vec(x0 + t * (x1 - x0), y0 + t * (y1 - y0), 1));
			ScreenPoint s = new ScreenPoint();
			if (project(new Vec(image.x, -image.y, 1), style.transform, s)) {
				if (last != null && Math.hypot(s.x - last.x, s.y - last.y) < jump) {
					graphics.draw(new Line2D.Double(last.x, last.y, s.x, s.y));
				}
				last = s;
			} else {
				last = null;
			}
		}
	}

	/** xmin, xmax, ymin, ymax (drawing orientation) of the view's corners mapped by inverse. */
	private double[] visibleBox(Vector2Cache inverse) {
		double[] box = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		int[][] corners = { { 0, 0 }, { port.getWidth(), 0 }, { 0, port.getHeight() }, { port.getWidth(), port.getHeight() } };
		for (int[] c : corners) {
			Vec v = new Vec();
			port.screenToWorld(c[0], c[1], v);
			v = new Vec().mulMatrixVec(inverse, v.conjugate());
			if (Math.abs(v.re2) > 1e-12) {
				v.normalizeThird();
				box[0] = Math.min(box[0], v.re0);
				box[1] = Math.max(box[1], v.re0);
				box[2] = Math.min(box[2], v.re1);
				box[3] = Math.max(box[3], v.re1);
			}
		}
		return box;
	}

	/** The smallest of 1, 2 and 5 times a power of ten that is at least d. */
	private static double gridStep(double d) {
		double p = Math.pow(10, Math.floor(Math.log10(d)));
		return d <= p ? p : d <= 2 * p ? 2 * p : d <= 5 * p ? 5 * p : 10 * p;
	}

	/** Records a list drawn in this pass, with the current style, to be picked. */
	public void addList(ExpressionList list) {
		collected.add(list);
		collectedStyles.add(style.copy());
	}

	/**
	 * What the last pass drew at a screen point of a port: the list the pick of a map of the plane
	 * gives there (the map drawn last first), else a recorded list with a point or a piece of its
	 * path within a few pixels (the one recorded last first); null if nothing. It becomes picked.
	 */
	public ExpressionList pick(Kernel port, int x, int y) {
		ScreenPoint point = new ScreenPoint();
		point.set(x, y);
		Vec world = new Vec();
		port.screenToWorld(x, y, world);
		world.conjugate();
		picked = null;
		for (int i = functions.size() - 1; i >= 0 && picked == null; i--) {
			Vec local = new Vec().mulMatrixVec(functionStyles.get(i).inverse, world);
			if (Math.abs(local.re2) > 1e-12) {
				picked = functions.get(i).pick(local.normalizeThird(), point);
				pickedStyle = functionStyles.get(i);
			}
		}
		Kernel bound = this.port;
		this.port = port;
		for (int i = collected.size() - 1; i >= 0 && picked == null; i--) {
			if (near(collected.get(i), collectedStyles.get(i), point)) {
				picked = collected.get(i);
				pickedStyle = collectedStyles.get(i);
			}
		}
		this.port = bound;
		return picked;
	}

	/** Whether a point or a piece of the path of a list is within PICK_DISTANCE of a screen point. */
	private boolean near(ExpressionList list, Style s, ScreenPoint point) {
		ScreenPoint last = null;
		ExpressionList items = list;
		if (list.isVectorOnly()) {
			items = new ExpressionList();
			items.add(list);
		}
		for (int i = 0; i < items.size(); i++) {
			Expression e = items.get(i);
			ScreenPoint p = new ScreenPoint();
			if (e.getType() == 14 && ((ExpressionList) e).isVectorOnly()
					&& project(((ExpressionList) e).getVec().conjugate(), s.transform, p)) {
				if (Math.hypot(p.x - point.x, p.y - point.y) <= PICK_DISTANCE || last != null
						&& Line2D.ptSegDist(last.x, last.y, p.x, p.y, point.x, point.y) <= PICK_DISTANCE) {
					return true;
				}
				last = p;
			} else {
				last = null;
				if (e.getType() == 14 && near((ExpressionList) e, s, point)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The screen point of a point (drawing orientation) under a transform; false for a point at
	 * infinity or with complex coordinates.
	 */
	private boolean project(Vec p, Vector2Cache transform, ScreenPoint out) {
		scratch.mulMatrixVec(transform, p);
		double size = Math.abs(scratch.re0) + Math.abs(scratch.im0) + Math.abs(scratch.re1) + Math.abs(scratch.im1);
		if (Math.hypot(scratch.re2, scratch.im2) <= 1e-12 * size || scratch.isZero()) {
			return false;
		}
		scratch.normalizeThird();
		if (Math.abs(scratch.im0) + Math.abs(scratch.im1) > 1e-9 * (1 + Math.abs(scratch.re0) + Math.abs(scratch.re1))) {
			return false;
		}
		port.toScreen(new Vec(scratch.re0, -scratch.re1, 1), out);
		return !Double.isNaN(out.x) && !Double.isNaN(out.y);
	}

	private BasicStroke stroke(boolean dashed) {
		float w = (float) Math.max(style.lineSize, 0.1);
		return dashed ? new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f, new float[] { 6f, 4f }, 0f)
				: new BasicStroke(w, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	}

	private Font font() {
		return new Font("SansSerif", style.fontStyle, 12);
	}

	private Color color(double r, double g, double b) {
		return color(r, g, b, style.alpha);
	}

	private static Color color(double r, double g, double b, double alpha) {
		return new Color(unit(r), unit(g), unit(b), unit(alpha));
	}

	private static float unit(double x) {
		return (float) Math.min(1, Math.max(0, x));
	}
}
