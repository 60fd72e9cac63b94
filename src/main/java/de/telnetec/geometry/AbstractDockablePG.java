package de.telnetec.geometry;

import app.editor.ElementFactory;

/**
 * An element that belongs to the document itself rather than being a point or curve of the
 * construction (a text, a basis, a transformation generator); document is the kernel it is made
 * for.
 */
public class AbstractDockablePG extends PGElement {

	public final ElementFactory document;

	public AbstractDockablePG(ElementFactory document) {
		super(document);
		this.document = document;
	}
}
