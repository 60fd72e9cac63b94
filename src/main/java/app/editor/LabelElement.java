/*
 * Text draw command (type 15) that the renderer places at a world point with an alignment; obtain
 * takes an instance from a shared pool and fills it, copy obtains another filled the same way, and
 * recycle hands it back to the pool.
 */
package app.editor;

import java.awt.Graphics2D;

/**
 * A pooled draw command (15): a text at a world point; align 0 starts it there, 1 centres it, 2
 * ends it there.
 */
public class LabelElement extends Element {

	private String text;

	private double x, y;

	private int align;

	private static StrokePool pool = new StrokePool(new StrokeFactory() {
		public Element create() {
			return new LabelElement();
		}
	}, 5, 2000);

	public static LabelElement obtain(String text, double x, double y, int align) {
		LabelElement l = (LabelElement) pool.acquire();
		l.set(text, x, y, align);
		return l;
	}

	public void set(String text, double x, double y, int align) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.align = align;
	}

	@Override
	public int getType() {
		return 15;
	}

	@Override
	public void draw(Graphics2D g, Renderer2 renderer) {
		renderer.drawText(g, text, x, y, align);
	}

	@Override
	public Element copy() {
		return obtain(text, x, y, align);
	}

	@Override
	public void copyFrom(Element other) {
		// The cast throws ClassCastException if other is not a LabelElement.
		LabelElement l = (LabelElement) other;
		set(l.text, l.x, l.y, l.align);
	}

	@Override
	public void recycle() {
		pool.release(this);
	}
}
