package app.editor;

import java.util.Vector;

/**
 * The message a collaboration session sends for a deletion: the document and the deleted
 * elements with their names (NamedElement), so that the others can restore them when it is undone.
 */
public class RestoreEvent {

	public final ElementFactory doc;

	public final Vector elements;

	public RestoreEvent(ElementFactory doc, Vector elements) {
		this.doc = doc;
		this.elements = elements;
	}

	@Override
	public String toString() {
		return "Restore " + elements + " in " + doc.kernelId;
	}
}
