package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * A pooled draw command (601): the part of a construction element between two of its points (an
 * arc of a conic, a segment of a line; negative takes the other part), in the element's colour.
 */
public class ElementRef extends Element {

	private PGElement element;

	private Vec from = new Vec();

	private Vec to = new Vec();

	private boolean negative;

	private static StrokePool pool = new StrokePool(new StrokeFactory() {
		public Element create() {
			return new ElementRef();
		}
	}, 5, 2000);

	public static ElementRef obtain(PGElement element, Vec from, Vec to, boolean negative) {
		ElementRef r = (ElementRef) pool.acquire();
		r.set(element, from, to, negative);
		return r;
	}

	public void set(PGElement element, Vec from, Vec to, boolean negative) {
		this.element = element;
		this.from.set(from);
		this.to.set(to);
		this.negative = negative;
	}

	@Override
	public int getType() {
		return 601;
	}

	@Override
	public void draw(Graphics2D g, Renderer2 renderer) {
		renderer.drawElementPart(g, element, from, to, negative);
	}

	@Override
	public Element copy() {
		return obtain(element, from, to, negative);
	}

	@Override
	public void copyFrom(Element other) {
		ElementRef r = (ElementRef) other;
		set(r.element, r.from, r.to, r.negative);
	}

	@Override
	public void recycle() {
		pool.release(this);
	}
}
