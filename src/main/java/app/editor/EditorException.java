package app.editor;

/**
 * An error of the program that is not checked where it passes, such as a syntax error in a text a
 * running script reads.
 */
public class EditorException extends RuntimeException {

	public EditorException(String message) {
		super(message);
	}
}
