/*
 * A checked exception for evaluation failures, with or without a message.
 */
package app.editor;

public class EvaluationException extends Exception
{
	public EvaluationException()
	{
		super();
	}

	public EvaluationException(String message)
	{
		super(message);
	}
	
}
