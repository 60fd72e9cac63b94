package app.editor;

import de.telnetec.geometry.PGElement;

/**
 * One part of a text with inline values, as TextHelper reads it: plain text, an element's
 * reference (its label), an element's value, an expression, or a formula computed each time the
 * text is shown. render gives the part as it is shown now, in the renderer's formats.
 */
public class TextPart {

	private static final int TEXT = 0, REFERENCE = 1, VALUE = 2, EXPRESSION = 3, FORMULA = 4;

	private final int kind;

	private String text;

	private PGElement element;

	private Expression expression;

	private Evaluable formula;

	private Plugin compiler;

	private TextPart(int kind) {
		this.kind = kind;
	}

	/** The value of an element (@%name). */
	public static TextPart of(PGElement element) {
		TextPart p = new TextPart(VALUE);
		p.element = element;
		return p;
	}

	/** A reference to an element (@#name): its label as it is when the text is shown. */
	public static TextPart ofRef(PGElement element) {
		TextPart p = new TextPart(REFERENCE);
		p.element = element;
		return p;
	}

	/** A formula (@{...}) that the compiler compiled, computed each time the text is shown. */
	public static TextPart ofFormula(Evaluable formula, Plugin compiler) {
		TextPart p = new TextPart(FORMULA);
		p.formula = formula;
		p.compiler = compiler;
		return p;
	}

	/** An element's expression (@@name). */
	public static TextPart ofExpression(Expression expression) {
		TextPart p = new TextPart(EXPRESSION);
		p.expression = expression;
		return p;
	}

	public static TextPart ofText(String text) {
		TextPart p = new TextPart(TEXT);
		p.text = text;
		return p;
	}

	/**
	 * The part as shown now. A formula that fails shows as ?{formula}?, and its error goes to the
	 * output of the compiler's scripts.
	 */
	public String render(Renderer context) {
		Renderer r = context != null ? context : Renderer.DEFAULT;
		StringBuffer sb = new StringBuffer();
		switch (kind) {
		case REFERENCE:
			return element.getLabel(r);
		case VALUE:
			return element.render(r);
		case EXPRESSION:
			return expression.render(r);
		case FORMULA:
			try {
				if (formula.isValid()) {
					Expression value = formula.evaluate();
					if (value != null) {
						return value.render(r);
					}
				}
			} catch (RuntimeException e) {
				if (compiler instanceof OperatorNode2) {
					((OperatorNode2) compiler).getConsole().printError("Inline Text: " + e.getMessage());
				}
			}
			return "?{" + formula + "}?";
		default:
			r.appendFormatted(sb, text);
			return sb.toString();
		}
	}

	@Override
	public String toString() {
		return kind == TEXT ? text : kind == FORMULA ? String.valueOf(formula) : String.valueOf(element != null ? element : expression);
	}
}
