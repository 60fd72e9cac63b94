package app.editor;

import javax.swing.JLabel;

/**
 * The message line of a dialog (ProgressDialog).
 */
public class MessagePanel extends JLabel implements Container {

	public MessagePanel(String message) {
		super(Translations.translate(message));
	}

	public void setMessage(String message) {
		setText(message);
	}
}
