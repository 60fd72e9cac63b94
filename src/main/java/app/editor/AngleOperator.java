/*
 * Turns two operands into an angle: both must evaluate to type 2, and atan2 reads the second
 * operand's real part as y and the first's as x. Example: operands 1 and 1 give atan2(1, 1), about
 * 0.785.
 */
package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec2;

public class AngleOperator extends Operator {

	public Vec2 angleVector = new Vec2();

	public AngleOperator(OperatorNode2 node)
	{
		super(node);
	}

	@Override
	public Expression evaluate()
	{
		Expression ex1 = evaluateOperand(this.operands[0]);
		Expression ex2 = evaluateOperand(this.operands[1]);

		if ((ex1.getType() == 2) && (ex2.getType() == 2)) {
			Complex newRealVal = newComplex();
			newRealVal.setReal(Math.atan2(((Complex) ex2).re, ((Complex) ex1).re));
			newRealVal.setFlag(3);
			return newRealVal;
		}
		reportError();
		return UndefinedValue.INSTANCE;
	}
}
