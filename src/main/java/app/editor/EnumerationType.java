/*
 * An attribute type whose allowed values are a fixed array of strings. It parses values into
 * EnumerationValue and names itself by listing the values.
 */
package app.editor;

public class EnumerationType extends BoundedItem
{
	private String[] values;

	/**
	 * Delegates with beginsReset set to false.
	 */
	public EnumerationType(int original, int width, int i, int j, String[] v)
	{
		this(original, width, i, j, v, false);
	}

	public EnumerationType(int i, int j, int k, int l, String[] v, boolean beginsReset)
	{
		super(i, j, k, l, beginsReset);
		this.values = v;
	}

	public String[] getValues()
	{
		return values;
	}

	@Override
	public AttributeValue parse(Object value)
	{
		// The object must be a String; any other type throws ClassCastException.
		return new EnumerationValue((String) value);
	}

	@Override
	public void accept(Visitor visitor, String windowName)
	{
		visitor.visit(this);
	}

	@Override
	public String getTypeName()
	{
		// For values {"a","b"} this gives "Enumeration[a,b]"; an empty array gives
		// "Enumeration[]".
		StringBuffer s = new StringBuffer();
		s.append("Enumeration[");

		boolean first = true;
		for (int i = 0; i < values.length; i++)
		{
			String value = values[i];

			if (first)
				first = false;
			else
				s.append(",");

			s.append(value);
		}
		s.append("]");

		return s.toString();
	}
}
