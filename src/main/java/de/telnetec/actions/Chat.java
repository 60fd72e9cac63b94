package de.telnetec.actions;

import app.editor.ChatWindow;
import app.editor.CommandAction;

import java.awt.event.ActionEvent;

/**
 * Opens the kernel's chat window: the last two messages, own in green and others' in red, and a
 * row to type a message into.
 */
public class Chat extends CommandAction {

	public void actionPerformed(ActionEvent e) {
		ChatWindow.open(kernel);
	}
}
