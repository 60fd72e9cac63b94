package de.telnetec.algorithms;

import app.editor.Selection;

/**
 * A step that takes the whole selection, in order, as its parents (the polygon through points).
 */
public interface DefinableSequence {

	public void setupFromTemplate(Selection selection);
}
