/*
 * A bracket node that uses curly braces and starts out with a single space as its text.
 */
package app.editor;

public class BraceGroup
    extends BracketNode
    implements Visitable
{
    public String getOpenBrace()
    {
	return "{";
    }

    public String getCloseBrace()
    {
	return "}";
    }

    public BraceGroup()
    {
	text = " ";
    }
}
