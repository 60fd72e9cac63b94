package app.editor;

import de.telnetec.geometry.PGElement;

/**
 * What an element behaviour is made with (ElementFactoryObject.create), or re-targeted with
 * (ElementBehavior.setParams): the element it acts on (the first it names), all the elements it
 * names, and its texts.
 */
public class Parameters {

	public PGElement element;

	public final Selection elements;

	public final String[] args;

	public Parameters(Selection elements, String[] args) {
		this.elements = elements;
		this.args = args;
		this.element = elements.size() > 0 ? elements.get(0) : null;
	}

	/** The named elements that are in the scope (a construction): those deleted since are left out. */
	public Selection getElements(Drawing scope) {
		Selection in = new Selection();
		for (int i = 0; i < elements.size(); i++) {
			if (scope.elementList.contains(elements.get(i))) {
				in.add(elements.get(i));
			}
		}
		return in;
	}
}
