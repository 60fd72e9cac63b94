package app.editor;

import de.telnetec.math.Vec;

public abstract interface Expression extends Printable {

	public abstract boolean isSpecial();

	public abstract boolean isVector();

	/**
	 * StringValue returns false for operands of another type, so false does not imply the reverse
	 * order.
	 */
	public abstract boolean isLessThan(Expression paramExpression);

	public abstract String stringValue();

	public abstract String render(Renderer paramRenderer);

	public abstract ExpressionList toVector();

	public abstract Expression simplify();

	public abstract Expression copy();

	public abstract boolean isUndefined();

	public abstract void setPosition(Vec paramVec);

	public abstract boolean isDynamic();

	public abstract String getName();

	public abstract int getType();

	/** The same as getType. */
	public default int getKind() {
		return getType();
	}

	/** The value this one stands for; most values stand for themselves. */
	public default Expression resolve() {
		return this;
	}

	/** Whether the value is the boolean true (a condition that holds); only a BooleanValue can be. */
	public default boolean isTrue() {
		return false;
	}

	/** Whether the value is a script node that must be evaluated to give its value. */
	public default boolean isExecutable() {
		return false;
	}
}
