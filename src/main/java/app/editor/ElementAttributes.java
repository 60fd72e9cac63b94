package app.editor;

import de.telnetec.geometry.PGElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * The attributes of one construction element's appearance as an attribute node: its colour (an
 * index into the kernel's colour table), its point size and its line width, which SetAttributeAction
 * sets on several elements at once. A change takes effect in the views after the element is
 * updated on the job thread (ActionWrapper).
 */
public class ElementAttributes implements ElementNode {

	public static final IntRangeParam color = new IntRangeParam(9, 2, 0, 10, 0, ColorScheme.palette.length - 1);

	public static final IntRangeParam size = new IntRangeParam(9, 2, 1, 11, 1, 20);

	public static final IntRangeParam lineSize = new IntRangeParam(9, 2, 2, 12, 1, 20);

	private static final Vector attributes = new Vector(Arrays.asList(color, size, lineSize));

	private final PGElement element;

	private final Vector listeners = new Vector();

	public ElementAttributes(PGElement element) {
		this.element = element;
	}

	/** The attribute nodes of the elements, in their order (the targets of a SetAttributeAction). */
	public static ArrayList of(List elements) {
		ArrayList nodes = new ArrayList();
		for (Object e : elements) {
			nodes.add(new ElementAttributes((PGElement) e));
		}
		return nodes;
	}

	public Object[] getElements() {
		return new Object[] { element };
	}

	public Vector getAttributeList() {
		return attributes;
	}

	public void setAttribute(ScriptValue name, ScriptValue value) {
		AttributeAccessor.loadAttribute(this, name, value);
	}

	public void setProperty(String name, String value) {
		AttributeAccessor.loadAttribute(this, name, value);
	}

	/** Sets the attribute, if the value is in its range, and has the element updated. */
	public void evaluateInto(BoundedItem key, AttributeValue target) throws EvaluationException2, UnsupportedAttributeException {
		if (!attributes.contains(key)) {
			throw new UnsupportedAttributeException(this, key, target);
		}
		IntRangeParam range = (IntRangeParam) key;
		int v = target.getInt();
		if (v < range.getMin() || v > range.getMax()) {
			throw new EvaluationException2(key.getKey() + " must lie between " + range.getMin() + " and " + range.getMax() + ": " + v);
		}
		Coords c = element.ownCoords();
		if (key == color) {
			c.color = v;
		} else if (key == size) {
			c.size = v;
		} else {
			c.lineSize = v;
		}
		if (element.getKernel() != null) {
			GuiUtils.submitJob(new ActionWrapper(element.getKernel(), element));
		}
		for (int i = 0; i < listeners.size(); i++) {
			((ChangeListener) listeners.get(i)).attributeChanged(key);
		}
	}

	public Object evaluate(BoundedItem key, Renderer context) throws UnsupportedAttributeException {
		Coords c = element.appearance;
		if (key == color) {
			return Integer.valueOf(c.color);
		} else if (key == size) {
			return Integer.valueOf(c.size);
		} else if (key == lineSize) {
			return Integer.valueOf(c.lineSize);
		}
		throw new UnsupportedAttributeException(this, key, null);
	}

	public AttributedNode[] getChildren() {
		return NO_CHILDREN;
	}

	public void addListener(ChangeListener l) {
		listeners.add(l);
	}

	public void removeListener(ChangeListener l) {
		listeners.remove(l);
	}

	@Override
	public String toString() {
		return String.valueOf(element);
	}
}
