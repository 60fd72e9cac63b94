package app.editor;

/**
 * A test of one value: the result is a boolean that assignResult sets; an undefined value gives
 * undefined.
 */
public abstract class FlagOperator extends Operator {

	public FlagOperator(OperatorNode2 context) {
		super(context);
	}

	public abstract void assignResult(BooleanValue val, Expression x);

	@Override
	public Expression evaluate() {
		if (args[0].isUndefined()) {
			return UndefinedValue.INSTANCE;
		}
		Expression x = evaluateArg(args[0]);
		if (x.isUndefined()) {
			return UndefinedValue.INSTANCE;
		}
		BooleanValue result = createBoolean();
		assignResult(result, x);
		return result;
	}
}
