package de.telnetec.algorithms;

import app.editor.Circle;
import app.editor.ConstraintBase;
import app.editor.Edge;
import app.editor.ElementFactory;
import app.editor.ElementReference;
import app.editor.Line;
import app.editor.PointNode;
import app.editor.Selection;
import app.editor.TransformElement;

import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.io.PrintWriter;

/**
 * The image of an element (parent 1: a point, a line or segment, a conic) under a transformation
 * (parent 0, a TransformElement): an element of the same kind, except that a Moebius map takes a
 * line or a circle to a circle. With inverse set the transformation is applied backward. A click
 * on the transformation makes one for each selected element (TransformElement.transformAll); in a
 * construction file it is the block
 *
 * <pre>
 * algorithm Transform(t, A) {
 *    setName("A'");
 *    setProperty("INVERSE", 1);
 * }
 * </pre>
 */
public class Transform extends ConstraintBase implements Definable {

	/** The transformation is applied backward (its inverse). */
	public boolean inverse;

	private final Vec a = new Vec(), b = new Vec(), c = new Vec();

	public PGElement[] createElements(ElementFactory factory) {
		TransformElement t = (TransformElement) parents[0];
		PGElement source = parents[1], image;
		if (source instanceof ElementReference) {
			image = new ElementReference(factory);
		} else if (source instanceof Edge && t.mapsLines()) {
			image = new Edge(factory);
		} else if (source instanceof Line && t.mapsLines()) {
			image = new Line(factory);
		} else {
			image = new Circle(factory);
		}
		elements = new PGElement[] { image };
		return elements;
	}

	/**
	 * Computes the image into the output (elements[0], which may have been replaced by an element
	 * of the same kind: the orbit of a generator, MTransform, writes its images so).
	 */
	public void updateGeometry() {
		TransformElement t = (TransformElement) parents[0];
		PGElement source = parents[1], image = elements[0];
		if (image instanceof ElementReference) {
			t.mapPoint(((PointNode) source).vector, ((PointNode) image).vector, inverse);
			((PointNode) image).vector.normalizeByLargest();
		} else if (image instanceof Line) {
			t.mapLine(((PointNode) source).vector, ((PointNode) image).vector, inverse);
			((PointNode) image).vector.normalizeByLargest();
			if (image instanceof Edge) {
				t.mapPoint(((Edge) source).startVertex, ((Edge) image).startVertex, inverse);
				t.mapPoint(((Edge) source).endVertex, ((Edge) image).endVertex, inverse);
				((Edge) image).startVertex.normalizeThird();
				((Edge) image).endVertex.normalizeThird();
			}
		} else if (source instanceof Line) {
			// a Moebius map: the circle through the images of three points of the line
			Vec l = ((PointNode) source).vector;
			a.setCross(l, Vec.unitX);
			b.setCross(l, Vec.unitY);
			c.set(a).add(b);
			if (source instanceof Edge) {
				a.set(((Edge) source).startVertex);
				b.set(((Edge) source).endVertex);
			}
			t.mapPoint(a, a, inverse);
			t.mapPoint(b, b, inverse);
			t.mapPoint(c, c, inverse);
			Circle.through(a, b, c, Euclidean.CIRCLE_POINT_I, Euclidean.CIRCLE_POINT_J, ((Circle) image).matrix);
			((Circle) image).isCircle = true;
		} else {
			Circle conic = (Circle) source;
			if (!t.mapConic(conic, ((Circle) image).matrix, inverse)) {
				((Circle) image).matrix.setZero();
			}
			Circle.normalize(((Circle) image).matrix);
			((Circle) image).isCircle = conic.isCircle && t.keepsCircles();
		}
	}

	/** The transformation applied (parent 0), the element it is applied to (parent 1). */
	public void setResult(PGElement transformation) {
		parents[0] = transformation;
	}

	public void setSource(PGElement source) {
		parents[1] = source;
	}

	/** Computes the image again. */
	public void execute() {
		compute();
	}

	/** A transformation first, then an element it can map. */
	public boolean isValidFor(Selection s) {
		return s.size() == 2 && s.get(0) instanceof TransformElement && s.get(0).acceptsSource(s.get(1));
	}

	/** 1 while no transformation is chosen, 2 while the element to map is missing, 0 when complete. */
	public int classify(Selection s) {
		if (s.size() == 0 || !(s.get(0) instanceof TransformElement)) {
			return 1;
		}
		return s.size() < 2 ? 2 : 0;
	}

	public void setupFromTemplate(Selection s) {
		setParents(new PGElement[] { s.get(0), s.get(1) });
	}

	public void setValue(String name, Complex value) {
		if (!name.equals("INVERSE")) {
			super.setValue(name, value);
		}
		inverse = value.re != 0;
	}

	public void write(PrintWriter pw, PGElement el) {
		if (inverse) {
			writeProperty(pw, el, "INVERSE", 1);
		}
	}
}
