/*
 * Parses a script by recursive descent, with one method per grammar rule; each method consumes
 * tokens and returns an Operator subtree. The constructor scans the whole text up front into
 * tokens, which always ends with the EOF token. All rule methods then share the position cursor,
 * which next never moves past that EOF token. The context is given to every node, and its function
 * table and variables are consulted while parsing. Calls and variable names are therefore resolved
 * when the tree is built.
 */
package app.editor;

import de.telnetec.math.Complex;

import java.util.ArrayList;
import java.util.Vector;

/**
 * The grammar of the script language, read from the tokens of ScriptLexer into a tree of
 * Operators:
 * <pre>
 * sequence   := statement (";" statement)*
 * statement  := comparison ("=" statement | ":=" statement)?
 * comparison := sum (("==" | "~=" | "!=" | "<>" | "<" | "<=" | ">" | ">=") sum)?
 * sum        := product (("+" | "-") product)*
 * product    := unary (("*" | "/") unary)*
 * unary      := ("-" | "+") unary | power
 * power      := primary ("^" unary)?
 * primary    := number | string | name | name "(" (argument ("," argument)*)? ")"
 *             | "(" sequence ")" | "[" (sequence ("," sequence)*)? "]"
 * argument   := name "->" sequence | sequence
 * </pre>
 * A name is a variable of the namespace; a name with arguments is a built-in function of the
 * compiler's table (missing arguments are left undefined) or else a function the script defines.
 * name = value assigns, name := expression defines a variable by its expression, f(x, y) := body
 * defines a function.
 */
public class ScriptParser {

	private final OperatorNode2 context;

	private final String source;

	private final ArrayList<ScanToken> tokens = new ArrayList<ScanToken>();

	private int position;

	/**
	 * Scanner failures surface as ParseException, carrying the lexer's current line and column and
	 * the script's source.
	 */
	public ScriptParser(OperatorNode2 context, String text, String source) throws ParseException {
		this.context = context;
		this.source = source;
		ScriptLexer lexer = new ScriptLexer(text, source);
		try {
			ScanToken t;
			do {
				t = lexer.nextToken();
				tokens.add(t);
			} while (t.getType() != ScanToken.EOF_TYPE);
		} catch (TokenReadException e) {
			throw error(e.getMessage(), lexer.getLine(), lexer.getColumn());
		}
	}

	/** The tree of the whole text. */
	public Operator parse() throws ParseException {
		Operator root = sequence();
		// sequence stops at a closing mark, so leftover input such as 1 ) is rejected here.
		if (type() != ScanToken.EOF_TYPE) {
			throw unexpected();
		}
		return root;
	}

	private ScanToken token() {
		return tokens.get(position);
	}

	private int type() {
		return token().getType();
	}

	/**
	 * The index is clamped to the last token, so looking past the end yields EOF_TYPE.
	 */
	private int typeAfter() {
		return tokens.get(Math.min(position + 1, tokens.size() - 1)).getType();
	}

	/**
	 * Returns the current token and then advances, except at EOF, so callers can keep peeking at
	 * the end.
	 */
	private ScanToken next() {
		ScanToken t = token();
		if (position < tokens.size() - 1) {
			position++;
		}
		return t;
	}

	private void expect(int type, String what) throws ParseException {
		if (type() != type) {
			throw error(what + " expected", token().getLine(), token().getColumn());
		}
		next();
	}

	private ParseException unexpected() {
		ScanToken t = token();
		return error(t.getType() == ScanToken.EOF_TYPE ? "Unexpected end of script" : "Unexpected \"" + t.getText() + "\"",
				t.getLine(), t.getColumn());
	}

	private ParseException error(String message, int line, int column) {
		ParseException e = new ParseException(message);
		e.source = source;
		e.line = line;
		e.column = column;
		return e;
	}

	/**
	 * A closing bracket or comma ends a sequence; the enclosing primary or call then consumes it.
	 */
	private boolean endsSequence() {
		int t = type();
		return t == ScanToken.EOF_TYPE || t == ScriptLexer.RPAREN || t == ScriptLexer.RBRACKET || t == ScriptLexer.COMMA;
	}

