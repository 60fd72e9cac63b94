package de.telnetec.actions;

import app.editor.CommandAction;
import app.editor.DefaultWindow;
import app.editor.DialogFactory;
import app.editor.DialogWindow;
import app.editor.DrawingCanvas;
import app.editor.PersistentDialog;
import app.editor.WindowRegistry;

import java.awt.event.ActionEvent;

/**
 * Opens the board of the kernel's hardware blocks (DrawingCanvas) in the dialog "Hardware", or
 * brings it to the front when it is open.
 */
public class Hardware extends CommandAction {

	public void actionPerformed(ActionEvent e) {
		DialogWindow open = WindowRegistry.find("Hardware");
		if (open != null) {
			open.setVisible(true);
			open.toFront();
			return;
		}
		DialogWindow dialog = DialogFactory.create(DefaultWindow.getFrame(), "Hardware");
		dialog.addComponent("Mn", new DrawingCanvas(kernel));
		((PersistentDialog) dialog).restoreBounds();
		WindowRegistry.register(dialog);
		dialog.setVisible(true);
	}
}
