/*
 * Keeps one output point on a parent line, either projected from a free position onto a plain line
 * or placed by a ratio between the two vertices of an Edge. setParents picks the mode from the
 * parent's class, and createElements makes the output point. updateGeometry turns the stored
 * position or ratio into that point's vector. Dragging runs through setDragVector, startDragging
 * and recalculate, which fill base and direction. setRatio and updateFromDirection then set
 * position and mark it pending, so the next updateGeometry projects it even in segment mode.
 */
package de.telnetec.algorithms;

import app.editor.AttributeDef;
import app.editor.BoundedItem;
import app.editor.UnsupportedAttributeException;
import app.editor.AttributedNode;
import app.editor.Command;
import app.editor.ConstraintBase;
import app.editor.AttributeDef;
import app.editor.Edge;
import app.editor.ElementFactory;
import app.editor.ElementReference;
import app.editor.EvaluationException;
import app.editor.Line;
import app.editor.PathTransform;
import app.editor.PointNode;
import app.editor.Renderer;
import app.editor.SimpleCommand;
import app.editor.StateLoader;
import app.editor.StateSaver;
import app.editor.Symmetric;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.io.PrintWriter;
import java.util.Vector;

public class PointOnLine extends ConstraintBase implements AttributedNode, PathTransform {
	/**
	 * Output point, aliased to elements[0] by createElements; its vector is overwritten on every
	 * update.
	 */
	public ElementReference point;
	public PointNode line;
	/**
	 * Starts as SEGMENT (1). setParents sets it to SEGMENT for an Edge parent and to LINE for any
	 * other parent.
	 */
	public int type = 1;
	public final static int LINE = 0, SEGMENT = 1;
	/**
	 * True only for an Edge parent; lets recalculate snap direction to the line's end or start
	 * bound when the ratio leaves 0..1.
	 */
	public boolean clampToSegment;
	/**
	 * Set by setRatio and updateFromDirection; forces the projection branch of updateGeometry
	 * once, and that method then clears it.
	 */
	public boolean pending;
	public Complex intersection = new Complex(), scratch = new Complex();
	public boolean dragging;

	public Vec base = new Vec(), direction = new Vec(), lineStart = new Vec(),
			lineEnd = new Vec(), pointVec = new Vec(), dragVector = new Vec();
	public final Vec tmpVec = new Vec();
	public Vec position = new Vec();
	public Complex ratio = new Complex();

	public Vec2 intersectionPoint = new Vec2();
	
	public PointNode getLine() {
		return line;
	}

	/**
	 * Formats a move as moveto(name,x), using the name of the constraint's first output element.
	 */
	public static final BoundedItem moveTo = new AttributeDef(0, 0, 1, 108) {
		@Override
		public String format(ElementFactory ef, String x, AttributedNode a) {
			PGElement el = ((ConstraintBase) a).elements[0];
			return "moveto(" + ((PGElement) el).name + "," + x + ")";
		}
	};

	/**
	 * One Vector shared by every instance; getAttributeList hands out this same object.
	 */
	public static Vector prototypes = new Vector();
	static {
		prototypes.add(moveTo);
	}

	@Override
	public Vector getAttributeList() {
		return prototypes;
	}

	@Override
	public Object evaluate(BoundedItem k, Renderer r)
			throws UnsupportedAttributeException {
		switch (k.getId()) {
		// Only id 108 is handled; any other id falls through to the exception. Position is printed
		// short when there is no owner, else with a renderer format.
		case 108:
			if (owner == null) {
				return position.formatShort();
			} else {
				return position.toTextFormatted(Renderer.formats[6]);
			}
		}
		throw new UnsupportedAttributeException(this, k, null);
	}

	@Override
	public void syncPosition() {
		position.assign(point.vector);
	}

	public void updateRatioPoint() {
		if (line instanceof Edge) {
			Edge edge = (Edge) line;
			edge.locate(point.vector,
					intersectionPoint);
			// Edge.locate fills a 2D point whose components become the complex ratio.
			ratio.setFromVec2(intersectionPoint);
		} else {
			computeRatio();
		}
	}

	/**
	 * Needs line.operation to have PointNode parents at [0] and [1]. If the start is at infinity
	 * and ratio is non-zero, ratio becomes 1. If the end is at infinity, ratio becomes 0.
	 */
	public void computeRatio() {
		lineStart.set(((PointNode) line.operation.getInputs()[0]).vector);
		lineEnd.set(((PointNode) line.operation.getInputs()[1]).vector).normalizeThird();
		if (!lineStart.isLastNearZero() || ratio.isZero()) {
			if (!lineEnd.isLastNearZero()) {
				// pointVec and lineEnd are both normalized the same way, so a point equal to the
				// end gives two identical triple products and a ratio of exactly 1.
				pointVec.set(point.vector).normalizeThird();
				intersection.setTripleVec(lineStart, lineEnd, line.vector);
				ratio.setTripleVec(lineStart, pointVec, line.vector);
				ratio.divide(intersection);
			} else {
				ratio.setReal(0.0);
			}
		} else
			ratio.setReal(1.0);
	}

	public void updateGeometry() {
		if (type == LINE || pending) {
			// The perpendicular to the line through position, combined with the line by product,
			// gives the point on the line; the point takes the line's status.
			geometry.perpendicular(line.vector, position, tmpVec);
			point.vector.product(tmpVec, line.vector).status = line.vector.status;
			if (line.operation instanceof Symmetric) {
				if (((Symmetric) line.operation).isSymmetric()) {
					// Keeps ratio in step with the projected point, so a later segment update
					// starts from where the projection put it.
					updateRatioPoint();
				}
			}
		} else if (type == SEGMENT) {
			double d = 1 - ratio.re;
			Edge edge = (Edge) line;
			point.vector.lerp(edge.startVertex, edge.endVertex, ratio.re);
			point.vector.normalize();
		}
		// Cleared in both branches, so a pending position is applied at most once.
		pending = false;
	}

