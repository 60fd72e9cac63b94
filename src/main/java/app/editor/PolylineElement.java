package app.editor;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * A pooled draw command (6): the polyline through the first count of an array of world points,
 * which it copies into Vecs of its own (kept for the next use).
 */
public class PolylineElement extends Element {

	private Vec[] points = new Vec[0];

	private int count;

	private static StrokePool pool = new StrokePool(new StrokeFactory() {
		public Element create() {
			return new PolylineElement();
		}
	}, 5, 2000);

	public static PolylineElement obtain(Vec[] p, int count) {
		PolylineElement l = (PolylineElement) pool.acquire();
		l.set(p, count);
		return l;
	}

	public void set(Vec[] p, int count) {
		if (points.length < count) {
			Vec[] grown = new Vec[count];
			System.arraycopy(points, 0, grown, 0, points.length);
			for (int i = points.length; i < count; i++) {
				grown[i] = new Vec();
			}
			points = grown;
		}
		for (int i = 0; i < count; i++) {
			points[i].set(p[i]);
		}
		this.count = count;
	}

	@Override
	public int getType() {
		return 6;
	}

	@Override
	public void draw(Graphics2D g, Renderer2 renderer) {
		renderer.drawPolyline(g, points, count);
	}

	@Override
	public Element copy() {
		return obtain(points, count);
	}

	@Override
	public void copyFrom(Element other) {
		PolylineElement l = (PolylineElement) other;
		set(l.points, l.count);
	}

	@Override
	public void recycle() {
		pool.release(this);
	}
}
