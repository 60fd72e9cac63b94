package app.editor;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * A pooled draw command: the segment between two points, solid (400) or dashed (401).
 */
public class SegmentElement extends Element {

	private int type;

	private Vec start = new Vec();

	private Vec end = new Vec();

	private static StrokePool pool = new StrokePool(new StrokeFactory() {
		public Element create() {
			return new SegmentElement();
		}
	}, 5, 2000);

	public static SegmentElement obtain(int type, Vec s, Vec e) {
		SegmentElement seg = (SegmentElement) pool.acquire();
		seg.type = type;
		seg.set(s, e);
		return seg;
	}

	/** The points are copied, so the caller may change its own afterwards. */
	public void set(Vec s, Vec e) {
		start.set(s);
		end.set(e);
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void draw(Graphics2D g, Renderer2 renderer) {
		renderer.drawSegment(g, start, end, type == 401);
	}

	@Override
	public Element copy() {
		return obtain(type, start, end);
	}

	@Override
	public void copyFrom(Element other) {
		SegmentElement s = (SegmentElement) other;
		type = s.type;
		set(s.start, s.end);
	}

	@Override
	public void recycle() {
		pool.release(this);
	}
}
