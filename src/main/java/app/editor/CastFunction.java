/*
 * Evaluates its first argument and returns Casting.cast of the result. If the result is undefined
 * or not Printable, the operator is invalidated and UndefinedValue is returned.
 */
package app.editor;

public class CastFunction extends Operator
{
	public CastFunction(OperatorNode2 n)
	{
		super(n);
	}

	@Override
	public Expression evaluate()
	{
		Expression evaluatedExpression=evaluateArgument(arguments[0]);
		if(evaluatedExpression.isUndefined() ||
			!(evaluatedExpression instanceof Printable))
		{
			invalidate();
			return UndefinedValue.instance;
		}
		
		Expression value=(Expression)Casting.cast(evaluatedExpression);
		return value;
	}
	
}
