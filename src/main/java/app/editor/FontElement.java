/*
 * Each FontElement comes from a shared pool: obtain takes an instance and fills every field
 * through set, and recycle hands it back. copy takes another pooled instance rather than sharing
 * this one. draw passes every field unchanged to the renderer's drawText.
 */
package app.editor;

import java.awt.Graphics2D;

/**
 * A pooled draw command (17): a text at a world point in a font of its own (family, height in
 * points, bold, italic); anchor places it as LabelElement's align does.
 */
public class FontElement extends Element {

	private String text;

	private double x, y;

	private int anchor;

	private double height;

	private boolean bold, italic;

	private String family;

	/**
	 * The factory only makes blank instances; obtain and copyFrom give them their values.
	 */
	private static StrokePool pool = new StrokePool(new StrokeFactory() {
		public Element create() {
			return new FontElement();
		}
	}, 5, 2000);

	public static FontElement obtain(String text, double x, double y, int anchor, double height, boolean bold, boolean italic, String family) {
		FontElement f = (FontElement) pool.acquire();
		f.set(text, x, y, anchor, height, bold, italic, family);
		return f;
	}

	public void set(String text, double x, double y, int anchor, double height, boolean bold, boolean italic, String family) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.anchor = anchor;
		this.height = height;
		this.bold = bold;
		this.italic = italic;
		this.family = family;
	}

	@Override
	public int getType() {
		return 17;
	}

	@Override
	public void draw(Graphics2D g, Renderer2 renderer) {
		renderer.drawText(g, text, x, y, anchor, height, bold, italic, family);
	}

	@Override
	public Element copy() {
		return obtain(text, x, y, anchor, height, bold, italic, family);
	}

	@Override
	public void copyFrom(Element other) {
		// The cast requires other to be a FontElement; any other Element throws a
		// ClassCastException.
		FontElement f = (FontElement) other;
		set(f.text, f.x, f.y, f.anchor, f.height, f.bold, f.italic, f.family);
	}

	@Override
	public void recycle() {
		pool.release(this);
	}
}
