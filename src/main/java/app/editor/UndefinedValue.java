/*
 * The single undefined expression, shared as both instance and INSTANCE. It evaluates to itself,
 * has type 0 and reports itself undefined. It prints as ___ with the symbol _?_, claims to be less
 * than any expression, and converts to one shared empty list.
 */
package app.editor;

public final class UndefinedValue extends Operator
{
	public final static UndefinedValue instance=new UndefinedValue();
	public final static UndefinedValue INSTANCE=instance;
	private UndefinedValue()
	{
		// No node is passed, and self refers to this one instance.
		super(null);
		self = this;
	}
	
	@Override
	public Expression evaluate()
	{
		return this;
	}
	
	@Override
	public boolean isLessThan(Expression c)
	{
		return true;
	}

	@Override
	public int getType()
	{
		return 0;
	}

	@Override
	public final boolean isUndefined()
	{
		return true;
	}

	@Override
	public String toString()
	{
		return "___";
	}

	@Override
	public String stringValue()
	{
		return "___";
	}


	@Override
	public String getSymbol()
	{
		return "_?_";
	}

	@Override
	public boolean isSpecial()
	{
		return false;
	}

	private static final ExpressionList emptyVector=new ExpressionList();

	@Override
	public ExpressionList toVector()
	{
		return emptyVector;
	}
}
