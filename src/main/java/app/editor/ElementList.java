package app.editor;

import java.awt.Graphics2D;
import java.util.LinkedList;

/**
 * The draw commands of one frame of an ExternalContext, in the order they were added.
 */
public class ElementList extends LinkedList<Element> {

	private static final long serialVersionUID = 1L;

	/** Removes and returns the first command. */
	public Element takeFirst() {
		return removeFirst();
	}

	/** Empties the list and gives every command back to its pool. */
	public void releaseAll() {
		while (!isEmpty()) {
			removeFirst().recycle();
		}
	}

	/** Draws the commands in order. */
	public void render(Renderer2 renderer, Graphics2D g) {
		for (Element e : this) {
			e.draw(g, renderer);
		}
	}
}
