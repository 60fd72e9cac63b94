package app.editor;

import de.telnetec.geometry.PGElement;

import java.util.HashMap;

/**
 * Two snapshots of the element coordinates: the one taken before the current change and the one
 * before that. swapBuffers makes the current one the previous one and takes a new one from the
 * document.
 */
public class UndoBuffer {

	private HashMap<PGElement, Coords> current = new HashMap<PGElement, Coords>();

	private HashMap<PGElement, Coords> previous = new HashMap<PGElement, Coords>();

	private ElementFactory document;

	public void setDocument(ElementFactory document) {
		this.document = document;
	}

	public void swapBuffers() {
		previous = current;
		current = new HashMap<PGElement, Coords>();
		if (document != null) {
			for (PGElement e : document.scene.elementList) {
				current.put(e, new Coords(e.coords));
			}
		}
	}

	public Coords previous(PGElement e) {
		return previous.get(e);
	}
}
