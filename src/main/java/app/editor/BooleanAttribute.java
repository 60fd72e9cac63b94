package app.editor;

/**
 * An attribute whose value is true or false (an inspector check box).
 */
public class BooleanAttribute extends BoundedItem {

	public BooleanAttribute(int type, int group, int index, int id) {
		super(type, group, index, id);
	}

	public BooleanAttribute(int type, int group, int index, int id, boolean flag) {
		super(type, group, index, id, flag);
	}

	/** A Boolean, or a text that is true when it reads "true". */
	@Override
	public AttributeValue parse(Object value) {
		final boolean b = value instanceof Boolean ? ((Boolean) value).booleanValue() : Boolean.valueOf(String.valueOf(value)).booleanValue();
		return new AttributeValue() {
			@Override
			public boolean getBoolean() {
				return b;
			}

			@Override
			public String toString() {
				return Boolean.toString(b);
			}
		};
	}

	@Override
	public void accept(Visitor visitor, String name) {
		visitor.visit(this);
	}

	@Override
	public String getTypeName() {
		return "Boolean";
	}
}
