/*
 * Shows an open dialog that starts at the kernel's current file and hands the chosen file to
 * SceneReader; a read failure is shown in an error dialog, and cancelling does nothing.
 */
package de.telnetec.actions;

import app.editor.CommandAction;
import app.editor.ErrorReporter;
import app.editor.SceneReader;
import app.editor.Translations;

import java.awt.event.ActionEvent;
import java.io.IOException;
import javax.swing.JFileChooser;

/**
 * Opens a construction file the user chooses, in place of the current construction.
 */
public class Load extends CommandAction {

	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser(kernel.getFile());
		if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			try {
				SceneReader.load(kernel, chooser.getSelectedFile());
			} catch (IOException ex) {
				ErrorReporter.show(Translations.message("errorTitle"), ex.toString(), false, null, 0);
			}
		}
	}
}
