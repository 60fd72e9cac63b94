package app.editor;

import java.awt.Color;

/**
 * A value handed to AttributedNode.evaluateInto. Each getter reads it as one kind; a subclass
 * overrides the getters of the kinds it can give, and the others throw EvaluationException2.
 */
public abstract class AttributeValue {

	public String getString() throws EvaluationException2 {
		throw notA("string");
	}

	public int getInt() throws EvaluationException2 {
		throw notA("whole number");
	}

	public double getDouble() throws EvaluationException2 {
		throw notA("number");
	}

	public boolean getBoolean() throws EvaluationException2 {
		throw notA("boolean");
	}

	public Color getColor() throws EvaluationException2 {
		throw notA("colour");
	}

	private EvaluationException2 notA(String kind) {
		return new EvaluationException2(this + " is not a " + kind);
	}
}
