package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

public class VecCommand extends ScriptNode {
	public Vec v=new Vec();

	public VecCommand(ScriptContext ctx) {
		super(ctx);
	}

	@Override
	public ScriptValue evaluate() {
		// A number argument sets the canvas size while executing and is returned; anything else is
		// a type error.
		ScriptValue value = arguments[0].evaluate();
		if(value.getType()==2) {
			Complex c=(Complex)value;
			if (context.executing) {
				// The vector is reset on each executing call.
				v=new Vec();
				context.getCanvas().setSize(c.real);
			}
			return c;
		}
		else {
			reportTypeError();
			return Undefined.VALUE;
		}
		
	}
}
