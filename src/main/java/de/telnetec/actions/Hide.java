package de.telnetec.actions;

import app.editor.CommandAction;
import app.editor.CommandList;
import app.editor.ElementFactory;
import app.editor.GuiUtils;
import app.editor.Task;
import app.editor.ToggleElementAction;
import de.telnetec.geometry.PGElement;

import java.awt.event.ActionEvent;

/**
 * Hides the selected elements that are shown and shows those that are hidden, as one step of the
 * undo history (a ToggleElementAction for each), on the job thread. Hidden elements stay
 * selected, so the action shows them again.
 */
public class Hide extends CommandAction {

	public void actionPerformed(ActionEvent e) {
		GuiUtils.submitJob(new Task() {
			public void execute() {
				toggle(kernel);
			}
		});
	}

	public static void toggle(ElementFactory kernel) {
		CommandList back = new CommandList("Visibility");
		for (PGElement el : kernel.scene.elementList.getSelection()) {
			back.add(new ToggleElementAction(el, el.visible, !el.visible));
			el.setVisible(!el.visible);
		}
		kernel.commandQueue.commit(back);
		kernel.elements.repaintAll();
	}
}
