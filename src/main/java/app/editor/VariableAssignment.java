package app.editor;

/**
 * The assignment name = value. It sets the variable of that name on its current page; where the
 * name has no value but names an element of the construction, the element is assigned the value
 * (AssignOperator). Gives the value.
 */
public class VariableAssignment extends AssignOperator {

	public VariableAssignment(OperatorNode2 context) {
		super(context);
	}

	@Override
	public Expression evaluate() {
		if (args[0] instanceof PageCommand) {
			PageCommand variable = (PageCommand) args[0];
			if (!variable.currentPage().value.isUndefined() || context.findElement(variable.name) == null) {
				assigned = evaluateArgument(args[1]);
				return variable.assignCopy(assigned);
			}
		}
		return super.evaluate();
	}

	@Override
	public String toDisplayString() {
		return args[0].toDisplayString() + " = " + args[1].toDisplayString();
	}
}
