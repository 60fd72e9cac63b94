/*
 * Adds two printable operands through Casting.add; requests to change commutativity are ignored.
 */
package app.editor;

public class AddOperation extends BinaryOperation
{
	
	public AddOperation(OperatorNode2 n)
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
	
}
