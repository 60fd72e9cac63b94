package app.editor;

/**
 * An infix operator of two operands. Undefined operands give undefined. Strings combine through
 * combine(StringValue, StringValue), where a number or list beside a string counts as its text;
 * other values through combine(Printable, Printable), whose undefined result is reported. A
 * commutative operator tries the operands swapped before it gives up.
 */
public abstract class BinaryOperation extends Operator {

	public boolean commutative;

	public BinaryOperation(OperatorNode2 context) {
		super(context);
	}

	public void setCommutative(boolean b) {
		commutative = b;
	}

	/** The result for two values that are no strings; undefined where they do not fit. */
	public abstract Printable combine(Printable a, Printable b);

	/** The result for strings: undefined unless the operator joins strings. */
	public Expression combine(StringValue a, StringValue b) {
		return UndefinedValue.INSTANCE;
	}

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
		Expression result;
		if (a.getType() == 13 || b.getType() == 13) {
			result = combine(asString(a), asString(b));
		} else {
			result = (Expression) combine(a, b);
			if (result.isUndefined() && commutative) {
				result = (Expression) combine(b, a);
			}
		}
		if (result.isUndefined()) {
			reportError();
		}
		return result;
	}

	private StringValue asString(Expression e) {
		return e.getType() == 13 ? (StringValue) e : new StringValue(context, e.render(context.format));
	}
}
