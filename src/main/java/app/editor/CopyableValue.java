package app.editor;

/**
 * A value whose state can be copied in from another value of the same class.
 */
public interface CopyableValue {

	void copyFrom(CopyableValue other);
}
