/*
 * Draws a text label at a point, as a pooled draw command: obtain takes an instance from the
 * shared pool and sets its position and text, draw passes them to the renderer, and recycle
 * returns the instance for reuse.
 */
package app.editor;

import java.awt.Graphics2D;

/**
 * A pooled draw command (33): a label at a world point, drawn offset from it.
 */
public class TextElement2 extends Element {

	private double x, y;

	private String text;

	private static StrokePool pool = new StrokePool(new StrokeFactory() {
		public Element create() {
			return new TextElement2();
		}
	}, 5, 2000);

	/**
	 * Sets all three fields, so nothing is left over from the instance's earlier use.
	 */
	public static TextElement2 obtain(double x, double y, String text) {
		TextElement2 t = (TextElement2) pool.acquire();
		t.setPosition(x, y);
		t.setText(text);
		return t;
	}

	public void setPosition(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public int getType() {
		return 33;
	}

	@Override
	public void draw(Graphics2D g, Renderer2 renderer) {
		renderer.drawLabel(g, x, y, text);
	}

	@Override
	public Element copy() {
		return obtain(x, y, text);
	}

	@Override
	public void copyFrom(Element other) {
		TextElement2 t = (TextElement2) other;
		setPosition(t.x, t.y);
		setText(t.text);
	}

	/**
	 * obtain may hand this instance out again afterward, so the caller must stop using it.
	 */
	@Override
	public void recycle() {
		pool.release(this);
	}
}
