package app.editor;

/**
 * A call of a function the script defines (name(a, b) := ...): the definition is looked up in the
 * namespace when the call runs. An unknown function, or a call with another number of arguments,
 * is reported and gives undefined.
 */
public class FunctionCall extends Operator {

	public FunctionCall(OperatorNode2 context, String name) {
		super(context);
		setName(name);
	}

	@Override
	public Expression evaluate() {
		FunctionDefinition f = context.variables.getFunction(name);
		if (f == null) {
			reportError("Unknown function: " + toDisplayString());
			return UndefinedValue.INSTANCE;
		}
		if (f.parameters.length != args.length) {
			reportError("Wrong number of arguments in " + toDisplayString() + ": " + name + " takes "
					+ f.parameters.length);
			return UndefinedValue.INSTANCE;
		}
		return f.call(this);
	}
}
