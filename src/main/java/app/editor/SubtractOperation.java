package app.editor;

/**
 * The difference a - b (the parser also writes -x as 0 - x).
 */
public class SubtractOperation extends BinaryOperation {

	public SubtractOperation(OperatorNode2 context) {
		super(context);
	}

	@Override
	public Printable combine(Printable a, Printable b) {
		return Casting.subtract(a, b);
	}
}
