package app.editor;

import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * A node of a compiled script, and the base of the script values that stand in a script as nodes
 * of their own (lists, strings, the undefined value): evaluating a value node gives the value. A
 * function node holds its operands (args, operands and arguments are one array) and the modifiers
 * given as name->value; a variable (PageCommand) and each of its pages hold their value in value.
 * context (also read as node) is the compiler plugin the node runs in: its variables, output and
 * settings; shared values have none.
 */
public class Operator implements Expression, Evaluable {

	private static final SingletonHolder log = SingletonHolder.getInstance("de.telnetec.geometry.formula.Operator");

	private static final Operator[] NO_OPERANDS = new Operator[0];

	private static final Vector NO_MODIFIERS = new Vector(0);

	public OperatorNode2 context;

	/** The same as context. */
	public OperatorNode2 node;

	/** The same as context. */
	public OperatorNode2 engine;

	/** The same as context. */
	public OperatorNode2 evaluator;

	/** The same as context. */
	public OperatorNode2 interpreter;

	public Operator[] args = NO_OPERANDS;

	/** The same array as args. */
	public Operator[] operands = NO_OPERANDS;

	/** The same array as args. */
	public Operator[] arguments = NO_OPERANDS;

	/** The function or variable name the node was written with. */
	public String name;

	/** The value a variable holds on one page. */
	public Expression value = UndefinedValue.INSTANCE;

	/** The value a constant node stands for: evaluate gives it. */
	public Expression self;

	private Vector modifiers = NO_MODIFIERS;

	public Operator(OperatorNode2 context) {
		this.context = context;
		this.node = context;
		this.engine = context;
		this.evaluator = context;
		this.interpreter = context;
	}

	public void setArguments(Operator[] a) {
		args = a;
		operands = a;
		arguments = a;
	}

	public void setModifiers(Vector m) {
		modifiers = m;
	}

	/** The modifier nodes (ModifierNode) of the call, in the order written. */
	public Vector getModifiers() {
		return modifiers;
	}

	/** The same as getModifiers. */
	public Vector getParameters() {
		return getModifiers();
	}

	/** The same as getModifiers. */
	public Vector getParamList() {
		return getModifiers();
	}

	/** The same as getModifiers. */
	public Vector getNamedArguments() {
		return getModifiers();
	}

	/** The same as getModifiers. */
	public Vector getInputs() {
		return getModifiers();
	}

	/** A constant node gives its value, a page the value it holds. */
	public Expression evaluate() {
		return self != null ? self : value;
	}

	public Expression evaluateArg(Operator op) {
		return op.evaluate();
	}

	/** The same as evaluateArg. */
	public Expression evaluateArgument(Operator op) {
		return evaluateArg(op);
	}

	/** The same as evaluateArg. */
	public Expression evaluateOperand(Operator op) {
		return evaluateArg(op);
	}

	public ExpressionList createList() {
		return new ExpressionList();
	}

	/** The same as createList. */
	public ExpressionList newList() {
		return createList();
	}

	/** The same as createList. */
	public ExpressionList listResult() {
		return createList();
	}

	/** Puts a new boolean into value (a holder of an attribute's value, BehaviorAdaptor.readAttribute). */
	public void initBoolean() {
		value = createBoolean();
	}

	/** Whether an operand evaluates to the undefined value. */
	public boolean hasUndefinedArgs() {
		for (int i = 0; i < args.length; i++) {
			if (args[i].evaluate().isUndefined()) {
				return true;
			}
		}
		return false;
	}

	/** The same as hasUndefinedArgs. */
	public boolean isInvalid() {
		return hasUndefinedArgs();
	}

	public Complex createComplex() {
		return new Complex();
	}

	/** The same as createComplex. */
	public Complex newComplex() {
		return createComplex();
	}

	/** The same as createComplex. */
	public Complex createNumber() {
		return createComplex();
	}

	public BooleanValue createBoolean() {
		return new BooleanValue();
	}

	/** The same as createBoolean. */
	public BooleanValue booleanResult() {
		return createBoolean();
	}

	public StringValue createStringResult() {
		return new StringValue(context, "");
	}

	/** Writes the message to the script output's error channel. */
	public void reportError(String message) {
		if (context != null) {
			context.getConsole().printError(message);
		} else {
			System.err.println(message);
		}
	}

