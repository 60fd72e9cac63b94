/*
 * Two-argument operator. When the first argument evaluates to a boolean false, it prints a warning
 * with the rendered second argument to the console and returns that value. Any other first result
 * invalidates the operator and yields the undefined value.
 */
package app.editor;

import de.telnetec.math.Vec2;

public class FallbackOperator extends OperatorBase {

    public Vec2 offset = new Vec2();
    
    public FallbackOperator(OperatorNode2 dispatcher) {
	super(dispatcher);
    }
    
    public Expression evaluate() {
 
	Expression first = args[0].evaluate();
	if (first.getType() != 1 || ((BooleanValue) first).getValue())
	{
	    invalidate();
	    return UndefinedValue.INSTANCE;
	}
	
	// the first argument is false: report and return the second one
	Expression second = args[1].evaluate();
	context.getConsole().println(
		"WARNING: " + second.render(context.getSettings().format));
	return second;
    }

}
