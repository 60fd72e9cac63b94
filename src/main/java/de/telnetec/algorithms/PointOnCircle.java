package de.telnetec.algorithms;

import app.editor.Circle;
import app.editor.ConstraintBase;
import app.editor.ElementFactory;
import app.editor.ElementReference;
import app.editor.PathTransform;
import app.editor.PointNode;
import app.editor.StateLoader;
import app.editor.StateSaver;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * Keeps one point (elements[0]) on its parent circle: the point of the circle nearest to position,
 * the place the point was dragged to (or set in the file). A point at infinity as position stands
 * for its direction from the centre. A locus (Locus) runs the point round the circle with apply.
 */
public class PointOnCircle extends ConstraintBase implements PathTransform {

	public ElementReference point;

	public Circle circle;

	/** Where the point is wanted. */
	public Vec position = new Vec(1, 0, 1);

	public PGElement[] createElements(ElementFactory factory) {
		point = new ElementReference(factory);
		elements = new PGElement[] { point };
		return elements;
	}

	@Override
	public void setParents(PGElement[] parents) {
		super.setParents(parents);
		circle = (Circle) parents[0];
	}

	/**
	 * The circle a(x² + y²) + 2dx + 2ey + f = 0 has its centre at (-d/a, -e/a) and the squared
	 * radius cx² + cy² - f/a; the point is the centre plus the radius towards position. A conic
	 * that is no real circle leaves the point undefined.
	 */
	public void updateGeometry() {
		double a = circle.matrix.re00;
		double cx = -circle.matrix.re02 / a, cy = -circle.matrix.re12 / a;
		double r = Math.sqrt(cx * cx + cy * cy - circle.matrix.re22 / a);
		double dx = position.re0 - cx * position.re2, dy = position.re1 - cy * position.re2;
		if (position.re2 < 0) {
			dx = -dx;
			dy = -dy;
		}
		double d = Math.sqrt(dx * dx + dy * dy);
		if (d == 0) {
			dx = d = 1;
		}
		point.vector.setReal3(cx + r * dx / d, cy + r * dy / d, 1);
	}

	public void apply(PointNode driver, Vec v) {
		position.set(v);
	}

	@Override
	public boolean isDraggable() {
		return true;
	}

	@Override
	public void setDragVector(PGElement el, Vec v) {
		position.set(v);
	}

	@Override
	public int getParentCount() {
		return 1;
	}

	@Override
	public void getValues(Vector v) {
		v.addElement(position);
	}

	@Override
	public void setValues(Vector v) {
		position.set((Vec) v.elementAt(0));
	}

	@Override
	public void transferState(StateSaver pss, StateLoader pls) {
		super.transferState(pss, pls);
		pss.save(position);
		pls.load(position);
	}

	@Override
	public void transferStateAlt(StateSaver pss, StateLoader pls) {
		super.transferStateAlt(pss, pls);
		pls.loadInto(position);
	}
}
