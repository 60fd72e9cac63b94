package app.editor;

import de.telnetec.geometry.PGElement;

/**
 * Adds nothing to BaseElement; it only passes the element and scene up.
 */
public class GraphicElement extends BaseElement {
    public GraphicElement(PGElement e, Kernel scene) {
        super(e, scene);
    }
}
