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
	public Printable combine(Printable v1, Printable v2)
	{
		return Casting.add(v1,v2);
	}

	@Override
	public Expression combine(StringValue v1, StringValue v2)
	{
		// Joins the texts into a new string; neither operand changes.
		v1 = new StringValue(context, v1.text + v2.text);
		return v1;
	}

}
