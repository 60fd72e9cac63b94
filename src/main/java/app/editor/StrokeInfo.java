package app.editor;

import java.util.Vector;

/**
 * The analysis of a pen stroke (StrokeRecognizer.analyze): the stroke split at its corners into
 * nearly straight segments, each with its chord (the distance between its ends) and its length
 * along the stroke; how far the points stray from the chords; and how round the stroke is.
 */
public class StrokeInfo {

	/**
	 * A run of points is split at its point farthest from its chord when that lies more than
	 * MIN_SPLIT pixels and more than SPLIT_SHARE of the chord's length away.
	 */
	private static final double MIN_SPLIT = 6;

	private static final double SPLIT_SHARE = 0.08;

	/** The number of points analysed: the stroke's point count at the time. */
	final int pointCount;

	private final Vector chords = new Vector(), lengths = new Vector();

	private double deviation;

	private double roundness;

	public StrokeInfo(Stroke s) {
		pointCount = s.pointCount();
		if (pointCount >= 2) {
			split(s, 0, pointCount - 1);
		}
		// 4 pi area / perimeter^2 of the stroke closed by its chord: 0 for a straight stroke, 1 for a circle.
		double area = 0, perimeter = 0;
		for (int i = 0; i < pointCount; i++) {
			PathPoint p = s.pointAt(i), q = s.pointAt((i + 1) % pointCount);
			area += p.getX() * (double) q.getY() - q.getX() * (double) p.getY();
			perimeter += p.distanceTo(q);
		}
		roundness = perimeter > 0 ? 4 * Math.PI * Math.abs(area / 2) / (perimeter * perimeter) : 0;
	}

	/** Splits the points a to b until each run is nearly straight; adds the runs in order. */
	private void split(Stroke s, int a, int b) {
		PathPoint p = s.pointAt(a), q = s.pointAt(b);
		double chord = p.distanceTo(q), far = 0, length = 0;
		int at = -1;
		for (int i = a + 1; i < b; i++) {
			double d = distance(s.pointAt(i), p, q);
			if (d > far) {
				far = d;
				at = i;
			}
		}
		if (at >= 0 && far > Math.max(MIN_SPLIT, SPLIT_SHARE * chord)) {
			split(s, a, at);
			split(s, at, b);
			return;
		}
		for (int i = a; i < b; i++) {
			length += s.pointAt(i).distanceTo(s.pointAt(i + 1));
		}
		chords.add(Double.valueOf(chord));
		lengths.add(Double.valueOf(length));
		deviation = Math.max(deviation, share(far, chord));
	}

	/** The distance of r from the segment p q. */
	private static double distance(PathPoint r, PathPoint p, PathPoint q) {
		double dx = q.getX() - p.getX(), dy = q.getY() - p.getY(), l = dx * dx + dy * dy;
		double t = l == 0 ? 0 : Math.max(0, Math.min(1, ((r.getX() - p.getX()) * dx + (r.getY() - p.getY()) * dy) / l));
		return Math.hypot(r.getX() - p.getX() - t * dx, r.getY() - p.getY() - t * dy);
	}

	/** a / b, where 0 / 0 is 0 and any other a / 0 is infinite. */
	private static double share(double a, double b) {
		return b != 0 ? a / b : a == 0 ? 0 : Double.POSITIVE_INFINITY;
	}

	private double chord(int i) {
		return ((Double) chords.get(i)).doubleValue();
	}

	public int getSegmentCount() {
		return chords.size();
	}

	/** The largest distance of a point from its segment's chord, as a share of that chord. */
	public double getDeviation() {
		return deviation;
	}

	/** Segment i's length along the stroke over its chord: 1 for a straight segment. */
	public double getRatio(int i) {
		double length = ((Double) lengths.get(i)).doubleValue();
		return length == chord(i) ? 1 : share(length, chord(i));
	}

	/** Segment i's chord over the first segment's chord: 1 when both are as long. */
	public double getScale(int i) {
		return chord(i) == chord(0) ? 1 : share(chord(i), chord(0));
	}

	/** 0 for a straight stroke, 1 for a circle (4 pi area / perimeter^2 of the closed stroke). */
	public double getRoundness() {
		return roundness;
	}
}
