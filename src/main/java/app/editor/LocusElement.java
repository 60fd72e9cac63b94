package app.editor;

import de.telnetec.geometry.PGElement;

/**
 * A locus: the curve a point runs along (or the curve a line touches, its envelope) while the
 * driver of its step (Locus) goes along its path. The curve is not kept here: the locus's view in
 * each port (LocusTracer) traces the construction and draws it.
 */
public class LocusElement extends PGElement {

	/** The kernel whose construction the locus traces. */
	public ElementFactory factory;

	/** The traced element is a line: the view draws the curve the lines touch. */
	public boolean conicTarget;

	/** Set each time the step is computed: the views trace the locus again before they draw it. */
	public boolean needsUpdate = true;

	/**
	 * The kernel runs Draw scripts, which the steps after the driver do not cover: each step of a
	 * trace runs them too (ElementFactory.addStep), and the locus is traced again even while its
	 * own driver is dragged. isDirty keeps it up to date.
	 */
	public boolean dirty;

	/** The view draws a copy of the traced element at each step of the trace instead of a curve. */
	public boolean childrenOnly;

	/** The copies take the traced element's look, with the locus's colour, point size and line width. */
	public boolean useChildFrame;

	/** How many points (or copies) a fast trace aims at; the views adapt their step to it. */
	public int targetCount = 100;

	public LocusElement(ElementFactory factory) {
		super(factory);
		this.factory = factory;
		Coords c = ownCoords();
		c.color = 3;
		c.lineSize = 1;
	}

	/** Whether the kernel runs Draw scripts (dirty, which this sets). */
	public boolean isDirty() {
		dirty = factory != null && factory.assignments != null && !factory.assignments.getScripts("Draw").isEmpty();
		return dirty;
	}

	public boolean isChildrenOnly() {
		return childrenOnly;
	}

	public int getTargetCount() {
		return targetCount;
	}

	@Override
	public BaseElement accept(HandleFactory factory) {
		return factory.create(this);
	}
}
