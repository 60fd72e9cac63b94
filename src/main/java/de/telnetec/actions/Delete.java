package de.telnetec.actions;

import app.editor.CommandAction;
import app.editor.GuiUtils;
import app.editor.Task;

import java.awt.event.ActionEvent;

/**
 * Deletes the selected elements and the elements built on them, as one step of the undo history
 * (ElementFactory.deleteSelection), on the job thread. Locked elements are kept, with a message.
 */
public class Delete extends CommandAction {

	public void actionPerformed(ActionEvent e) {
		GuiUtils.submitJob(new Task() {
			public void execute() {
				kernel.deleteSelection();
			}
		});
	}
}
