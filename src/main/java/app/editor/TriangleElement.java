/*
 * Holds a filled triangle as a pooled draw command. obtain takes an element from the shared pool
 * and sets its corners, draw passes the corners to the renderer, and recycle returns the element
 * to the pool.
 */
package app.editor;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * A pooled draw command (23): a filled triangle with three world corners.
 */
public class TriangleElement extends Element {

	private Vec a = new Vec(), b = new Vec(), c = new Vec();

	private static StrokePool pool = new StrokePool(new StrokeFactory() {
		public Element create() {
			return new TriangleElement();
		}
	}, 5, 2000);

	/**
	 * Reuses a pooled element instead of constructing one, so the element goes back through
	 * recycle once it is no longer needed.
	 */
	public static TriangleElement obtain(Vec a, Vec b, Vec c) {
		TriangleElement t = (TriangleElement) pool.acquire();
		t.set(a, b, c);
		return t;
	}

	public void set(Vec a, Vec b, Vec c) {
		this.a.set(a);
		this.b.set(b);
		this.c.set(c);
	}

	@Override
	public int getType() {
		return 23;
	}

	@Override
	public void draw(Graphics2D g, Renderer2 renderer) {
		renderer.drawTriangle(g, a, b, c);
	}

	@Override
	public Element copy() {
		// The copy is a separate pooled element and is recycled on its own.
		return obtain(a, b, c);
	}

	@Override
	public void copyFrom(Element other) {
		// Any Element that is not a TriangleElement fails this cast with a ClassCastException.
		TriangleElement t = (TriangleElement) other;
		set(t.a, t.b, t.c);
	}

	@Override
	public void recycle() {
		pool.release(this);
	}
}
