package app.editor;

/**
 * The quotient a / b; a list divides item by item.
 */
public class DivideOperation extends BinaryOperation {

	public DivideOperation(OperatorNode2 context) {
		super(context);
	}

	@Override
	public Printable combine(Printable a, Printable b) {
		return Casting.divide(a, b);
	}
}
