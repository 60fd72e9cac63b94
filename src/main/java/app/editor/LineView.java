package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/**
 * The view of a line or segment in a plane port. update() (reset()) finds the line on screen:
 * start and end (a segment's end points, or where a line leaves the view), the unit normal
 * (dirX, dirY) and the part to draw (drawStart to drawEnd, clipped to the view). draw() draws that
 * part, with a halo when selected and the head of a segment's arrow (CanvasPainter);
 * drawOverlay() draws the label at labelPoint (its baseline's left end), which the subclass
 * places.
 */
public abstract class LineView extends BaseElement {

	/** A segment's end points, or where a line enters and leaves the view. */
	public ScreenPoint start = new ScreenPoint();

	public ScreenPoint end = new ScreenPoint();

	/** The unit normal of the line on screen. */
	public double dirX, dirY;

	/** The element has end points; unbounded when one of them is at infinity (a ray). */
	public boolean segment;

	public boolean unbounded;

	/** The pick tolerance grows with the line width. */
	public double hitScale = 1.0;

	/** The part of the line inside the view, and the width it is drawn with. */
	public ScreenPoint drawStart = new ScreenPoint();

	public ScreenPoint drawEnd = new ScreenPoint();

	public double drawWidth = 1.0;

	/** The line crosses the view. */
	public boolean onScreen;

	/** The label's place on the line, and its baseline's left end. */
	public ScreenPoint labelAnchor;

	public ScreenPoint labelPoint;

	/** Which side of the line the label is put, 0 to 3. */
	public int labelQuadrant;

	/** The element's label placement. */
	public LabelInfo labelInfo;

	/** The line's outline, drawn in the overlay of some modes. */
	public LineShape shape = new LineShape();

	private final Vec foot = new Vec(), along = new Vec(), tmp = new Vec();

	private final ScreenPoint screenA = new ScreenPoint(), screenB = new ScreenPoint();

	public LineView(PGElement element, Kernel port) {
		super(element, port);
	}

	/** Takes the element's kind: an Edge is a segment. */
	public void init(PGElement element) {
		segment = element instanceof Edge;
	}

	@Override
	public int getLayer() {
		return 2;
	}

	@Override
	public void update() {
		selected = element.selected;
		reset();
	}

	/** Recomputes the line on screen from the element. */
	public void reset() {
		updateElement();
		Coords c = getCoords();
		drawWidth = Math.max(1, c.getWidth());
		hitScale = Math.max(1.0, drawWidth / 2.0);
		onScreen = false;
		if (!enabled) {
			return;
		}
		Vec l = ((PointNode) element).vector;
		double w = port.getWidth(), h = port.getHeight();
		if (segment) {
			Vec s = ((Line) element).getStartBound();
			Vec e = ((Line) element).getEndBound();
			boolean sInf = isInfinite(s), eInf = isInfinite(e);
			unbounded = sInf || eInf;
			if (sInf && eInf) {
				onScreen = false;
				return;
			}
			if (!unbounded) {
				port.toScreen(s, start);
				port.toScreen(e, end);
				setNormal(start.x, start.y, end.x, end.y);
				onScreen = clip(start.x, start.y, end.x - start.x, end.y - start.y, 0, 1, w, h);
				return;
			}
			// a ray: from its finite end towards the direction of the other
			Vec finite = sInf ? e : s;
			Vec infinite = sInf ? s : e;
			toScreen(finite, infinite);
			double dx = screenB.x - screenA.x, dy = screenB.y - screenA.y;
			double len = Math.hypot(dx, dy);
			start.setTo(screenA);
			end.set(screenA.x + dx / len * (w + h), screenA.y + dy / len * (w + h));
			if (sInf) {
				ScreenPoint t = start;
				start = end;
				end = t;
			}
			setNormal(start.x, start.y, end.x, end.y);
			onScreen = clip(start.x, start.y, end.x - start.x, end.y - start.y, 0, 1, w, h);
			return;
		}
		// two points of the line: its foot from the origin and one a unit further along it
		along.setReal3(-l.re1, l.re0, 0);
		foot.product(l, along);
		if (isInfinite(foot)) {
			return;
		}
		toScreen(foot, along);
		double dx = screenB.x - screenA.x, dy = screenB.y - screenA.y;
		if (dx == 0 && dy == 0 || Double.isNaN(dx) || Double.isNaN(dy)) {
			return;
		}
		onScreen = clip(screenA.x, screenA.y, dx, dy, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, w, h);
		if (onScreen) {
			start.setTo(drawStart);
			end.setTo(drawEnd);
			setNormal(start.x, start.y, end.x, end.y);
		}
	}

	/** Refreshes the view's spring (LabelPlacer); a plain line has none. */
	public void updateSpring() {
	}

