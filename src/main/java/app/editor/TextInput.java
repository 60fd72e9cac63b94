package app.editor;

import javax.swing.JTextField;

/**
 * A one-line text field: an input that reports Enter as an ActionEvent, or a read-only text row.
 */
public class TextInput extends JTextField implements Container {

	/**
	 * An empty field wide enough for the given number of characters.
	 */
	public TextInput(int columns) {
		super(columns);
	}
}
