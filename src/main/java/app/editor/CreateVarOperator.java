package app.editor;

/**
 * The script function createvar(x): the variable x gets a fresh value of its own (a new page, at
 * first undefined) until removevar(x) gives back the one it had, as a behaviour's hit script binds
 * hitter (BehaviorAdaptor.hit).
 */
public class CreateVarOperator extends Operator {

	public CreateVarOperator(OperatorNode2 node) {
		super(node);
	}

	@Override
	public Expression evaluate() {
		if (args[0] instanceof PageCommand) {
			((PageCommand) args[0]).pushPage().value = UndefinedValue.INSTANCE;
		} else {
			reportError();
		}
		return UndefinedValue.INSTANCE;
	}
}
