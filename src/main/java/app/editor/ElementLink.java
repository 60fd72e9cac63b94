package app.editor;

import de.telnetec.geometry.PGElement;

/**
 * A reference to an element by the name a file gives it (SceneWriter.loadElement), and the element
 * that name resolved to, if any.
 */
public class ElementLink {

	public final String name;

	public PGElement element;

	public ElementLink(String name) {
		this.name = name;
	}

	public void setElement(PGElement element) {
		this.element = element;
	}
}
