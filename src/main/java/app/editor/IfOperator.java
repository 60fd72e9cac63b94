package app.editor;

/**
 * if(condition, then, else): gives the value of the then-branch when the condition is true (every
 * item of it, for a list), else that of the else-branch (undefined where it is missing). A
 * condition that is no boolean is a type error; an undefined one gives undefined.
 */
public class IfOperator extends AbstractConditionalFormula {

	public IfOperator(OperatorNode2 context) {
		super(context);
	}

	@Override
	public Expression apply() {
		if (condition.size() == 0) {
			return UndefinedValue.INSTANCE;
		}
		boolean holds = true;
		for (int i = 0; i < condition.size(); i++) {
			if (condition.get(i).getType() != 1) {
				reportTypeError();
				return UndefinedValue.INSTANCE;
			}
			holds &= ((BooleanValue) condition.get(i)).getValue();
		}
		return holds ? thenBranch.evaluate() : elseBranch.evaluate();
	}
}
