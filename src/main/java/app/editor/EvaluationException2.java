package app.editor;

/**
 * A value that cannot be assigned to an attribute: it is not of the attribute's kind, or its text
 * does not read as one.
 */
public class EvaluationException2 extends EvaluationException {

	public EvaluationException2(String message) {
		super(message);
	}
}
