package app.editor;

import de.telnetec.geometry.PGElement;

/**
 * A deleted element together with the name it had, which DeleteAction gives back to it.
 */
public class NamedElement {

	public final String name;

	public final PGElement element;

	public NamedElement(String name, PGElement element) {
		this.name = name;
		this.element = element;
	}

	@Override
	public String toString() {
		return name;
	}
}
