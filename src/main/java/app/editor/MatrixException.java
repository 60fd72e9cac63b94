package app.editor;

/**
 * Thrown by the complex matrix classes when sizes or indices do not fit.
 */
public class MatrixException extends Exception {

	public MatrixException(String message)
	{
		super(message);
	}
}
