/*
 * When its node is enabled, sets the text of the node's target to an empty string; the result is
 * always UndefinedValue.
 */
package app.editor;

public class ClearTextOperator extends Operator {

	public ClearTextOperator(OperatorNode2 node)
	{
		super(node);
	}

	@Override
	public Expression evaluate()
	{
		if (this.node.enabled) {
			this.node.getTarget().setText("");
		}
		return UndefinedValue.INSTANCE;
	}
}
