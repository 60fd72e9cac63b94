/*
 * Evaluates both operands, compares them with Comparator.compare and wraps the outcome in a new
 * boolean value; if either operand is undefined, the result is UndefinedValue and nothing is
 * evaluated.
 */
package app.editor;

public class BinaryResultOperator extends Operator {

	public BinaryResultOperator(OperatorNode2 tree)
	{
		super(tree);
	}

	@Override
	public Expression evaluate()
	{
		if ((this.operands[0].isUndefined()) || (this.operands[1].isUndefined())) {
			return UndefinedValue.INSTANCE;
		}

		BooleanValue result = createBoolean();
		result.value = Comparator.compare(this.operands[0].evaluate(), this.operands[1].evaluate());
		return result;
	}
}
