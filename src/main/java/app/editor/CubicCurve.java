/*
 * Describes a curve element by start, control and end points plus a thickness, with instances
 * reused through a shared StrokePool. obtain takes an instance from the pool and fills it, recycle
 * hands it back, and draw forwards the points to Renderer2.drawCurve.
 */
package app.editor;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public class CubicCurve extends Element {

	@Override
	public int getType() {
		return 700;
	}

	@Override
	public void recycle() {
		pool.release(this);
	}
	
	@Override
	public void draw(Graphics2D g2, Renderer2 paintBoxG3) {		
		paintBoxG3.drawCurve(start, control, end, thickness);
	}
	
	public static CubicCurve obtain(Vec start,Vec control, Vec end, double t) {
		CubicCurve ovi = (CubicCurve)pool.acquire();
		ovi.setPoints(start, control, end, t);
		return ovi;
	}
	
	public void setPoints(Vec s, Vec b, Vec e, double t) {
		start.set(s);
		control.set(b);
		end.set(e);
		thickness = t;
	}

	@Override
	public Element copy() {
		// A copy is a fresh pooled instance filled with this curve's points, not a clone.
		return obtain(start, control, end, thickness);
	}

	@Override
	public void copyFrom(Element other) {
		CubicCurve o = (CubicCurve)other;
		setPoints(o.start, o.control, o.end, o.thickness);
	}
		
	private Vec start = new Vec();
	private Vec control = new Vec();
	private Vec end = new Vec();
	private double thickness;
	
	/**
	 * The pool creates new empty curves through this factory when it has none to hand out.
	 */
	private static StrokePool pool = new StrokePool(new StrokeFactory() {
		public Element create() {
			return new CubicCurve();
		}
	});
}