	private static boolean isInfinite(Vec v) {
		return Math.abs(v.re2) <= 1e-12 * (Math.abs(v.re0) + Math.abs(v.re1));
	}

	private static double norm2(Vec v) {
		return Math.hypot(v.re0, v.re1);
	}

	/** Puts the finite point p on screen at screenA, and p moved a unit along the direction d at screenB. */
	private void toScreen(Vec p, Vec d) {
		port.toScreen(p, screenA);
		tmp.set(p).normalizeThird();
		tmp.re0 += d.re0 / norm2(d);
		tmp.re1 += d.re1 / norm2(d);
		port.toScreen(tmp, screenB);
	}

	private void setNormal(double x0, double y0, double x1, double y1) {
		double dx = x1 - x0, dy = y1 - y0;
		double len = Math.hypot(dx, dy);
		if (len == 0) {
			dirX = 0;
			dirY = 1;
		} else {
			dirX = -dy / len;
			dirY = dx / len;
		}
	}

	/**
	 * Clips (x, y) + t (dx, dy), t from t0 to t1, to the view widened by the line width; sets
	 * drawStart and drawEnd and tells whether anything is left.
	 */
	private boolean clip(double x, double y, double dx, double dy, double t0, double t1, double w, double h) {
		double m = drawWidth + 2;
		double[] p = { -dx, dx, -dy, dy };
		double[] q = { x + m, w + m - x, y + m, h + m - y };
		for (int i = 0; i < 4; i++) {
			if (p[i] == 0) {
				if (q[i] < 0) {
					return false;
				}
			} else {
				double r = q[i] / p[i];
				if (p[i] < 0) {
					if (r > t1) {
						return false;
					}
					if (r > t0) {
						t0 = r;
					}
				} else {
					if (r < t0) {
						return false;
					}
					if (r < t1) {
						t1 = r;
					}
				}
			}
		}
		drawStart.set(x + t0 * dx, y + t0 * dy);
		drawEnd.set(x + t1 * dx, y + t1 * dy);
		return true;
	}

	/** The position of a point along the line, in pixels from start towards end. */
	public double paramOf(ScreenPoint p) {
		return paramAt(p.getX(), p.getY());
	}

	public double paramAt(double x, double y) {
		return (x - start.getX()) * dirY - (y - start.getY()) * dirX;
	}

	/** 0 normally, 1 when selected, 2 when the mouse is over the element. */
	public int getDrawState() {
		if (selected) {
			return 1;
		}
		return element.isHovered() ? 2 : 0;
	}

	/** The colour the line is drawn in, in a draw state, at the appearance's opacity. */
	public Color getColor(int drawState, Coords appearance) {
		Color c = getColor();
		if (drawState == 2) {
			c = ColorUtil.mix(c, palette.getHighlightColor(), 0.5);
		}
		return ColorUtil.blend(c, palette.getDepth(element.getDisplaySize(appearance)), 0);
	}

	/** Adds the outline of the line from a to b, width wide, to the shape. */
	public void buildShape(ScreenPoint a, ScreenPoint b, double width) {
		shape.add(ShapeHelper.instance.outline(a, b, width));
	}

	@Override
	public void draw(Graphics2D g) {
		if (!enabled || !onScreen) {
			return;
		}
		Coords appearance = getAppearance();
		Color color = getColor(getDrawState(), appearance);
		Stroke saved = g.getStroke();
		Line2D line = new Line2D.Double(drawStart.x, drawStart.y, drawEnd.x, drawEnd.y);
		if (selected) {
			g.setStroke(new BasicStroke((float) drawWidth + 4, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			g.setColor(palette.getSelectionColor());
			g.draw(line);
		}
		g.setColor(color);
		g.setStroke(new BasicStroke((float) drawWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		ArrowStyle arrow = element instanceof Edge ? ((Edge) element).arrow : null;
		if (arrow != null && segment && !unbounded) {
			drawArrow(g, arrow);
		} else {
			g.draw(line);
		}
		g.setStroke(saved);
	}

	/** Draws the segment from start to end with its arrow head at end (CanvasPainter's styled arrow). */
	private void drawArrow(Graphics2D g, ArrowStyle arrow) {
		g.draw(new Line2D.Double(start.x, start.y, end.x, end.y));
		CanvasPainter.drawStyledArrow(g, new Point2D(end.x, end.y), new Point2D(start.x, start.y), 1, getAppearance(), arrow);
	}

	@Override
	public void drawOverlay(Graphics2D g) {
		String text = element.getLabel();
		if (!enabled || !onScreen || !getAppearance().showLabel || text == null || labelPoint == null
				|| !port.getDrawOptions().showLabels) {
			return;
		}
		g.setFont(LabelFont.font);
		g.setColor(getColor(0, getAppearance()));
		g.drawString(text, (float) labelPoint.getX(), (float) labelPoint.getY());
	}
}
