/*
 * An operator that flushes and then closes a Writer held in its first operand's object value, and
 * returns undefined whatever happens.
 */
package app.editor;

import java.io.IOException;
import java.io.Writer;

public class CloseWriterCommand extends Operator
{
	public String prefix = "";

	public CloseWriterCommand(OperatorNode2 node)
	{
		super(node);
	}

	@Override
	public Expression evaluate()
	{
		if (operands[0].isUndefined())
			return UndefinedValue.INSTANCE;

		Expression expr = operands[0].evaluate();

		// The kind must be 15 before the cast to ObjectValue; any other kind reports a type error.
		// Objects that are not Writers are passed over with no report.
		if (expr.getKind() == 15)
		{
			Object value = ((ObjectValue) expr).getObject();
			if (value instanceof Writer)
			{
				try
				{
					// close sits in finally, so the writer is closed even when flush throws. An
					// IOException from either call is printed and not passed on.
					try
					{
						((Writer) value).flush();
					}
					finally
					{
						((Writer) value).close();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		else
			reportTypeError();

		return UndefinedValue.INSTANCE;
	}
}
