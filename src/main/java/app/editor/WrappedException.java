/*
 * An editor exception that reuses a ParseException's message and keeps the exception in its public
 * cause field.
 */
package app.editor;

public class WrappedException extends EditorException {
	public ParseException cause;

	public WrappedException(ParseException ex) {
		super(ex.getMessage());
		cause = ex;
	}

}
