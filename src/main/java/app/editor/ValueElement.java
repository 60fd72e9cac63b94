/*
 * Holds a number and its count of decimals as a pooled draw command. obtain sets both on an
 * element taken from the shared pool, draw passes them to the renderer's drawNumber, and recycle
 * returns the element to the pool.
 */
package app.editor;

import java.awt.Graphics2D;

/**
 * A pooled draw command (701): a number shown with a count of decimals at the path's last point.
 */
public class ValueElement extends Element {

	private int decimals;

	private double value;

	private static StrokePool pool = new StrokePool(new StrokeFactory() {
		public Element create() {
			return new ValueElement();
		}
	}, 5, 2000);

	/**
	 * Reuses a pooled element instead of constructing one, so the element goes back through
	 * recycle once it is no longer needed.
	 */
	public static ValueElement obtain(int decimals, double value) {
		ValueElement v = (ValueElement) pool.acquire();
		v.set(decimals, value);
		return v;
	}

	public void set(int decimals, double value) {
		this.decimals = decimals;
		this.value = value;
	}

	@Override
	public int getType() {
		return 701;
	}

	@Override
	public void draw(Graphics2D g, Renderer2 renderer) {
		renderer.drawNumber(g, decimals, value);
	}

	@Override
	public Element copy() {
		// The copy is a separate pooled element with the same decimals and value.
		return obtain(decimals, value);
	}

	@Override
	public void copyFrom(Element other) {
		// Any Element that is not a ValueElement fails this cast with a ClassCastException.
		ValueElement v = (ValueElement) other;
		set(v.decimals, v.value);
	}

	@Override
	public void recycle() {
		pool.release(this);
	}
}
