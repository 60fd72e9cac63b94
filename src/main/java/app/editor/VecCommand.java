/*
 * While the script executes, a numeric argument resets v and sets the canvas size to its real
 * part. The number is returned, and other types give a type error.
 */
package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class VecCommand extends Operator {
	public Vec v=new Vec();

	public VecCommand(OperatorNode2 ctx) {
		super(ctx);
	}

	@Override
	public Expression evaluate() {
		Expression value = arguments[0].evaluate();
		if(value.getType()==2) {
			Complex c=(Complex)value;
			if (context.executing) {
				v=new Vec();
				context.getCanvas().setSize(c.re);
			}
			return c;
		}
		else {
			reportTypeError();
			return UndefinedValue.INSTANCE;
		}
		
	}
}
