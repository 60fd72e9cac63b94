package app.editor;

/**
 * A scanner's input could not deliver the next character.
 */
public class InputReadException extends Exception {

	public InputReadException(String message) {
		super(message);
	}
}
