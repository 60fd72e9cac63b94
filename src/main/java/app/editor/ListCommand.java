package app.editor;

/**
 * simple scripting
 * 
 *  
 */
public class ListCommand extends ScriptNode {
	public ListCommand(ScriptContext ctx) {
		super(ctx);
	}

	@Override
	public ScriptValue evaluate() {
		// Answers whether the argument is a matrix; any non-list value gives false.
		if (arguments[0].isUndefined()) {
			return Undefined.VALUE;
		}
		ScriptValue value = arguments[0].evaluate();
		BooleanValue flagWrapper = createBoolean();
		if (value.getType() == 14) {
			flagWrapper.setFlag(((ListValue) value).isMatrix());
			return flagWrapper;
		} else {
			flagWrapper.setFlag(false);
			return flagWrapper;
		}
	}
}