	public void setRatio(Complex ratio) {
		pending = true;
		// The parameter shadows the field, so the stored ratio is left as is; position becomes
		// direction times the given complex, plus base.
		position.set(direction).mulComplex(ratio).add(base);
		position.normalize();
	}

	public void updateFromDirection() {
		pending = true;
		position.set(direction);
	}

	public void setDragVector(PGElement el, Vec v) {
		dragVector.set(v);
		// A new drag vector turns dragging off, so the next recalculate takes direction from it
		// rather than from base.
		dragging = false;
	}

	public void recalculate() {
		base.set(point.vector).normalize();
		if (dragging) {
			// While dragging, direction is base scaled to 0.02 of its size; otherwise it comes
			// from the drag vector.
			direction.set(base).scale(0.02);
		} else {
			direction.set(dragVector).normalize();
			if (line.operation instanceof Symmetric) {
				if (((Symmetric) line.operation).isSymmetric()) {
					geometry.perpendicular(line.vector, direction, tmpVec);
					point.vector.product(tmpVec, line.vector).status = line.vector.status;
					updateRatioPoint();
					// Clamping casts line to Line; a ratio above 1 snaps direction to the end
					// bound, below 0 to the start bound.
					if (clampToSegment && ratio.re > 1) {
						direction.set(((Line) line).getEndBound());
					}
					if (clampToSegment && ratio.re < 0) {
						direction.set(((Line) line).getStartBound());
					}
				}
			}
		}
	}

	public void startDragging() {
		dragging = true;
	}

	/**
	 * Puts the point where the line passes v (Locus runs it along the line): on a segment at v's
	 * ratio along it, on a line at the foot of the perpendicular from v.
	 */
	public void apply(PointNode driver, Vec v) {
		// Neither branch moves the point; updateGeometry must run afterwards to apply the new
		// ratio or position.
		if (type == SEGMENT) {
			((Edge) line).locate(v, intersectionPoint);
			ratio.setFromVec2(intersectionPoint);
		} else {
			position.set(v);
		}
	}

	public PGElement[] createElements(ElementFactory ef) {
		elements = new PGElement[] { new ElementReference(ef) };
		point = (ElementReference) elements[0];
		point.operation = this;

		return elements;
	}

	@Override
	public void setParents(PGElement parents[]) {
		super.setParents(parents);
		// A parent that is not a PointNode throws here; the exception is printed and line keeps
		// its former value.
		try {
			line = (PointNode) this.parents[0];
			// type and clampToSegment both follow only from whether the parent is an Edge.
			if (!(this.parents[0] instanceof Edge)) {
				type = LINE;
				clampToSegment = false;
			}
			if (this.parents[0] instanceof Edge) {
				type = SEGMENT;
				clampToSegment = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void transferState(StateSaver pss, StateLoader pls) {
		super.transferState(pss, pls);
		// Position and then ratio in both directions, after the superclass state; a reader must
		// follow the same order.
		pss.save(position);
		pss.save(ratio);
		pls.load(position);
		pls.load(ratio);
	}

	@Override
	public void transferStateAlt(StateSaver pss, StateLoader pls) {
		super.transferStateAlt(pss, pls);
		pls.loadInto(position);
		pls.loadInto(ratio);
	}

	@Override
	public void addCommands(Vector v, PGElement el) {
		SimpleCommand comm = new SimpleCommand();
		// The command covers the line parent and the point output and carries el's attributes; it
		// runs at once and is then queued in v.
		comm.setElements(new PGElement[] { parents[0], elements[0] });
		comm.setAttributes(el.attributes);
		comm.execute();
		v.addElement(comm);
	}

	@Override
	public boolean isDraggable() {
		return true;
	}

	@Override
	public int getParentCount() {
		return 1;
	}

	@Override
	public void setValues(Vector v) {
		// Expects a Vec at index 0, the shape getValues produces.
		position.set(((Vec) v.elementAt(0)));
	}

	@Override
	public void getValues(Vector v) {
		// Adds the live position object itself.
		v.addElement(position);
	}

	@Override
	public void write(PrintWriter pw, PGElement el) {
		// TYPE is written before RATIO, so when read back in order setValue knows the type before
		// RATIO triggers updateGeometry.
		writeProperty(pw, el, "TYPE", type);
		writeProperty(pw, el, "RATIO", ratio);
	}

	@Override
	public void setValue(String name, Complex value) {
		if (name.equals("TYPE"))
			type = (int) value.re;
		if (name.equals("RATIO")) {
			ratio.assign(value);
			// Applies the ratio at once; with type LINE and nothing pending, the projection branch
			// runs instead and the ratio does not move the point.
			updateGeometry();
		}
	}

	@Override
	public String render(Renderer r) {
		StringBuffer renderedElement = new StringBuffer();
		renderedElement.append(super.render(r)).append(";");
		// Output is the superclass text and a semicolon, then the ratio for segments or the
		// position for lines.
		if (type == SEGMENT)
			renderedElement.append(ratio.format());
		if (type == LINE)
			renderedElement.append(position.formatShort());
		return renderedElement.toString();
	}

	public boolean sharesParentWith(ConstraintBase c) {
		// Compares first parents by identity with ==.
		return c instanceof PointOnLine && c.getParents()[0] == parents[0];
	}
}
