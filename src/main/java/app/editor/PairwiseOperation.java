package app.editor;

/**
 * Title: PairwiseOperation <br>
 * Description: Applies a pairwise operation to two list arguments <br>
 * 
 */

public class PairwiseOperation extends InfixNode {

	public PairwiseOperation(EvalContext c) {
		super(c);
	}

	@Override
	public MathValue evaluate() {
		// Operands are checked for invalidity before they are evaluated.
		if (arguments[0].isInvalid() || arguments[1].isInvalid()) {
			return Undefined.INSTANCE;
		}
		MathValue mti1 = arguments[0].evaluate()
				.resolve();
		MathValue mti2 = arguments[1].evaluate()
				.resolve();
		// Both operands must resolve to type 14, which is cast to ListValue. Any other type
		// signals an error and yields Undefined.
		if (mti1.getType() == 14 && mti2.getType() == 14) {
			return ((ListValue) mti1).combine((ListValue) mti2);
		} else {
			signalError();
			return Undefined.INSTANCE;
		}
	}
}