	/** Reports that the operands do not fit the operator. */
	public void reportError() {
		reportError("Wrong arguments in " + toDisplayString());
	}

	/** Reports that an operand has a type the operator does not take. */
	public void reportTypeError() {
		reportError("Wrong type of argument in " + toDisplayString());
	}

	/**
	 * Notes that the node gives no valid result this time (a check that holds, or an operand it does
	 * not take) without reporting it to the script: only the debug log shows it.
	 */
	public void invalidate() {
		log.debug("no valid result: " + toDisplayString());
	}

	/** Whether the script was asked to stop: the thread running it was interrupted. */
	public boolean isAborted() {
		return context != null && context.isAborted();
	}

	/** Whether the node is the undefined value put where an operand is missing. */
	public boolean isPlaceholder() {
		return isUndefined();
	}

	public boolean isUndefined() {
		return false;
	}

	/** A node evaluates to its value; only values that are no nodes are not executable. */
	public boolean isExecutable() {
		return true;
	}

	public boolean isConstant() {
		return self != null;
	}

	public boolean isValid() {
		return true;
	}

	/** Whether other is this very value. */
	public boolean equalsValue(Expression other) {
		return this == other;
	}

	/**
	 * The type of the constant a node stands for; a node that is no value is a Java object (15) to
	 * the script. Variables are 8.
	 */
	public int getType() {
		return self != null && self != this ? self.getType() : 15;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The operator or function name the node was written with. */
	public String getSymbol() {
		return name;
	}

	/** The node as written: a constant as its value, an infix operator as a op b, a call as name(operands). */
	public String toDisplayString() {
		if (self != null && self != this) {
			return self.stringValue();
		}
		String symbol = getSymbol() == null ? "" : getSymbol();
		if (args.length == 2 && symbol.length() > 0 && "+-*/^=<>!~:".indexOf(symbol.charAt(0)) >= 0) {
			return args[0].toDisplayString() + " " + symbol + " " + args[1].toDisplayString();
		}
		StringBuffer sb = new StringBuffer(symbol);
		if (args.length > 0 || modifiers.size() > 0) {
			sb.append('(');
			for (int i = 0; i < args.length; i++) {
				sb.append(i > 0 ? "," : "").append(args[i].toDisplayString());
			}
			for (int i = 0; i < modifiers.size(); i++) {
				sb.append(args.length + i > 0 ? "," : "").append(((Operator) modifiers.get(i)).toDisplayString());
			}
			sb.append(')');
		}
		return sb.toString();
	}

	public String getValueText() {
		return stringValue();
	}

	public String getStateString() {
		return toDisplayString();
	}

	public String format(Kernel kernel) {
		return toDisplayString();
	}

	/** Adds the variables (nodes of type 8) the node reads, each once, and gives v. */
	public Vector collectVariables(Vector v) {
		if (getType() == 8 && !v.contains(this)) {
			v.add(this);
		}
		for (int i = 0; i < args.length; i++) {
			args[i].collectVariables(v);
		}
		for (int i = 0; i < modifiers.size(); i++) {
			((Operator) modifiers.get(i)).collectVariables(v);
		}
		return v;
	}

	/** The inputs of the node: the variables it reads. */
	public Vector collectArguments(Vector v) {
		return collectVariables(v);
	}

	/** The values the node can draw: the variables it reads. */
	public Vector collectDrawables(Vector v) {
		return collectVariables(v);
	}

	/** Adds the variables without a value; PageCommand adds itself. */
	public Vector collectUndefined(Vector v) {
		for (int i = 0; i < args.length; i++) {
			args[i].collectUndefined(v);
		}
		return v;
	}

	public boolean isSpecial() {
		return false;
	}

	public boolean isVector() {
		return false;
	}

	public boolean isLessThan(Expression other) {
		return getType() < other.getType();
	}

	public String stringValue() {
		return toDisplayString();
	}

	public String render(Renderer renderer) {
		return stringValue();
	}

	/** A value that is no list is the list of itself. */
	public ExpressionList toVector() {
		ExpressionList list = new ExpressionList();
		list.add(this);
		return list;
	}

	public Expression simplify() {
		return this;
	}

	public Expression copy() {
		return this;
	}

	/** A node has no position to write into v. */
	public void setPosition(Vec v) {
	}

	public boolean isDynamic() {
		return false;
	}

	@Override
	public String toString() {
		return toDisplayString();
	}
}
