/*
 * A string value that visitors visit as itself, that reports itself as not editable, and whose
 * type name marks it as read-only.
 */
package app.editor;

public class ReadOnlyStringValue extends StringValueBase
{
	public ReadOnlyStringValue(int type, int groupId, 
		int minVersion, int maxVersion)
	{
		super(type, groupId,minVersion,maxVersion);
	}

	@Override
	public void accept(Visitor visitor, String name)
	{
		visitor.visit(this);
	}

	@Override
	public boolean isEditable()
	{
		return false;
	}

	@Override
	public String getTypeName()
	{
		return "String[Read-only]";
	}
	
}
