/*
 * A string constant in an expression tree. Evaluating, simplifying and copying all return this
 * same object, and getType reports 13. It counts as less than another value only when that value
 * is also type 13 and its text compares greater; against any other kind the answer is false.
 * getSymbol wraps the text in double quotes.
 */
package app.editor;

public class StringValue extends Operator implements Expression {

	public String text = "";


	@Override
	public int getType()
	{
		return 13;
	}

	@Override
	public boolean isSpecial()
	{
		return false;
	}

	public String getText()
	{
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public boolean isVector()
	{
		return false;
	}

	public StringValue(OperatorNode2 node, String text)
	{
		super(null);

		setText(text);
	}

	public StringValue(OperatorNode2 node)
	{
		super(node);
	}

	public StringValue(String text)
	{
		this(null, text);
	}

	@Override
	public boolean isLessThan(Expression ex)
	{
		if (ex.getType() == 13) {
			String that = ((StringValue) ex).text;
			return this.text.compareTo(that) < 0;
		}
		return false;
	}

	@Override
	public String stringValue()
	{
		return this.text;
	}

	@Override
	public Expression simplify()
	{
		return this;
	}

	@Override
	public Expression evaluate()
	{
		return this;
	}

	@Override
	public String getValueText()
	{
		return this.text;
	}

	@Override
	public Expression copy()
	{
		// Because copy returns this, every copy shares one mutable text, and setText on any of
		// them changes them all.
		return this;
	}

	@Override
	public String getSymbol()
	{
		return '"' + this.text + '"';
	}

	@Override
	public String render(Renderer renderer)
	{
		return stringValue();
	}
}
