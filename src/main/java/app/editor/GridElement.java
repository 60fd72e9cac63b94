package app.editor;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * A pooled draw command (30): a grid on the rectangle with two world corners, in cells along each
 * side that thinner lines cut into parts. The style is kept by reference.
 */
public class GridElement extends Element {

	private Vec corner1 = new Vec();

	private Vec corner2 = new Vec();

	private GridStyle style;

	private int cells;

	private int parts;

	private static StrokePool pool = new StrokePool(new StrokeFactory() {
		public Element create() {
			return new GridElement();
		}
	}, 5, 2000);

	public static GridElement obtain(Vec corner1, Vec corner2, GridStyle style, int cells, int parts) {
		GridElement gr = (GridElement) pool.acquire();
		gr.set(corner1, corner2, style, cells, parts);
		return gr;
	}

	public void set(Vec corner1, Vec corner2, GridStyle style, int cells, int parts) {
		this.corner1.set(corner1);
		this.corner2.set(corner2);
		this.style = style;
		this.cells = cells;
		this.parts = parts;
	}

	@Override
	public int getType() {
		return 30;
	}

	@Override
	public void draw(Graphics2D g, Renderer2 renderer) {
		renderer.drawGrid(g, corner1, corner2, style, cells, parts);
	}

	@Override
	public Element copy() {
		return obtain(corner1, corner2, style, cells, parts);
	}

	@Override
	public void copyFrom(Element other) {
		GridElement gr = (GridElement) other;
		set(gr.corner1, gr.corner2, gr.style, gr.cells, gr.parts);
	}

	@Override
	public void recycle() {
		pool.release(this);
	}
}
