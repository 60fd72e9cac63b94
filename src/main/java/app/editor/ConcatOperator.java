/*
 * Joins two operands into one list. If one operand is undefined, the other is evaluated and
 * returned unchanged, without being turned into a list. If both are defined, each is converted
 * with toVector and their elements are copied, first then second, into a new list.
 */
package app.editor;

public class ConcatOperator extends Operator {

	public ConcatOperator(OperatorNode2 tree)
	{
		super(tree);
	}

	@Override
	public Expression evaluate()
	{
		if ((this.operands[0].isUndefined()) && (this.operands[1].isUndefined())) {
			return UndefinedValue.INSTANCE;
		}
		if (this.operands[0].isUndefined()) {
			return this.operands[1].evaluate();
		}
		if (this.operands[1].isUndefined()) {
			return this.operands[0].evaluate();
		}

		Expression arg1 = this.operands[0].evaluate().toVector();
		Expression arg2 = this.operands[1].evaluate().toVector();

		// Both converted values must report type 14 to be read as ExpressionList; anything else is
		// an error. Example: [1, 2] and [3] give [1, 2, 3].
		if ((arg1.getType() == 14) && (arg2.getType() == 14)) {
			ExpressionList newExprList = newList();

			ExpressionList el1 = (ExpressionList) arg1;
			for (int i = 0; i < el1.size(); i++) {
				newExprList.add((Expression) el1.get(i));
			}
			ExpressionList el2 = (ExpressionList) arg2;
			for (int i = 0; i < el2.size(); i++) {
				newExprList.add((Expression) el2.get(i));
			}
			return newExprList;
		}


		reportError();
		return UndefinedValue.INSTANCE;
	}
}
