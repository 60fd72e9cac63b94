package de.telnetec.algorithms;

import app.editor.ConstraintBase;
import app.editor.ElementFactory;
import app.editor.Strings;
import app.editor.TextLabel2;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * A text the user writes (TextLabel2), at a free position that is dragged like a free point. Its
 * parents are the elements its text names (@#A, @%A ...), so it is computed after them and goes
 * when they go. In a construction file:
 *
 * <pre>
 * algorithm EditableText() {
 *    setName("t");
 *    setPosition(1.0, 2.0, 1.0);
 *    setText("A is at @%A, $x^2$");
 * }
 * </pre>
 */
public class EditableText extends ConstraintBase {

	public TextLabel2 label;

	/** The source text. */
	public String text = "";

	/** The text as the user is changing it (setEditText); refresh takes it as the text. */
	public String editText;

	/** The width of the text's box in pixels (0: as wide as its lines), until the text is made. */
	public int width;

	public Vec position = new Vec(0, 0, 1);

	public PGElement[] createElements(ElementFactory factory) {
		label = new TextLabel2(factory);
		label.text = text;
		label.setSize(width);
		setParents(label.parse(text));
		elements = new PGElement[] { label };
		return elements;
	}

	public void updateGeometry() {
		label.position.set(position);
	}

	/** Names the text, unless the file named it. */
	@Override
	public void finish() {
		if (label.name == null) {
			label.name = label.freeName();
		}
		super.finish();
	}

	/** Sets the source text; the elements it names become the step's parents. */
	public void setText(String text) {
		this.text = text;
		if (label != null) {
			label.text = text;
			setParents(label.parse(text));
		}
	}

	public void setEditText(String text) {
		editText = text;
	}

	/** The text for the user to change: the one being changed, or the source with the names of now. */
	public String getEditText() {
		return editText != null ? editText : label != null ? label.getEditText() : text;
	}

	public void setWidth(int width) {
		this.width = width;
		if (label != null) {
			label.setSize(width);
		}
	}

	/** Takes the text being changed as the text, computes the text again and shows it. */
	public void refresh() {
		if (editText != null && !editText.equals(text)) {
			setText(editText);
		}
		editText = null;
		if (label != null) {
			compute();
			label.refresh();
		}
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
	public void getValues(Vector v) {
		v.addElement(position);
	}

	@Override
	public void setValues(Vector v) {
		position.set((Vec) v.elementAt(0));
	}

	/** The text, with the elements it names under their names of now, and its width. */
	@Override
	public void write(PrintWriter pw, PGElement el) {
		pw.println("   setText(" + Strings.quote(getEditText()) + ");");
		if (label.width != 0) {
			pw.println("   setWidth(" + label.width + ");");
		}
	}
}
