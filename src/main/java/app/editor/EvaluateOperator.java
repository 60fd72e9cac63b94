/*
 * Evaluates its one operand and passes a Printable result through Casting.cast. An undefined
 * operand gives UndefinedValue, and a result that is not Printable is reported as an error.
 */
package app.editor;

public class EvaluateOperator extends Operator {

	public EvaluateOperator(OperatorNode2 tree)
	{
		super(tree);
	}

	@Override
	public Expression evaluate()
	{
		if (this.operands[0].isUndefined()) {
			return UndefinedValue.INSTANCE;
		}
		Expression expression = evaluateOperand(this.operands[0]);
		if ((expression instanceof Printable)) {
			return (Expression) Casting.cast(expression);
		}
		reportError();
		return UndefinedValue.INSTANCE;
	}
}
