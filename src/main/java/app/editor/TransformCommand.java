/*
 * Sets the canvas transform from a complex number while the script runs. matrixA is filled from
 * the number's real and imaginary parts, and matrixB is filled the same way from its inverse,
 * computed in scratch. The number is returned either way, and non-numbers give a type error.
 */
package app.editor;

import de.telnetec.math.Complex;

public class TransformCommand extends Operator {
	private Vector2Cache matrixA = new Vector2Cache();
	private Vector2Cache matrixB = new Vector2Cache();
	private Complex scratch = new Complex();

	public TransformCommand(OperatorNode2 ctx) {
		super(ctx);
	}

	@Override
	public Expression evaluate() {
		Expression value = evaluateArgument(arguments[0]);
		if (value.getType() == 2) {

			Complex c = (Complex) value;
			if (context.executing) {
				scratch.assign(c).invert();
				matrixA.setAllEntries(c.re, c.im, 0, 0, 0, 0, 0, 0, c.re, c.im, 0,
						0, 0, 0, 0, 0, 1, 0);
				matrixB.setAllEntries(scratch.re, scratch.im, 0, 0, 0, 0, 0, 0,
						scratch.re, scratch.im, 0, 0, 0, 0, 0, 0, 1, 0);
				context.getCanvas().setTransform(matrixA, matrixB);
			}
			return c;
		} else {
			reportTypeError();
			return UndefinedValue.INSTANCE;
		}
		
	}
}