	private Operator sequence() throws ParseException {
		ArrayList<Operator> statements = new ArrayList<Operator>();
		// Empty statements are skipped: ;;1; gives the single statement 1, and an empty text gives
		// UndefinedValue.
		while (!endsSequence()) {
			if (type() == ScriptLexer.SEMI) {
				next();
			} else {
				statements.add(statement());
				if (!endsSequence()) {
					expect(ScriptLexer.SEMI, "\";\"");
				}
			}
		}
		// A lone statement is returned as it is, without a SequenceNode.
		if (statements.size() == 1) {
			return statements.get(0);
		}
		if (statements.isEmpty()) {
			return UndefinedValue.INSTANCE;
		}
		return node(new SequenceNode(context), ";", statements.toArray(new Operator[statements.size()]));
	}

	/**
	 * Assignment and definition recurse into statement, so a = b = 1 parses as a = (b = 1). Only a
	 * variable, a PageCommand, may be assigned.
	 */
	private Operator statement() throws ParseException {
		ScanToken at = token();
		Operator left = comparison();
		if (type() == ScriptLexer.ASSIGN) {
			next();
			if (!(left instanceof PageCommand)) {
				throw error("Cannot assign to " + left.toDisplayString(), at.getLine(), at.getColumn());
			}
			return node(new VariableAssignment(context), "=", left, statement());
		}
		if (type() == ScriptLexer.DEFINE) {
			next();
			Operator body = statement();
			if (left instanceof PageCommand) {
				return node(new VariableDefinition(context), ":=", left, body);
			}
			// A FunctionCall on the left arises only for names outside the built-in table.
			// Built-in names fall to the Cannot define error.
			if (left instanceof FunctionCall) {
				PageCommand[] parameters = new PageCommand[left.args.length];
				for (int i = 0; i < parameters.length; i++) {
					if (!(left.args[i] instanceof PageCommand)) {
						throw error("Parameters must be names: " + left.toDisplayString(), at.getLine(), at.getColumn());
					}
					parameters[i] = (PageCommand) left.args[i];
				}
				return new FunctionDefinition(context, left.name, parameters, body);
			}
			throw error("Cannot define " + left.toDisplayString(), at.getLine(), at.getColumn());
		}
		return left;
	}

	/**
	 * Only one comparison operator is allowed per level. In a < b < c, the second < is left
	 * unread, and sequence then demands ";".
	 */
	private Operator comparison() throws ParseException {
		Operator left = sum();
		switch (type()) {
		case ScriptLexer.EQUAL:
			next();
			return node(new BinaryResultOperator(context), "==", left, sum());
		case ScriptLexer.APPROX:
			next();
			return node(new PairOperationCommand(context), "~=", left, sum());
		case ScriptLexer.NOT_EQUAL:
			next();
			return node(new NegatedTestFormula(context), "!=", left, sum());
		case ScriptLexer.DIFFERENT:
			next();
			return node(new DistinctFormula(context), "<>", left, sum());
		case ScriptLexer.LESS_EQUAL:
			next();
			return node(new LessEqualComparator(context), "<=", left, sum());
		case ScriptLexer.GREATER:
			next();
			return node(new ComparatorOperation(context), ">", left, sum());
		// < is built as > with swapped operands: a < b becomes b > a. Likewise a >= b becomes b <=
		// a.
		case ScriptLexer.LESS:
			next();
			Operator greater = sum();
			return node(new ComparatorOperation(context), ">", greater, left);
		case ScriptLexer.GREATER_EQUAL:
			next();
			Operator less = sum();
			return node(new LessEqualComparator(context), "<=", less, left);
		default:
			return left;
		}
	}

	/**
	 * The loop makes + and - left-associative: 1 - 2 - 3 is (1 - 2) - 3.
	 */
	private Operator sum() throws ParseException {
		Operator left = product();
		while (type() == ScriptLexer.PLUS || type() == ScriptLexer.MINUS) {
			// next returns the consumed token, so its type chooses between sum and difference.
			if (next().getType() == ScriptLexer.PLUS) {
				BinaryOperation plus = new SumOperation(context);
				plus.setCommutative(true);
				left = node(plus, "+", left, product());
			} else {
				left = node(new SubtractOperation(context), "-", left, product());
			}
		}
		return left;
	}

	private Operator product() throws ParseException {
		Operator left = unary();
		while (type() == ScriptLexer.STAR || type() == ScriptLexer.SLASH) {
			if (next().getType() == ScriptLexer.STAR) {
				BinaryOperation times = new OperatorNode(context);
				times.setCommutative(true);
				left = node(times, "*", left, unary());
			} else {
				left = node(new DivideOperation(context), "/", left, unary());
			}
		}
		return left;
	}

