package de.telnetec.algorithms;

import app.editor.AlphaElement;
import app.editor.ConstraintBase;
import app.editor.ElementFactory;
import app.editor.PointNode;
import app.editor.Renderer;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

/**
 * The angle at a vertex (parent 1) from one point (parent 0) to another (parent 2), between 0 and
 * 180 degrees, shown as a text beside the vertex (AlphaElement): its value, and its text as the
 * kernel's renderer formats the angle, as in alpha = 45 degrees.
 */
public class AngleValue extends ConstraintBase {

	public AlphaElement alpha;

	public PGElement[] createElements(ElementFactory factory) {
		alpha = new AlphaElement(factory);
		elements = new PGElement[] { alpha };
		return elements;
	}

	public void updateGeometry() {
		Vec a = new Vec(((PointNode) parents[0]).vector).normalizeThird();
		Vec b = new Vec(((PointNode) parents[1]).vector).normalizeThird();
		Vec c = new Vec(((PointNode) parents[2]).vector).normalizeThird();
		double ux = a.re0 - b.re0, uy = a.re1 - b.re1, vx = c.re0 - b.re0, vy = c.re1 - b.re1;
		double angle = Math.abs(Math.atan2(ux * vy - uy * vx, ux * vx + uy * vy));
		alpha.value.setRect(angle, 0);
		alpha.value.flag = 3;
		StringBuffer sb = new StringBuffer(alpha.getSymbol()).append(" = ");
		(kernel != null ? kernel.evalContext : Renderer.DEFAULT).appendValue(sb, alpha.value);
		alpha.text = sb.toString();
		// beside the vertex, a unit into the angle
		double lu = Math.hypot(ux, uy), lv = Math.hypot(vx, vy);
		double bx = (lu > 0 ? ux / lu : 0) + (lv > 0 ? vx / lv : 0), by = (lu > 0 ? uy / lu : 0) + (lv > 0 ? vy / lv : 0);
		double lb = Math.hypot(bx, by);
		alpha.position.setReal3(b.re0 + (lb > 1e-9 ? bx / lb : 0), b.re1 + (lb > 1e-9 ? by / lb : 0), 1);
	}

	/** Names the angle, unless the file named it. */
	@Override
	public void finish() {
		if (alpha.name == null) {
			alpha.name = alpha.freeName();
		}
		super.finish();
	}
}
