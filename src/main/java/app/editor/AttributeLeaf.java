package app.editor;

import java.util.Vector;

/**
 * A node of the attribute tree without attributes of its own (the ticker, the id generator, the
 * physics world): there is nothing to read or set, so no change is ever reported to a listener.
 */
public interface AttributeLeaf extends AttributedNode {

	default Vector getAttributeList() {
		return EMPTY_LIST;
	}

	default void setAttribute(ScriptValue name, ScriptValue value) {
		AttributeAccessor.loadAttribute(this, name, value);
	}

	default void evaluateInto(BoundedItem key, AttributeValue target) throws EvaluationException2, UnsupportedAttributeException {
		throw new UnsupportedAttributeException(this, key, target);
	}

	default Object evaluate(BoundedItem key, Renderer context) throws UnsupportedAttributeException {
		throw new UnsupportedAttributeException(this, key, null);
	}

	default AttributedNode[] getChildren() {
		return NO_CHILDREN;
	}

	default void addListener(ChangeListener l) {
	}

	default void removeListener(ChangeListener l) {
	}

	default void setProperty(String name, String value) {
		AttributeAccessor.loadAttribute(this, name, value);
	}
}
