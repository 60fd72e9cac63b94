/*
 * Resets the page of the first argument, without evaluating it, when the node is active and that
 * argument is a PageCommand. It always returns UndefinedValue.
 */
package app.editor;

public class HandleReleaseFunction extends Operator
{

	public HandleReleaseFunction(OperatorNode2 n)
	{
		super(n);
	}

	@Override
	public Expression evaluate()
	{
		if(node.isActive)
		{
			if(arguments[0] instanceof PageCommand)
			{
				((PageCommand)arguments[0]).resetPage();
			}
		}
		return UndefinedValue.instance;
	}
}
