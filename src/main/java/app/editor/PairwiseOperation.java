package app.editor;

/**
 * Title: PairwiseOperation <br>
 * Description: Applies a pairwise operation to two list arguments <br>
 * 
 */

public class PairwiseOperation extends Operator {

	public PairwiseOperation(OperatorNode2 c) {
		super(c);
	}

	@Override
	public Expression evaluate() {
		// Operands are checked for invalidity before they are evaluated.
		if (arguments[0].isUndefined() || arguments[1].isUndefined()) {
			return UndefinedValue.INSTANCE;
		}
		Expression first = arguments[0].evaluate()
				.resolve();
		Expression second = arguments[1].evaluate()
				.resolve();
		// Both operands must resolve to type 14, which is cast to ExpressionList. Any other type
		// signals an error and yields Undefined.
		if (first.getType() == 14 && second.getType() == 14) {
			return ((ExpressionList) first).combine((ExpressionList) second);
		} else {
			reportTypeError();
			return UndefinedValue.INSTANCE;
		}
	}
}
