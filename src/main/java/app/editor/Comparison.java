package app.editor;

import de.telnetec.math.Complex;

/**
 * An order relation between two numbers (by their real parts) or two strings; the result is a
 * boolean, undefined where an operand is undefined, a type error for other operands.
 */
public abstract class Comparison extends Operator {

	public Comparison(OperatorNode2 context) {
		super(context);
	}

	public abstract boolean compareNumbers(Complex a, Complex b);

	public abstract boolean compareStrings(String a, String b);

	@Override
	public Expression evaluate() {
		if (args[0].isUndefined() || args[1].isUndefined()) {
			return UndefinedValue.INSTANCE;
		}
		Expression a = evaluateArg(args[0]);
		Expression b = evaluateArg(args[1]);
		if (a.isUndefined() || b.isUndefined()) {
			return UndefinedValue.INSTANCE;
		}
		BooleanValue result = createBoolean();
		if (a.getType() == 2 && b.getType() == 2) {
			result.setFlag(compareNumbers((Complex) a, (Complex) b));
		} else if (a.getType() == 13 && b.getType() == 13) {
			result.setFlag(compareStrings(a.stringValue(), b.stringValue()));
		} else {
			reportTypeError();
			return UndefinedValue.INSTANCE;
		}
		return result;
	}
}
