/*
 * Returns the seconds elapsed since the node's timestamp variable as the real part of a new
 * complex value. The timestamp's real part holds milliseconds.
 */
package app.editor;

import de.telnetec.math.Complex;

public class ElapsedTimeFunction extends Operator
{
	public ElapsedTimeFunction(OperatorNode2 n)
	{
		super(n);
	}

	@Override
	public Expression evaluate()
	{
		Complex out=createComplex();
		Complex timestamp=(Complex)node.variables.getElement("timestamp").evaluate();
		// For example, a timestamp taken 1500 ms ago gives 1.5.
		out.re=(-timestamp.re+System.currentTimeMillis())/1000.0;
		return out;
	}
	
}
