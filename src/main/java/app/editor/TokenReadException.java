package app.editor;

/**
 * A scanner could not make the next token.
 */
public class TokenReadException extends Exception {

	public TokenReadException(String message) {
		super(message);
	}
}
