package app.editor;

/**
 * A list written as [a, b, ...]: gives a new list of the values of its operands.
 */
public class ListNode extends Operator {

	public ListNode(OperatorNode2 context) {
		super(context);
	}

	@Override
	public Expression evaluate() {
		ExpressionList list = createList();
		for (int i = 0; i < args.length; i++) {
			list.add(args[i].evaluate());
		}
		return list;
	}

	@Override
	public String toDisplayString() {
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < args.length; i++) {
			sb.append(i > 0 ? "," : "").append(args[i].toDisplayString());
		}
		return sb.append(']').toString();
	}
}