	/**
	 * Unary minus becomes a subtraction with a new Complex() constant on the left. Because it
	 * applies to power, -2^2 is -(2^2).
	 */
	private Operator unary() throws ParseException {
		if (type() == ScriptLexer.MINUS) {
			next();
			return node(new SubtractOperation(context), "-", constant(new Complex()), unary());
		}
		if (type() == ScriptLexer.PLUS) {
			next();
			return unary();
		}
		return power();
	}

	/**
	 * The exponent is parsed with unary, which makes 2^3^2 equal to 2^(3^2) and also allows 2^-1.
	 */
	private Operator power() throws ParseException {
		Operator base = primary();
		if (type() == ScriptLexer.CARET) {
			next();
			return node(new PowerOperation(context), "^", base, unary());
		}
		return base;
	}

	private Operator primary() throws ParseException {
		ScanToken t = token();
		switch (t.getType()) {
		case ScriptLexer.NUMBER:
			next();
			// Numbers keep the lexer's spelling, such as .5 or 1e-3, both of which
			// Double.parseDouble reads.
			return constant(new Complex(Double.parseDouble(t.getText())));
		case ScriptLexer.STRING:
			next();
			return new StringValue(context, t.getText());
		case ScriptLexer.LPAREN:
			next();
			// Parentheses only group; the inner tree is returned without a node of its own.
			Operator inner = sequence();
			expect(ScriptLexer.RPAREN, "\")\"");
			return inner;
		case ScriptLexer.LBRACKET:
			next();
			ArrayList<Operator> items = new ArrayList<Operator>();
			// Each item is a full sequence. [] gives an empty list, and after [1, the ] ends the
			// loop, so [1,] has one item.
			while (type() != ScriptLexer.RBRACKET) {
				items.add(sequence());
				if (type() != ScriptLexer.RBRACKET) {
					expect(ScriptLexer.COMMA, "\",\" or \"]\"");
				}
			}
			next();
			return node(new ListNode(context), "", items.toArray(new Operator[items.size()]));
		case ScriptLexer.NAME:
			next();
			if (type() == ScriptLexer.LPAREN) {
				next();
				return call(t);
			}
			return variable(t.getText());
		default:
			throw unexpected();
		}
	}

	private Operator call(ScanToken name) throws ParseException {
		ArrayList<Operator> arguments = new ArrayList<Operator>();
		Vector modifiers = new Vector();
		while (type() != ScriptLexer.RPAREN) {
			// Two-token lookahead separates name -> value, which becomes a ModifierNode outside
			// the argument count, from an ordinary argument.
			if (type() == ScriptLexer.NAME && typeAfter() == ScriptLexer.ARROW) {
				String key = next().getText();
				next();
				modifiers.add(new ModifierNode(context, key, sequence()));
			} else {
				arguments.add(sequence());
			}
			if (type() != ScriptLexer.RPAREN) {
				expect(ScriptLexer.COMMA, "\",\" or \")\"");
			}
		}
		next();
		// The name is looked up after the arguments are read. With no built-in match, the call is
		// left to a function the script defines.
		OperatorNode2.BuiltIn f = context.getFunction(name.getText());
		Operator call;
		if (f == null) {
			call = new FunctionCall(context, name.getText());
		} else {
			// More arguments than the arity is an error; fewer are padded with UndefinedValue.
			// With arity 3, f(1) becomes f(1, undefined, undefined).
			if (arguments.size() > f.arity) {
				throw error(name.getText() + " takes " + f.arity + (f.arity == 1 ? " argument" : " arguments"),
						name.getLine(), name.getColumn());
			}
			while (arguments.size() < f.arity) {
				arguments.add(UndefinedValue.INSTANCE);
			}
			call = f.create(context);
		}
		call.setModifiers(modifiers);
		return node(call, name.getText(), arguments.toArray(new Operator[arguments.size()]));
	}

	/**
	 * An existing variable of that name is used; otherwise one is created with an undefined value.
	 */
	private Operator variable(String name) {
		PageCommand v = context.variables.getElement(name);
		return v != null ? v : context.variables.createElement(name, UndefinedValue.INSTANCE);
	}

	private Operator constant(Expression value) {
		Operator c = new Operator(context);
		c.self = value;
		return c;
	}

	/**
	 * The node receives its symbol and operands and is returned, so callers can build and return
	 * it in one expression.
	 */
	private static Operator node(Operator node, String symbol, Operator... operands) {
		node.setName(symbol);
		node.setArguments(operands);
		return node;
	}
}
