package app.editor;

import javax.swing.text.JTextComponent;

/**
 * A text field as the TextTarget of a text-entry panel: the field shows the text and its caret.
 */
public class TextFieldTarget implements TextTarget {

	private final JTextComponent field;

	public TextFieldTarget(JTextComponent field) {
		this.field = field;
	}

	public String getText() {
		return field.getText();
	}

	public void setText(String text) {
		field.setText(text);
	}

	public int getCaret() {
		return field.getCaretPosition();
	}

	public void setCaret(int caret) {
		field.setCaretPosition(caret);
	}
}
