package app.editor;

import de.telnetec.geometry.Euclidean;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

/**
 * A segment: the part of its line between startVertex and endVertex. offset is the linear form
 * (a line) that fixes which of the two parts is meant: the part that does not cross it. In the
 * Euclidean plane it is the line at infinity, and the vertices are kept with offset · v = 1.
 */
public class Edge extends Line {

	public final Vec startVertex = new Vec(0, 0, 1);

	public final Vec endVertex = new Vec(0, 0, 1);

	public final Vec offset = new Vec(Euclidean.LINE_AT_INFINITY);

	public Edge(ElementFactory factory) {
		super(factory);
	}

	@Override
	public Vec getStartBound() {
		return startVertex;
	}

	@Override
	public Vec getEndBound() {
		return endVertex;
	}

	/**
	 * Where the point p lies along the segment, as the pair (z1, z2) whose ratio z2 / (z1 + z2) is 0
	 * at the start, 1 at the end and t at (1 - t) start + t end (Complex.setFromVec2). With q the
	 * line's vector read as a point off the line, z1 = det(p, end, q) f(start) and z2 = det(start, p,
	 * q) f(end), f being offset.
	 */
	public void locate(Vec p, Vec2 out) {
		Complex z1 = new Complex().setTripleVec(p, endVertex, vector)
				.multiply(new Complex().setProductVec(offset, startVertex));
		Complex z2 = new Complex().setTripleVec(startVertex, p, vector)
				.multiply(new Complex().setProductVec(offset, endVertex));
		out.re0 = z1.re;
		out.im0 = z1.im;
		out.re1 = z2.re;
		out.im1 = z2.im;
		out.status = 0;
	}

	/** The segment's arrow, null for none (setArrow in its step's block). */
	public ArrowStyle arrow;

	public BaseElement accept(HandleFactory factory) {
		return factory.create(this);
	}
}
