package app.editor;

/**
 * Makes one-line text fields.
 */
public class TextRowFactory {

	/**
	 * An empty, editable field wide enough for the given number of characters.
	 */
	public static TextInput create(int columns) {
		return new TextInput(columns);
	}
}
