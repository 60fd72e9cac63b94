/*
 * Casts the element to a LabeledElement when constructed; setLabel stores the text and then
 * updates the element's view.
 */
package app.editor;

import de.telnetec.geometry.PGElement;

/**
 * Sets the label of an element.
 */
public class LabelSetter {
    private LabeledElement element;

    public LabelSetter(PGElement e) {
        element = (LabeledElement)e;
    }

    public void setLabel(String txt) {
        element.setLabelText(txt);
        element.view.update();
    }
}
