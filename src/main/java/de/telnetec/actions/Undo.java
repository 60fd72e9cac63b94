package de.telnetec.actions;

import app.editor.CommandAction;
import app.editor.ElementFactory;
import app.editor.ErrorReporter;
import app.editor.GuiUtils;
import app.editor.Job;
import app.editor.Translations;

import java.awt.event.ActionEvent;

/**
 * Takes back the last step of the construction's undo history (UndoManager.undo). The undo runs
 * on the job thread while the toolbar waits for it; with nothing to undo the status line says so.
 */
public class Undo extends CommandAction {

	public void actionPerformed(ActionEvent e) {
		run(kernel, true);
	}

	/** Runs an undo, or with undo false a redo, on the job thread and waits for it. */
	static void run(final ElementFactory kernel, final boolean undo) {
		Object done = GuiUtils.runJobBlocking(new Job() {
			public void execute() {
				// A failure is handed back, since the waiting toolbar would not learn of it otherwise.
				try {
					result = undo ? kernel.commandQueue.undo() : kernel.commandQueue.redo();
				} catch (RuntimeException ex) {
					result = ex;
				}
			}
		});
		if (done instanceof RuntimeException) {
			ErrorReporter.report((RuntimeException) done, false, null);
		} else if (!Boolean.TRUE.equals(done)) {
			kernel.showStatus2(Translations.message(undo ? "nothingToUndo" : "nothingToRedo"));
		}
	}
}
