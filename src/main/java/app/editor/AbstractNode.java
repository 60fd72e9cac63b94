package app.editor;

/**
 * A node a document holds (the hardware blocks, ElementBase): it joins its document by register
 * and is highlighted while the pointer is over it.
 */
public abstract class AbstractNode {

	private boolean highlighted;

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	/**
	 * Joins the node to the document.
	 */
	public abstract void register(ElementFactory factory);
}
