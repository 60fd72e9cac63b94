/*
 * Re-evaluates the body while the condition stays dynamic and the operator is not aborted,
 * returning the last body value, or undefined.
 */
package app.editor;

public class WhileOp extends Operator {

	public WhileOp(OperatorNode2 node) {
		super(node);
	}

	@Override
	public Expression evaluate() {
		Expression r=args[0].evaluate();
		Expression result = UndefinedValue.INSTANCE;

		while (r.isDynamic() && !isAborted()) {
			result=args[1].evaluate();
			r=args[0].evaluate();
		}
	
		return result; 
	}

	
}
