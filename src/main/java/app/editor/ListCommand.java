/*
 * Tests whether the argument is a matrix: true only for a list value (type 14) that isMatrix
 * accepts, false for any other value, and undefined when the argument is undefined.
 */
package app.editor;

/**
 * simple scripting
 * 
 *  
 */
public class ListCommand extends Operator {
	public ListCommand(OperatorNode2 ctx) {
		super(ctx);
	}

	@Override
	public Expression evaluate() {
		if (arguments[0].isUndefined()) {
			return UndefinedValue.INSTANCE;
		}
		Expression value = arguments[0].evaluate();
		BooleanValue flagWrapper = createBoolean();
		if (value.getType() == 14) {
			flagWrapper.setFlag(((ExpressionList) value).isMatrix());
			return flagWrapper;
		} else {
			flagWrapper.setFlag(false);
			return flagWrapper;
		}
	}
}
