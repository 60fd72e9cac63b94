package app.editor;

import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * A pooled draw command holding a type code and one Vec (or up to six numbers in its parts): a
 * path point (100), a line (101), a colour (103 pen, 104 fill, 105 line, 106 text, 107 highlight,
 * 111 background; red, green, blue from 0 to 1), the normal (108), a point (109: x, y), a box (25
 * rectangle, 27 ellipse, 110 rounded rectangle: x, w, y, h in re0, im0, re1, im1) or an arc of the
 * path (112, 113 reversed: centre x, y and degrees).
 */
public class VecElement extends Element {

	protected int type;

	protected Vec vec = new Vec();

	private static StrokePool pool = new StrokePool(new StrokeFactory() {
		public Element create() {
			return new VecElement();
		}
	}, 5, 2000);

	public static VecElement obtain(int type, Vec v) {
		VecElement n = (VecElement) pool.acquire();
		n.type = type;
		n.set(v);
		return n;
	}

	public static VecElement obtain(int type, double re0, double re1, double re2) {
		VecElement n = (VecElement) pool.acquire();
		n.type = type;
		n.set(re0, re1, re2);
		return n;
	}

	public static VecElement obtain(int type, double re0, double im0, double re1, double im1, double re2, double im2) {
		VecElement n = (VecElement) pool.acquire();
		n.type = type;
		n.set(re0, im0, re1, im1, re2, im2);
		return n;
	}

	public void set(Vec v) {
		vec.set(v);
	}

	public void set(double re0, double re1, double re2) {
		vec.setReal3(re0, re1, re2);
	}

	public void set(double re0, double im0, double re1, double im1, double re2, double im2) {
		vec.setAll(re0, im0, re1, im1, re2, im2);
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void draw(Graphics2D g, Renderer2 renderer) {
		switch (type) {
		case 100:
			renderer.moveTo(vec);
			break;
		case 101:
			renderer.drawVector(g, vec, null);
			break;
		case 103:
			renderer.setPenColor(vec.re0, vec.re1, vec.re2);
			break;
		case 104:
			renderer.setFillColor(vec.re0, vec.re1, vec.re2);
			break;
		case 105:
			renderer.setLineColor(vec.re0, vec.re1, vec.re2);
			break;
		case 106:
			renderer.setTextColor(vec.re0, vec.re1, vec.re2);
			break;
		case 107:
			renderer.setHighlightColor(vec.re0, vec.re1, vec.re2);
			break;
		case 111:
			renderer.setBackgroundColor(vec.re0, vec.re1, vec.re2);
			break;
		case 108:
			renderer.setNormal(vec);
			break;
		case 109:
			renderer.drawPoint(g, vec.re0, vec.re1);
			break;
		case 25:
		case 27:
		case 110:
			renderer.drawBox(g, type, vec.re0, vec.re1, vec.im0, vec.im1);
			break;
		case 112:
		case 113:
			renderer.arcTo(vec.re0, vec.re1, vec.re2, type == 113);
			break;
		default:
			throw new IllegalStateException("Programming error; unknown type");
		}
	}

	@Override
	public Element copy() {
		return obtain(type, vec);
	}

	@Override
	public void copyFrom(Element other) {
		VecElement source = (VecElement) other;
		this.type = source.type;
		this.vec.set(source.vec);
	}

	@Override
	public void recycle() {
		pool.release(this);
	}

	@Override
	public String toString() {
		return "VecElement[" + type + "," + vec + "]";
	}
}
