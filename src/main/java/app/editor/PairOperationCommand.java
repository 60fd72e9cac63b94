/*
 * An operator that evaluates both operands and returns a new boolean holding Comparator.compare of
 * the two.
 */
package app.editor;

public class PairOperationCommand extends Operator
{
	public PairOperationCommand(OperatorNode2 node)
	{
		super(node);
	}

	@Override
	public Expression evaluate()
	{
		Expression obj1 = operands[0].evaluate();
		Expression obj2 = operands[1].evaluate();

		BooleanValue result = createBoolean();
		result.value = Comparator.compare(obj1, obj2);

		return result;
	}
}
