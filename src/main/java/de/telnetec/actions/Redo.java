package de.telnetec.actions;

import app.editor.CommandAction;

import java.awt.event.ActionEvent;

/**
 * Does again the step the last undo took back (UndoManager.redo), on the job thread; new work
 * after an undo leaves nothing to redo.
 */
public class Redo extends CommandAction {

	public void actionPerformed(ActionEvent e) {
		Undo.run(kernel, false);
	}
}
