package app.editor;

/**
 * Measures pen strokes for AreaTool. As a listener of a gesture's PathBuilder it keeps the bounds
 * and the length of the stroke being drawn (Area2) as the stroke's part "Area", brought up to
 * date with each point.
 */
public class AreaStroke extends ObservableRef {

	public static final String NAME = "Area";

	private Area2 area;

	public String getName() {
		return NAME;
	}

	public void onPathStart(Stroke path) {
		area = new Area2();
		path.setProperty(NAME, area);
	}

	public void onPoint(PathPoint point) {
		area.add(point);
	}

	/** The bounds and length of all the stroke's points. */
	public static Area2 getBounds(Stroke s) {
		Area2 a = new Area2();
		for (int i = 0; i < s.pointCount(); i++) {
			a.add(s.pointAt(i));
		}
		return a;
	}

	/** A stroke's bounding box in screen pixels and its length along the stroke. */
	public static class Area2 {

		private int x, y, width, height;

		private double length;

		private PathPoint last;

		public void add(PathPoint p) {
			if (last == null) {
				x = p.getX();
				y = p.getY();
			} else {
				int right = Math.max(x + width, p.getX()), bottom = Math.max(y + height, p.getY());
				x = Math.min(x, p.getX());
				y = Math.min(y, p.getY());
				width = right - x;
				height = bottom - y;
				length += last.distanceTo(p);
			}
			last = p;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public double getLength() {
			return length;
		}
	}
}
