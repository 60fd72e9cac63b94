package app.editor;

import de.telnetec.geometry.PGElement;

/**
 * Adds nothing to ElementBase2; it only passes the element and scene up.
 */
public class GraphicElement extends ElementBase2 {
    public GraphicElement(PGElement e, Kernel scene) {
        super(e, scene);
    }
}
