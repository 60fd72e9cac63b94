/*
 * Turns its first argument into a vector through Vec.set and toVector when it evaluates to a list
 * of points. Anything else invalidates the operator and yields UndefinedValue.
 */
package app.editor;

import de.telnetec.math.Vec;

public class VectorFromPointsFunction extends Operator
{
	public VectorFromPointsFunction(OperatorNode2 n)
	{
		super(n);
	}
	@Override
	public Expression evaluate()
	{
		Expression value = evaluateArgument(arguments[0]);
		Vec v=new Vec();
		// type 14 is a list value
		if(value.getType() != 14 || !((ExpressionList)value).isPoints())
		{
			invalidate();
			return UndefinedValue.instance;
		}
		v.set(((ExpressionList)value).getPoints());
		return v.toVector();
	}
}
