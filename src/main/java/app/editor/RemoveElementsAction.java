package app.editor;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

/**
 * Takes elements out of a document again: the undo of their addition. Its inverse is the
 * DeleteAction that puts them back under the names they have.
 */
public class RemoveElementsAction extends Command {

	private final ElementFactory doc;

	private final Vector elements;

	public RemoveElementsAction(ElementFactory doc, Vector elements) {
		this.doc = doc;
		this.elements = elements;
	}

	/**
	 * Removes the elements newest first, so each goes before the elements it was built from.
	 */
	@Override
	public boolean execute() {
		if (elements.isEmpty()) {
			return false;
		}
		for (int i = elements.size() - 1; i > -1; i--) {
			doc.removeElement((PGElement) elements.elementAt(i));
		}
		doc.elements.refreshAll();
		ElementFactory.refresher.schedule(doc);
		return true;
	}

	@Override
	public Command inverse() {
		Vector names = new Vector(elements.size());
		for (int i = 0; i < elements.size(); i++) {
			names.addElement(((PGElement) elements.elementAt(i)).name);
		}
		return new DeleteAction(doc, elements, names);
	}

	@Override
	public String toString() {
		return "Removed: " + elements;
	}
}
