package app.editor;

/**
 * A function the script defines: name(parameters) := body. Evaluating the definition enters it
 * into the namespace. A call evaluates its arguments, binds each to its parameter on a new page of
 * that variable, evaluates the body and pops the pages again; calls nested deeper than the
 * recursion limit of variables are reported and give undefined.
 */
public class FunctionDefinition extends Operator {

	public final PageCommand[] parameters;

	public final Operator body;

	private int depth;

	public FunctionDefinition(OperatorNode2 context, String name, PageCommand[] parameters, Operator body) {
		super(context);
		setName(name);
		this.parameters = parameters;
		this.body = body;
	}

	@Override
	public Expression evaluate() {
		context.variables.addFunction(name, this);
		return UndefinedValue.INSTANCE;
	}

	/** The value of the body for the arguments of call. */
	public Expression call(Operator call) {
		Expression[] values = new Expression[parameters.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = call.args[i].evaluate();
		}
		int limit = context.variables.hashElement.recursionLimit;
		if (depth >= limit) {
			call.reportError("Recursion limit " + limit + " reached by " + name);
			return UndefinedValue.INSTANCE;
		}
		depth++;
		for (int i = 0; i < values.length; i++) {
			parameters[i].pushPage();
			parameters[i].assign(values[i]);
		}
		Expression result = body.evaluate();
		for (int i = 0; i < values.length; i++) {
			parameters[i].popPage();
		}
		depth--;
		return result;
	}

	@Override
	public String toDisplayString() {
		StringBuffer sb = new StringBuffer(name).append('(');
		for (int i = 0; i < parameters.length; i++) {
			sb.append(i > 0 ? "," : "").append(parameters[i].name);
		}
		return sb.append(") := ").append(body.toDisplayString()).toString();
	}
}
