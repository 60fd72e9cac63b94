package app.editor;

/**
 * The script function removevar(x): the variable x gives up the value createvar(x) gave it and has
 * the one it had before.
 */
public class RemoveVarOperator extends Operator {

	public RemoveVarOperator(OperatorNode2 node) {
		super(node);
	}

	@Override
	public Expression evaluate() {
		if (args[0] instanceof PageCommand) {
			((PageCommand) args[0]).popPage();
		} else {
			reportError();
		}
		return UndefinedValue.INSTANCE;
	}
}
