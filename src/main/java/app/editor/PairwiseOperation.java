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
		Expression mti1 = arguments[0].evaluate()
				.resolve();
		Expression mti2 = arguments[1].evaluate()
				.resolve();
		// Both operands must resolve to type 14, which is cast to ExpressionList. Any other type
		// signals an error and yields Undefined.
		if (mti1.getType() == 14 && mti2.getType() == 14) {
			return ((ExpressionList) mti1).combine((ExpressionList) mti2);
		} else {
			reportTypeError();
			return UndefinedValue.INSTANCE;
		}
	}
}
