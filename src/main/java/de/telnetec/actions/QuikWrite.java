/*
 * Finds the first selected Text that has a view and opens a QuikWriting dialog for it, with a row
 * prefilled with its editable source and a pie panel that writes into that row. OK closes the
 * dialog, sets the row's text through a LabelSetter on the job thread and repaints all views. With
 * no such Text, the status line says nothing is selected.
 */
package de.telnetec.actions;

import app.editor.CommandAction;
import app.editor.DefaultWindow;
import app.editor.DialogFactory;
import app.editor.DialogWindow;
import app.editor.GuiUtils;
import app.editor.LabelSetter;
import app.editor.LabeledElement;
import app.editor.PersistentDialog;
import app.editor.QuikWritingPanel;
import app.editor.Task;
import app.editor.Text;
import app.editor.TextFieldTarget;
import app.editor.TextInput;
import app.editor.Translations;
import app.editor.WindowRegistry;
import de.telnetec.geometry.PGElement;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;

/**
 * Lets the user write the text of the selected text with the pointer alone: the QuikWriting pie
 * writes into a row holding the text; OK sets it as the text's new source (as EditText does).
 */
public class QuikWrite extends CommandAction {

	public void actionPerformed(ActionEvent e) {
		for (PGElement el : kernel.scene.elementList.getSelection()) {
			if (el instanceof Text && ((LabeledElement) el).view != null) {
				open((Text) el);
				return;
			}
		}
		kernel.showStatus2(Translations.message("nothingSelected"));
	}

	private void open(final Text text) {
		final DialogWindow dialog = DialogFactory.create(DefaultWindow.getFrame(), "QuikWriting");
		final TextInput row = new TextInput(20);
		row.setText(text.getEditText());
		final JButton ok = new JButton(Translations.message("ok"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Read on the event thread before the job is submitted, so the job uses the text
				// as it was when OK was pressed.
				final String s = row.getText();
				dialog.setVisible(false);
				GuiUtils.submitJob(new Task() {
					public void execute() {
						new LabelSetter(text).setLabel(s);
						kernel.elements.repaintAll();
					}
				});
			}
		});
		dialog.addComponent("Cn", row);
		dialog.addComponent("cn", new QuikWritingPanel(new TextFieldTarget(row)));
		((PersistentDialog) dialog).getContentPane().add("*cn", ok);
		((PersistentDialog) dialog).restoreBounds();
		WindowRegistry.register(dialog);
		dialog.setVisible(true);
	}
}
