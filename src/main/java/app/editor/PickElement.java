/*
 * A pooled pick-marker draw command, whose whole state is its type, position and element. obtain
 * takes an instance from the shared pool and sets all three, draw hands them to the renderer's
 * drawPick, copy obtains a second pooled instance with the same values, and recycle returns the
 * instance to the pool.
 */
package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * A pooled draw command: a place where an element can be taken, marked in the highlight colour
 * (500 a dot, 501 a ring, 502 a square).
 */
public class PickElement extends Element {

	private int type;

	private Vec position = new Vec();

	private PGElement element;

	private static StrokePool pool = new StrokePool(new StrokeFactory() {
		public Element create() {
			return new PickElement();
		}
	}, 5, 2000);

	public static PickElement obtain(int type, Vec position, PGElement element) {
		PickElement p = (PickElement) pool.acquire();
		p.type = type;
		p.set(position, element);
		return p;
	}

	public void set(Vec position, PGElement element) {
		this.position.set(position);
		this.element = element;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void draw(Graphics2D g, Renderer2 renderer) {
		renderer.drawPick(g, type, position, element);
	}

	@Override
	public Element copy() {
		// The copy is a separate pooled instance, so each can be recycled on its own.
		return obtain(type, position, element);
	}

	@Override
	public void copyFrom(Element other) {
		PickElement p = (PickElement) other;
		type = p.type;
		set(p.position, p.element);
	}

	@Override
	public void recycle() {
		// The pool may hand this instance out again from obtain, which overwrites its type,
		// position and element.
		pool.release(this);
	}
}
