package app.editor;

/**
 * The definition name := expression: the variable holds the expression itself and evaluates it
 * each time it is read, so a definition that reads itself runs into the recursion limit.
 */
public class VariableDefinition extends Operator {

	public VariableDefinition(OperatorNode2 context) {
		super(context);
	}

	@Override
	public Expression evaluate() {
		((PageCommand) args[0]).assign(args[1]);
		return UndefinedValue.INSTANCE;
	}

	@Override
	public String toDisplayString() {
		return args[0].toDisplayString() + " := " + args[1].toDisplayString();
	}
}
