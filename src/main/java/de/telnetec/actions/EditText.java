package de.telnetec.actions;

import app.editor.CommandAction;
import app.editor.GuiUtils;
import app.editor.LabelSetter;
import app.editor.LabeledElement;
import app.editor.Task;
import app.editor.Text;
import app.editor.Translations;
import de.telnetec.geometry.PGElement;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Lets the user change the text of the selected text: its source, with the elements it names
 * under their names of now; the new text is set by a LabelSetter, on the job thread.
 */
public class EditText extends CommandAction {

	public void actionPerformed(ActionEvent e) {
		for (PGElement el : kernel.scene.elementList.getSelection()) {
			if (el instanceof Text && ((LabeledElement) el).view != null) {
				final Text text = (Text) el;
				Object s = JOptionPane.showInputDialog(null, Translations.message("editTextPrompt") + " " + text.name,
						Translations.message("actions.EditText"), JOptionPane.PLAIN_MESSAGE, null, null, text.getEditText());
				if (s != null) {
					GuiUtils.submitJob(new Task() {
						public void execute() {
							new LabelSetter(text).setLabel((String) s);
							kernel.elements.repaintAll();
						}
					});
				}
				return;
			}
		}
		kernel.showStatus2(Translations.message("nothingSelected"));
	}
}
