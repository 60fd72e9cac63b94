package app.editor;

/**
 * A Java object as a script value (type 15), such as a Writer.
 */
public class ObjectValue extends Operator {

	private final Object object;

	public ObjectValue(Object object) {
		super(null);
		self = this;
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	@Override
	public int getType() {
		return 15;
	}

	@Override
	public String stringValue() {
		return String.valueOf(object);
	}

	@Override
	public String toDisplayString() {
		return stringValue();
	}
}
