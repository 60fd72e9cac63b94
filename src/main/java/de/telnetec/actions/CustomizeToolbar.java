package de.telnetec.actions;

import app.editor.CommandAction;
import app.editor.SessionManager;
import app.editor.Settings;

import java.awt.event.ActionEvent;
import javax.swing.JOptionPane;

/**
 * The action every toolbar offers in its popup menu: edit the toolbar's spec (the ';'-list of
 * tool sets and magic entries), which is stored in the settings and shown at once. Its argument
 * is the toolbar ("top" or "bottom").
 */
public class CustomizeToolbar extends CommandAction {

	public void actionPerformed(ActionEvent e) {
		String key = "toolbar." + kernel.getToolbarId(argument);
		Object spec = JOptionPane.showInputDialog(null, getValue(NAME), (String) getValue(NAME),
				JOptionPane.PLAIN_MESSAGE, null, null, Settings.resolve(kernel.getToolbarId(argument)));
		if (spec != null) {
			Settings.put(key, (String) spec);
			SessionManager.getInstance().refresh();
		}
	}
}
