/*
 * Prepends the first argument to the list in the second, building a new list; for example, 1 and
 * [2, 3] give [1, 2, 3].
 */
package app.editor;

/**
 * simple scripting
 * 
 *  
 */
public class ConcatCommand extends Operator {
	public ConcatCommand(OperatorNode2 ctx) {
		super(ctx);
	}

	@Override
	public Expression evaluate() {
		if (arguments[0].isUndefined() && arguments[1].isUndefined()) {
			return UndefinedValue.INSTANCE;
		}
		// An undefined list gives undefined, while an undefined head alone gives the second
		// argument evaluated, unchanged.
		if (arguments[1].isUndefined()) {
			return UndefinedValue.INSTANCE;
		}
		if (arguments[0].isUndefined()) {
			return arguments[1].evaluate();
		}

		Expression value = arguments[0].evaluate();
		Expression list = arguments[1].evaluate().resolve();
		// Type 14 is a list, as the cast shows; any other type is a type error.
		if (list.getType() == 14) {
			ExpressionList result = createList();
			result.add(value);
			ExpressionList listValue = (ExpressionList) list;
			for (int i = 0; i < listValue.size(); i++) {
				result.add(listValue.get(i));
			}
			return result;
		} else {
			reportTypeError();
			return UndefinedValue.INSTANCE;
		}

	}
}
