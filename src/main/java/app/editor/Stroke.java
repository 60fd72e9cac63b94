package app.editor;

import java.util.HashMap;
import java.util.Vector;

/**
 * One pen stroke: the points drawn between pressing and lifting the pen in a view, plus named
 * properties (PathBuilder stores the preselection under "Preselected").
 */
public class Stroke {

	private final Kernel view;
	private final Vector points = new Vector();
	private final HashMap properties = new HashMap();

	/**
	 * An empty stroke drawn in the given view.
	 */
	public Stroke(Kernel view) {
		this.view = view;
	}

	public Kernel getView() {
		return view;
	}

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	/**
	 * The elements that were selected when the stroke started, or null.
	 */
	public Selection getSelection() {
		return (Selection) properties.get("Preselected");
	}

	public void addPoint(PathPoint p) {
		points.addElement(p);
	}

	public int pointCount() {
		return points.size();
	}

	/**
	 * The first point; throws when the stroke is empty.
	 */
	public PathPoint getStart() {
		return (PathPoint) points.firstElement();
	}

	/**
	 * The last point; throws when the stroke is empty.
	 */
	public PathPoint getEnd() {
		return (PathPoint) points.lastElement();
	}

	public PathPoint lastPoint() {
		return getEnd();
	}

	/** The i-th point. */
	public PathPoint pointAt(int i) {
		return (PathPoint) points.elementAt(i);
	}

	/** The part a listener keeps of the stroke under its name (StrokeRecognizer, AreaStroke), or null. */
	public Object getPart(String name) {
		return properties.get(name);
	}

	/**
	 * Drops all points and properties.
	 */
	public void clear() {
		points.clear();
		properties.clear();
	}

	/**
	 * Adds the points to the output as lines, the first one moved to; relative to origin, or as
	 * they are when origin is null.
	 */
	public void appendTo(ShapeOutput out, Point2D origin) {
		double ox = origin == null ? 0.0 : origin.x;
		double oy = origin == null ? 0.0 : origin.y;
		for (int i = 0; i < points.size(); i++) {
			PathPoint p = (PathPoint) points.elementAt(i);
			Point2D q = new Point2D(p.getX() - ox, p.getY() - oy);
			if (i == 0)
				out.moveTo(q);
			else
				out.lineTo(q);
		}
	}

	/**
	 * The points in order, e.g. "(10,20,1000) (12,21,1016)".
	 */
	@Override
	public String toString() {
		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < points.size(); i++) {
			if (i > 0)
				ret.append(' ');
			ret.append(points.elementAt(i));
		}
		return ret.toString();
	}
}
