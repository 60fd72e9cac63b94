/*
 * Base for one-argument numeric commands: evaluate checks that the argument is a number (type 2)
 * and lets apply write the result into a new number. Other types give a type error.
 */
package app.editor;

import de.telnetec.math.Complex;

/**
 * simple scripting provides simple (numerical) calculations.
 * 
 *  
 */
public abstract class Operation2 extends Operator {
	public Operation2(OperatorNode2 ctx) {
		super(ctx);
	}

	@Override
	public Expression evaluate() {

		Expression value = evaluateArgument(arguments[0]);
		if (value.getType() == 2) {
			Complex profit = createNumber();
			apply(profit, (Complex) value);
			return profit;
		} else {
			reportTypeError();
			return UndefinedValue.INSTANCE;
		}
	}

	/**
	 * Receives the new, empty result first and the argument second; the result must be written
	 * into stored.
	 */
	public abstract void apply(Complex stored, Complex input);
}
