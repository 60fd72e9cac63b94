package app.editor;

/**
 * A modifier name->value given with a function call: the function reads the name (getName, also
 * getKey) and evaluates the value, its one operand.
 */
public class ModifierNode extends Operator {

	public ModifierNode(OperatorNode2 context, String name, Operator value) {
		super(context);
		setName(name);
		setArguments(new Operator[] { value });
	}

	/** The same as getName. */
	public String getKey() {
		return getName();
	}

	@Override
	public Expression evaluate() {
		return args[0].evaluate();
	}

	@Override
	public String toDisplayString() {
		return name + "->" + args[0].toDisplayString();
	}
}
