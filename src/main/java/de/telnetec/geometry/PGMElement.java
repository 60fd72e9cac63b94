package de.telnetec.geometry;

import app.editor.BaseElement;
import app.editor.Circle;
import app.editor.Edge;
import app.editor.ElementFactory;
import app.editor.HandleFactory;
import app.editor.PointNode;
import app.editor.Renderer;
import app.editor.Vector2Cache;

import de.telnetec.math.Vec;

import java.util.Vector;

/**
 * A multiple element: the images of one element under the words of a transformation-group
 * generator's pattern (its orbit, made by MTransform). Each image is written into element, an
 * element of the source's kind; refreshPoints keeps a copy of it (unless hidden), prepare forgets
 * them all. The port draws every copy with element's own view (OrbitView).
 */
public class PGMElement extends PGElement {

	private final PGElement element;

	/** The copies: the vector of a point or line (with the vertices of a segment), a conic's matrix. */
	private final Vector<Object[]> copies = new Vector<Object[]>();

	private boolean hidden;

	private String label = "";

	public PGMElement(ElementFactory kernel, PGElement element) {
		super(kernel);
		this.element = element;
		element.attach(kernel);
	}

	/** The element the images are written into. */
	public PGElement getElement() {
		return element;
	}

	/** Forgets the copies: the orbit is drawn afresh. */
	public void prepare() {
		copies.clear();
	}

	/** Keeps a copy of the image now in the element, unless the element is hidden. */
	public void refreshPoints() {
		if (hidden) {
			return;
		}
		if (element instanceof Edge) {
			Edge e = (Edge) element;
			copies.add(new Object[] { new Vec(e.vector), new Vec(e.startVertex), new Vec(e.endVertex) });
		} else if (element instanceof PointNode) {
			copies.add(new Object[] { new Vec(((PointNode) element).vector) });
		} else if (element instanceof Circle) {
			copies.add(new Object[] { new Vector2Cache(((Circle) element).matrix) });
		}
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public int size() {
		return copies.size();
	}

	/** Writes copy i back into the element (to draw it). */
	public void load(int i) {
		Object[] c = copies.get(i);
		if (element instanceof Edge) {
			((Edge) element).vector.set((Vec) c[0]);
			((Edge) element).startVertex.set((Vec) c[1]);
			((Edge) element).endVertex.set((Vec) c[2]);
		} else if (element instanceof PointNode) {
			((PointNode) element).vector.set((Vec) c[0]);
		} else if (element instanceof Circle) {
			((Circle) element).matrix.assign((Vector2Cache) c[0]);
			((Circle) element).classify();
		}
		element.valid = true;
		element.setCoords(coords);
	}

	/** The label: the name of the element whose orbit this is. */
	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel(Renderer r) {
		return label;
	}

	public BaseElement accept(HandleFactory factory) {
		return factory.create(this);
	}
}
