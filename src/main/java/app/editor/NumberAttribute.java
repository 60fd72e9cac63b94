/*
 * An attribute holding a number within a range: parse wraps a Number as an AttributeValue, and
 * getTypeName reports the range.
 */
package app.editor;

/**
 * An attribute whose value is a number from min to max (an inspector slider's range).
 */
public class NumberAttribute extends BoundedItem {

	/**
	 * Used only in getTypeName; parse keeps the number as given.
	 */
	private final double min, max;

	public NumberAttribute(int type, int group, int index, int id, double min, double max) {
		this(type, group, index, id, min, max, false);
	}

	public NumberAttribute(int type, int group, int index, int id, double min, double max, boolean flag) {
		super(type, group, index, id, flag);
		this.min = min;
		this.max = max;
	}

	@Override
	public AttributeValue parse(Object value) {
		// A value that is not a Number throws ClassCastException; Integer 3 yields getDouble 3.0
		// and text "3.0".
		final double number = ((Number) value).doubleValue();
		return new AttributeValue() {
			@Override
			public double getDouble() {
				return number;
			}

			@Override
			public String toString() {
				return Double.toString(number);
			}
		};
	}

	@Override
	public void accept(Visitor visitor, String name) {
		visitor.visit(this);
	}

	@Override
	public String getTypeName() {
		// min 0 and max 1 give "Number[0.0,1.0]".
		return "Number[" + min + "," + max + "]";
	}
}
