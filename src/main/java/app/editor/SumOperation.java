package app.editor;

public class SumOperation extends BinaryOperation
{
	
	public SumOperation(OperatorNode2 n)
	{
		super(n);
	}
	
	@Override
	public void setCommutative(boolean b)
	{
	}
	
	@Override
	public NumericValue combine(NumericValue v1, NumericValue v2)
	{
		return Casting.sum(v1,v2);
	}

	@Override
	public Expression combine(StringValue v1, StringValue v2)
	{
		// Appends into the first operand in place and returns it.
		v1.text+=v2.text;
		return v1;
	}

}
