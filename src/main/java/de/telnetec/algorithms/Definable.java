package de.telnetec.algorithms;

import app.editor.Selection;

/**
 * A step that can be defined from the user's selection: classify sorts the selection into one of
 * the step's cases, isValidFor tells whether it fits, setupFromTemplate takes the parents from it.
 */
public interface Definable {

	public int classify(Selection s);

	public boolean isValidFor(Selection s);

	public void setupFromTemplate(Selection selection);
}
