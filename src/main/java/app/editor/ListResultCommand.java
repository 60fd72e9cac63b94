/*
 * An operator that converts its operand to vector form and returns that list's result list, or
 * undefined when the result list is null.
 */
package app.editor;

public class ListResultCommand extends Operator
{
	public ListResultCommand(OperatorNode2 node)
	{
		super(node);
	}

	@Override
	public Expression evaluate()
	{
		Expression expr = operands[0].evaluate().toVector();

		// Kinds other than 14 report a type error and return undefined.
		if (expr.getKind() == 14)
		{
			ExpressionList list = ((ExpressionList) expr).getResultList();
			if (list != null)
			{
				return list;
			}
			else
				return UndefinedValue.INSTANCE;
		}
		else
			reportTypeError();

		return UndefinedValue.INSTANCE;
	}

}
