/*
 * Pairs a name with a value class; both public fields start as null.
 */
package app.editor;

public class TypedValue
{
	public TypedValue()
	{
	}

	public String name=null;
	public Class valueClass=null;

}
