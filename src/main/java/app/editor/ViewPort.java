package app.editor;

import java.util.Vector;

/**
 * The physics world of a kernel: the masses and the behaviours attached to elements, moved on each
 * animation step (issue [K] fills in the simulation). It is a node of the kernel's attribute tree.
 */
public class ViewPort implements AnimatedPG, AttributedNode {

	public final Vector masses = new Vector();

	public final Vector behaviors = new Vector();

	private ElementFactory kernel;

	private final ListenerList listeners = new ListenerList();

	public ViewPort(ElementFactory kernel) {
		this.kernel = kernel;
	}

	public void setKernel(ElementFactory kernel) {
		this.kernel = kernel;
	}

	public void init() {
		clear();
	}

	/** Registers the world as a node of the kernel it belongs to. */
	public void register(ElementFactory kernel) {
		this.kernel = kernel;
	}

	/** Called when the construction changed. */
	public void update() {
	}

	public void detach(Object behavior) {
		behaviors.remove(behavior);
		masses.remove(behavior);
	}

	public void clear() {
		masses.removeAllElements();
		behaviors.removeAllElements();
	}

	public void dispose() {
		clear();
		kernel = null;
	}

	public void advance(double speed, ElementFactory kernel, double timeslice) {
	}

	public void applyTo(ElementFactory kernel) {
	}

	public void finish() {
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
