package app.editor;

/**
 * An operator that binds its operands to slots before it evaluates them. By default the first
 * operand gives a value (leftValue), and the second (rightArg) is evaluated once for each item of
 * it, with the variable # (variable) bound to the item: the result is the list of those values. A
 * conditional sets condition, thenBranch and elseBranch instead and gives the branch in apply.
 */
public class OperatorBase extends Operator {

	public Expression leftValue;

	public Operator rightArg;

	public PageCommand variable;

	public ExpressionList condition;

	public Operator thenBranch;

	public Operator elseBranch;

	public OperatorBase(OperatorNode2 context) {
		super(context);
	}

	public void setupOperands() {
		leftValue = args[0].evaluate();
		rightArg = args[1];
		variable = context.variables.hashElement;
	}

	@Override
	public Expression evaluate() {
		setupOperands();
		return apply();
	}

	/** The values of rightArg for the items of leftValue, each bound to variable in turn. */
	public Expression apply() {
		if (leftValue.isUndefined()) {
			return UndefinedValue.INSTANCE;
		}
		ExpressionList items = leftValue.toVector();
		ExpressionList results = createList();
		variable.pushPage();
		for (int i = 0; i < items.size() && !isAborted(); i++) {
			variable.assign(items.get(i));
			results.add(rightArg.evaluate());
		}
		variable.popPage();
		return results;
	}
}
