package app.editor;

public class SafeDivideFunction extends Operator
{
	public SafeDivideFunction(OperatorNode2 n)
	{
		super(n);	
	}

	@Override
	public Expression evaluate()
	{
		// An undefined argument returns at once without invalidating. An argument that only
		// evaluates to undefined does invalidate.
		if(arguments[0].isUndefined())
		{
			return UndefinedValue.instance;
		}
		Expression evaluatedDividend = evaluateArgument(arguments[0]);
		if(!evaluatedDividend.isUndefined())
		{		
			StringValue out=createStringResult();
			// Writes the value with as many decimals as the precision setting says.
			out.setText(Casting.format(evaluatedDividend, node.getSettings().precision));
			return out;
		}
		else
		{
			invalidate();			
		}
		return UndefinedValue.instance;
	}

}
