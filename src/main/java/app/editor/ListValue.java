package app.editor;

import de.telnetec.math.Vec;

/**
 * A script value that stands in the script tree as its own node: evaluating it gives self.
 * Lists (ExpressionList) and the undefined value are such values.
 */
public class ListValue implements Expression {

	public Expression self;

	public ListValue(Expression self) {
		this.self = self;
	}

	public Expression evaluate() {
		return self;
	}

	public String getSymbol() {
		return stringValue();
	}

	public int getType() {
		return 14;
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
		return toString();
	}

	public String render(Renderer renderer) {
		return stringValue();
	}

	public ExpressionList toVector() {
		return new ExpressionList();
	}

	public Expression simplify() {
		return this;
	}

	public Expression copy() {
		return this;
	}

	public boolean isUndefined() {
		return false;
	}

	public void setPosition(Vec position) {
	}

	public boolean isDynamic() {
		return false;
	}

	public String getName() {
		return stringValue();
	}
}
