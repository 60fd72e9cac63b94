/*
 * Holds one argument: its expression value, its position (starting at 0) and its label.
 */
package app.editor;

public class ParsedArg
{
	public Expression value;
	public int position = 0;
	public String label;
}
