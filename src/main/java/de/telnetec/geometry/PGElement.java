package de.telnetec.geometry;

import app.editor.Coords;
import app.editor.ElementFactory;
import app.editor.IdGenerator;
import app.editor.Operation;
import app.editor.Stroke;

/**
 * A construction element (point, line, conic ...), computed by its operation from its parents. The
 * kernel keeps the bookkeeping flags: registered (shown in the ports), internal (never shown),
 * displayed, in-macro (a step of a macro not yet added for real).
 */
public class PGElement {

	/** Passed to Drawing.select to select every element. */
	public static final int ALL = -1;

	public String name;

	public Coords coords = Coords.DEFAULT;

	public Operation operation;

	public boolean internal;

	public boolean registered;

	public boolean displayed;

	public boolean selected;

	public Stroke path;

	private boolean inMacro;

	private boolean active = true;

	private Object attachment;

	private ElementFactory kernel;

	/**
	 * Gives the element coordinates of its own, if it still shares Coords.DEFAULT, and the next id.
	 */
	public void assignId(IdGenerator ids) {
		if (coords == Coords.DEFAULT) {
			coords = new Coords();
		}
		coords.id = ids.nextId();
	}

	public void setCoords(Coords c) {
		coords = c;
	}

	public boolean isInMacro() {
		return inMacro;
	}

	public void setInMacro(boolean inMacro) {
		this.inMacro = inMacro;
	}

	public void setMarked(boolean marked) {
		if (coords == Coords.DEFAULT) {
			coords = new Coords();
		}
		coords.marked = marked;
	}

	public boolean isMarked() {
		return coords.marked;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	/** An element is derived when an operation computes it from parents. */
	public boolean isDerived() {
		return operation != null && operation.getInputs().length > 0;
	}

	/** The behaviour (mass, wall ...) attached to the element, if any. */
	public Object getAttachment() {
		return attachment;
	}

	public void setAttachment(Object attachment) {
		this.attachment = attachment;
	}

	public void attach(ElementFactory kernel) {
		this.kernel = kernel;
	}

	public ElementFactory getKernel() {
		return kernel;
	}

	/** The element was matched by an equal one being added again: it becomes active again. */
	public void reuse() {
		active = true;
	}

	public Operation getOrigin() {
		return operation;
	}

	public void setPath(Stroke path, Object unused) {
		this.path = path;
	}

	@Override
	public String toString() {
		return name == null ? super.toString() : name;
	}
}
