package app.editor;

/**
 * The value of an EnumerationType attribute: the chosen entry.
 */
public class EnumerationValue extends AttributeValue {

	private final String value;

	public EnumerationValue(String value) {
		this.value = value;
	}

	@Override
	public String getString() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
