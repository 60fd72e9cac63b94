package app.editor;

import de.telnetec.geometry.PGElement;

/**
 * A name or string argument as a construction file or script passes it: its text and, where the
 * text names an element, that element. AttributedNode.setAttribute gets an attribute's name and
 * value in this form.
 */
public class ScriptValue {

	public String text;

	public PGElement element;

	public ScriptValue(String text) {
		this(text, null);
	}

	public ScriptValue(String text, PGElement element) {
		this.text = text;
		this.element = element;
	}

	@Override
	public String toString() {
		return text;
	}
}
