package app.editor;

/**
 * A node that builds a new list from the items of its list operand: each item goes through expand,
 * which by default adds it; a subclass may add other values for it, or none.
 */
public class CollectingNode extends Operator {

	private ExpressionList result;

	public CollectingNode(OperatorNode2 context) {
		super(context);
	}

	/** Adds v to the list being built. */
	public void expand(Expression v) {
		result.add(v);
	}

	@Override
	public Expression evaluate() {
		if (args[0].isUndefined()) {
			return UndefinedValue.INSTANCE;
		}
		Expression list = evaluateArg(args[0]);
		if (list.getType() != 14) {
			reportTypeError();
			return UndefinedValue.INSTANCE;
		}
		ExpressionList items = (ExpressionList) list;
		result = createList();
		for (int i = 0; i < items.size(); i++) {
			expand(items.get(i));
		}
		return result;
	}
}
