/*
 * A parse error whose toString puts the location that Formatter.formatLocation builds from source
 * and line in front of the message; with no message given, it reads "parsing error".
 */
package app.editor;

public class ParseException extends EvaluationException {

	public String source;
	public int line;
	public int column;

	public ParseException()
	{
		super("parsing error");
	}

	public String toString()
	{
		return Formatter.formatLocation(this.source, this.line) + getMessage();
	}

	public ParseException(String message)
	{
		super(message);
	}
}
