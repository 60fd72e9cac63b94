/*
 * Evaluates an assignment. It evaluates the right argument and keeps the result in assigned. When
 * assignment is enabled and the left side has type code 11, it hands that value to the left side
 * as a PGElement, and the value's own type code picks which assign overload is used.
 */
package app.editor;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;

public class AssignOperator extends OperatorBase {

	public Expression assigned;
	
	public AssignOperator(OperatorNode2 dispatcher) {
		super(dispatcher);
	}
		
	public Expression evaluate() {
		// If either side is undefined, nothing is evaluated and the undefined value comes back.
		if (args[0].isUndefined() || args[1].isUndefined())
			return UndefinedValue.INSTANCE;

		Expression result = evaluateArgument(args[1]);
		assigned = result;
		Expression to= args[0].evaluate();
		AssignContext step = context.getAssignContext();
		if (context.assignEnabled && to.getType() == 11) {
			if (assigned.getType() == 2)
				((PGElement) to).assign((Complex) assigned, step);
			else if (assigned.getType() == 14)
				((PGElement) to).assign((ExpressionList) assigned, step);
			else
				((PGElement) to).assign(assigned, step);
		}

		// The right-hand value is returned whether or not it was assigned.
		return assigned;
	}
	
}
