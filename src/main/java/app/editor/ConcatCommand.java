package app.editor;

/**
 * simple scripting
 * 
 *  
 */
public class ConcatCommand extends ScriptNode {
	public ConcatCommand(ScriptContext ctx) {
		super(ctx);
	}

	@Override
	public ScriptValue evaluate() {
		// Prepends the first argument to the list from the second; a missing list gives undefined,
		// a missing head gives the list unchanged.
		if (arguments[0].isUndefined() && arguments[1].isUndefined()) {
			return Undefined.VALUE;
		}
		if (arguments[1].isUndefined()) {
			return Undefined.VALUE;
		}
		if (arguments[0].isUndefined()) {
			return arguments[1].evaluate();
		}

		ScriptValue value = arguments[0].evaluate();
		ScriptValue list = arguments[1].evaluate().resolve();
		if (list.getType() == 14) {
			// A new list is built, so the original list is not modified.
			ListValue profit = createList();
			profit.add(value);
			ListValue listValue = (ListValue) list;
			for (int i = 0; i < listValue.size(); i++) {
				profit.add((ScriptValue) listValue.get(i));
			}
			return profit;
		} else {
			reportTypeError();
			return Undefined.VALUE;
		}

	}
}
