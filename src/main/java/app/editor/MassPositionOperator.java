/*
 * Moves the Mass attached to a free element: the first operand must be an element (type 11) and
 * the second a valid list (type 14). The move happens only for an enabled node, and the result is
 * always UndefinedValue.
 */
package app.editor;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec2;

public class MassPositionOperator extends Operator {

	public MassPositionOperator(OperatorNode2 node)
	{
		super(node);
	}

	@Override
	public Expression evaluate()
	{
		Expression targetExpr = this.operands[0].evaluate();
		Expression posExpr = evaluateOperand(this.operands[1]);

		if ((this.node.enabled) && (targetExpr.getType() == 11)) {
			PGElement g = (PGElement) targetExpr;
			if ((g.isFree()) && (posExpr.getType() == 14)) {
				ExpressionList list = (ExpressionList) posExpr;
				if (list.isValid()) {
					ElementReference ref = (ElementReference) g;
					if ((ref.getAttachment() != null) && ((ref.getAttachment() instanceof Mass))) {
						Mass mass = (Mass) ref.getAttachment();
						Vec2 v = list.toVec2();
						mass.setX(v.re0);
						// The y coordinate is negated, so position (2, 3) puts the mass at x 2, y
						// -3.
						mass.setY(-v.re1);
					}
				}
			}
		}

		return UndefinedValue.INSTANCE;
	}
}
