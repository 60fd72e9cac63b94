package app.editor;

import de.telnetec.math.Complex;

public class TransformCommand extends ScriptNode {
	private Transform matrixA = new Transform();
	private Transform matrixB = new Transform();
	private Complex scratch = new Complex();

	public TransformCommand(ScriptContext ctx) {
		super(ctx);
	}

	@Override
	public ScriptValue evaluate() {
		ScriptValue value = evaluateArgument(arguments[0]);
		if (value.getType() == 2) {

			Complex c = (Complex) value;
			if (context.executing) {
				// Views the number as a complex scale-rotation; the second matrix is built from
				// its reciprocal as the inverse.
				scratch.assign(c).invert();
				matrixA.setMatrix(c.real, c.imag, 0, 0, 0, 0, 0, 0, c.real, c.imag, 0,
						0, 0, 0, 0, 0, 1, 0);
				matrixB.setMatrix(scratch.real, scratch.imag, 0, 0, 0, 0, 0, 0,
						scratch.real, scratch.imag, 0, 0, 0, 0, 0, 0, 1, 0);
				context.getCanvas().setTransform(matrixA, matrixB);
			}
			// The argument is returned even when not executing, so evaluation has no side effects
			// then.
			return c;
		} else {
			reportTypeError();
			return Undefined.VALUE;
		}
		
	}
}
