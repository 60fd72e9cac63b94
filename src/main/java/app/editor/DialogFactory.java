package app.editor;

import java.awt.Frame;

/**
 * Makes the program's dialogs: a PersistentDialog, which remembers its size and place by its
 * title (a null title remembers nothing).
 */
public class DialogFactory {

	public static DialogWindow create(Frame owner, String title) {
		PersistentDialog dialog = new PersistentDialog(owner, title);
		if (title != null) {
			dialog.setTitle(Translations.translate(title));
		}
		return dialog;
	}
}
