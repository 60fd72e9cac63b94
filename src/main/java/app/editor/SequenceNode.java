package app.editor;

/**
 * Statements separated by ";": evaluates them in order and gives the value of the last one.
 */
public class SequenceNode extends Operator {

	public SequenceNode(OperatorNode2 context) {
		super(context);
	}

	@Override
	public Expression evaluate() {
		Expression result = UndefinedValue.INSTANCE;
		for (int i = 0; i < args.length && !isAborted(); i++) {
			result = args[i].evaluate();
		}
		return result;
	}

	@Override
	public String toDisplayString() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < args.length; i++) {
			sb.append(i > 0 ? "; " : "").append(args[i].toDisplayString());
		}
		return sb.toString();
	}
}
