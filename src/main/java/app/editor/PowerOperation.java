package app.editor;

/**
 * The power a ^ b of numbers, or of each item of a list.
 */
public class PowerOperation extends BinaryOperation {

	public PowerOperation(OperatorNode2 context) {
		super(context);
	}

	@Override
	public Printable combine(Printable a, Printable b) {
		return Casting.power(a, b);
	}
}
