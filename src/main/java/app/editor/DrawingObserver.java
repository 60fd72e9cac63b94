package app.editor;

import de.telnetec.geometry.PGElement;

/**
 * Told when elements are added to or removed from the construction.
 */
public interface DrawingObserver {

	void elementAdded(Drawing scene, PGElement element);

	void elementRemoved(Drawing scene, PGElement element, String name);

	void drawingChanged(Drawing scene);
}
