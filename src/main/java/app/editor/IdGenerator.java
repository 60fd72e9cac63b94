package app.editor;

import java.util.Vector;

/**
 * Gives the elements of a kernel their ids, counting up from 1. It is a node of the kernel's
 * attribute tree without attributes of its own.
 */
public class IdGenerator implements AttributedNode {

	private final ElementFactory kernel;

	private int lastId;

	private final ListenerList listeners = new ListenerList();

	public IdGenerator(ElementFactory kernel) {
		this.kernel = kernel;
	}

	public synchronized int nextId() {
		return ++lastId;
	}

	public Vector getAttributeList() {
		return EMPTY_LIST;
	}

	public void setAttribute(ScriptValue name, ScriptValue value) {
		AttributeSupport.set(this, name, value);
	}

	public void evaluateInto(BoundedItem key, AttributeValue target) throws EvaluationException2, UnsupportedAttributeException {
		throw new UnsupportedAttributeException(this, key, target);
	}

	public Object evaluate(BoundedItem key, Renderer context) throws UnsupportedAttributeException {
		throw new UnsupportedAttributeException(this, key, null);
	}

	public AttributedNode[] getChildren() {
		return NO_CHILDREN;
	}

	public void addListener(ChangeListener l) {
		listeners.addListener(l);
	}

	public void removeListener(ChangeListener l) {
		listeners.removeListener(l);
	}

	public void setProperty(String name, String value) {
		AttributeSupport.set(this, name, value);
	}
}
