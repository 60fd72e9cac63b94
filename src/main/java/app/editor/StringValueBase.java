package app.editor;

/**
 * An attribute whose value is a string, entered as text in the inspector.
 */
public class StringValueBase extends BoundedItem {

	public StringValueBase(int type, int group, int index, int id) {
		super(type, group, index, id);
	}

	/**
	 * Whether the inspector lets the user change the value.
	 */
	public boolean isEditable() {
		return true;
	}

	/**
	 * A value the user cannot change is not written to files either, since loading it could not
	 * set it.
	 */
	@Override
	public boolean isSettable() {
		return isEditable();
	}

	@Override
	public AttributeValue parse(Object value) {
		StringValueAdapter text = new StringValueAdapter();
		text.setValue((String) value);
		return text;
	}

	@Override
	public void accept(Visitor visitor, String name) {
		visitor.visit(this);
	}

	@Override
	public String getTypeName() {
		return "String";
	}
}
