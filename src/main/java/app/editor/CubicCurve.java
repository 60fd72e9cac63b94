package app.editor;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public class CubicCurve extends DrawCommand {

	@Override
	public int getTypeCode() {
		return 700;
	}

	@Override
	public void recycle() {
		pool.release(this);
	}
	
	@Override
	public void draw(Graphics2D g2, Painter paintBoxG3) {		
		paintBoxG3.drawCurve(start, control, end, thickness);
	}
	
	public static CubicCurve obtain(Vec start,Vec control, Vec end, double t) {
		// The pool may give back a used instance; setPoints overwrites all of its state.
		CubicCurve ovi = (CubicCurve)pool.acquire();
		ovi.setPoints(start, control, end, t);
		return ovi;
	}
	
	public void setPoints(Vec s, Vec b, Vec e, double t) {
		// The points are copied into the pooled vectors, so callers can reuse their own vectors.
		start.assign(s);
		control.assign(b);
		end.assign(e);
		thickness = t;
	}

	@Override
	public DrawCommand copy() {
		// The copy comes from the pool and must be recycled like any other command.
		return obtain(start, control, end, thickness);
	}

	@Override
	public void copyFrom(DrawCommand other) {
		CubicCurve o = (CubicCurve)other;
		setPoints(o.start, o.control, o.end, o.thickness);
	}
		
	private Vec start = new Vec();
	private Vec control = new Vec();
	private Vec end = new Vec();
	private double thickness;
	
	private static StrokePool pool = new StrokePool(new CommandFactory() {
		public DrawCommand create() {
			return new CubicCurve();
		}
	});
}
